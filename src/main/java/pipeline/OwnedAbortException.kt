package pipeline

import kotlinx.coroutines.CancellationException

/** Ends a collection early on behalf of [owner]. */
class OwnedAbortException(val owner: Any) : CancellationException("Flow was aborted, no more elements needed")

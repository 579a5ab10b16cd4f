/*
 * Pairs an activity result contract with the handler for its result.
 */
package callbacks

import androidx.activity.result.contract.ActivityResultContract

class CallbackHolder(
    val contract: ActivityResultContract<*, *>,
    val callback: CallbackHandler
)

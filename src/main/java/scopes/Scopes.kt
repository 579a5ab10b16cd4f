package scopes

import kotlinx.coroutines.coroutineScope
import pipeline.CollectBlock

/** Runs blocks in a scope of their own, which ends when they and their children do. */
object Scopes {
    suspend fun runScoped(block: CollectBlock) {
        coroutineScope { block.run() }
    }
}

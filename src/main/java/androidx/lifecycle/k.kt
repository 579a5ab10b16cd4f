/*
 * Runs when a saved-state owner is recreated. The owner must be an h1_2, otherwise an
 * IllegalStateException is thrown. Each ViewModel in the owner's store is passed to b1_2.a with
 * the owner's saved-state registry and lifecycle. If the store still holds any models afterwards,
 * the registry schedules recreation again.
 */
package androidx.lifecycle

import savedstate.RecreationHandler
import savedstate.SavedStateOwner
import java.util.HashSet

class k : RecreationHandler {
    override fun a(owner: SavedStateOwner) {
        if (owner !is h1_2) {
            throw IllegalStateException(
                "Internal error: OnRecreation should be registered only on components" + " that implement ViewModelStoreOwner"
            )
        }

        val viewModelStore = owner.viewModelStore
        val savedStateRegistry = owner.savedStateRegistry

        // Iterates over a copy of the keys, so changes to the map made inside b1_2.a do not
        // disturb the loop.
        for (key in HashSet(viewModelStore.a.keys)) {
            val viewModel: ViewModel = viewModelStore.a[key]!!
            b1_2.a(
                viewModel, savedStateRegistry, owner.lifecycle
            )
        }

        // The store is checked again after the loop, and a new recreation is scheduled only when
        // it is not empty.
        if (!HashSet(viewModelStore.a.keys).isEmpty()) {
            savedStateRegistry.scheduleRecreation()
        }
    }
}

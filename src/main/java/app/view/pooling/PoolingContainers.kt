/*
 * Walks a container and every view beneath it, including the container itself. Each view that
 * lacks one gets a PoolingListenerHolder stored under a view tag, and its listener list is then
 * inspected.
 */
package app.view.pooling

import android.view.View
import androidx.core.view.allViews
import errors.ListErrors

object PoolingContainers {
    val holderTag = R.id.pooling_container_listener_holder_tag

    val isPoolingTag = R.id.is_pooling_container_tag

    fun markPoolingContainer(container: View) {
        for (child in container.allViews) {
            var holder = (child.getTag(holderTag) as PoolingListenerHolder?)
            if (holder == null) {
                holder = PoolingListenerHolder()
                child.setTag(holderTag, holder)
            }
            val listeners = holder.listeners
            // lastIndex is -1 for an empty list, so the walk continues only past views with no
            // listeners.
            val lastIndex = listeners.lastIndex
            // Any registered listener ends the walk with the error built for its position.
            if (-1 < lastIndex) {
                throw ListErrors.failureAt(lastIndex, listeners)
            }
        }
    }
}

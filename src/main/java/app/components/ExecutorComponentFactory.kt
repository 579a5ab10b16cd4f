/*
 * Turns executors registered in a component container into coroutine dispatchers. Each instance
 * carries a selector id. create uses that id to pick a qualifier, fetches the Executor registered
 * under it and wraps it as a dispatcher. The four shared instances in the companion cover ids 0 to
 * 3, one per qualifier.
 */
package app.components

import androidx.appcompat.widget.ComponentLookup
import app.component.ComponentFactory
import app.injection.Qualified
import app.qualifiers.BackgroundQualifier
import app.qualifiers.BlockingQualifier
import app.qualifiers.LightQualifier
import app.qualifiers.UiQualifier
import java.util.concurrent.Executor
import kotlinx.coroutines.asCoroutineDispatcher

class ExecutorComponentFactory(val id: Int) : ComponentFactory {

    @Override
    override fun create(container: ComponentLookup): Any {
        return when (id) {
            0 -> (container.get(Qualified(BlockingQualifier::class.java, Executor::class.java)) as Executor).asCoroutineDispatcher()
            1 -> (container.get(Qualified(LightQualifier::class.java, Executor::class.java)) as Executor).asCoroutineDispatcher()
            2 -> (container.get(Qualified(BackgroundQualifier::class.java, Executor::class.java)) as Executor).asCoroutineDispatcher()
            else -> (container.get(Qualified(UiQualifier::class.java, Executor::class.java)) as Executor).asCoroutineDispatcher()
        }
    }

    /**
     * JvmField exposes these as plain static fields for Java callers. Each factory is built once
     * and shared.
     */
    companion object {
        @JvmField
        val uiExecutorFactory = ExecutorComponentFactory(3)
        @JvmField
        val blockingExecutorFactory = ExecutorComponentFactory(0)
        @JvmField
        val lightExecutorFactory = ExecutorComponentFactory(1)
        @JvmField
        val backgroundExecutorFactory = ExecutorComponentFactory(2)
    }
}

/*
 * Holds one of two sets of values, marked by kind. Kind 0 is built from a ToastHelper: url,
 * method, headers, payload and tag. Kind 1 is built from a file name, a DataStore, a migrations
 * producer and a coroutine scope. getValue casts the fields to their kind-1 types, while toBuilder
 * and the Request toString read them as kind-0 values. getValue builds its DataStore once under
 * double-checked locking on lock and caches it in cachedInstance. toBuilder copies kind-0 values
 * back into a fresh ToastHelper.
 */
package app.datastore

import android.content.Context
import app.startup.MigrationStep
import kotlinx.coroutines.CoroutineScope
import com.bumptech.glide.LogoCache
import persistence.SingleFileStore
import store.DataStore
import kotlin.reflect.KProperty

class DataStoreDelegate {
    /**
     * 0 means the ToastHelper constructor and 1 means the second constructor; toString branches on
     * this value.
     */
    val kind: Int
    val store: Any?
    val fileName: String?
    val produceMigrations: Any?
    val scope: Any?
    val lock: Any
    /**
     * Volatile, so the unlocked read in getValue sees an instance that is fully published.
     */
    @Volatile var cachedInstance: DataStore? = null

    constructor(builder: ToastHelper) {
        kind = 0
        store = builder.url
        fileName = builder.method
        // Fails with a NullPointerException when the builder has no headers.
        produceMigrations = BitmapLoadCallback(builder.headers!!)
        scope = builder.payload
        // With no tag, the delegate locks on itself, and toString then reports tag=null.
        lock = builder.tag ?: this
    }

    constructor(name: String, serializer: DataStore, produceMigrations: (Context) -> List<*>, scope: CoroutineScope) {
        kind = 1
        fileName = name
        store = serializer
        this.produceMigrations = produceMigrations
        this.scope = scope
        // A private lock object, so outside code cannot synchronize on it.
        lock = Any()
    }

    // Built once on first access, then reused.
    @Suppress("UNCHECKED_CAST")
    fun getValue(thisRef: Context, property: KProperty<*>): DataStore {
        // Fast path: once the instance is built, callers skip the lock.
        cachedInstance?.let { return it }
        synchronized(lock) {
            // Checked again under the lock, because another thread may have built the instance
            // between the fast-path read and this point.
            if (cachedInstance == null) {
                val context = thisRef.applicationContext
                val store = store as DataStore
                // Migrations are produced from the application context, not from the context
                // passed in.
                val migrations = (produceMigrations as (Context) -> List<*>).invoke(context)
                val scope = scope as CoroutineScope
                val handler = LogoCache(context, this)
                val fileProducer = androidx.lifecycle.ForwardingProducer(3, handler)
                val serializer = MigrationStep(migrations, null, 3)
                val initTasks = listOf(serializer)
                // The file producer, the single migration step, the store and the scope are
                // combined into one SingleFileStore, which is wrapped in the cached DataStore.
                val fileStore = SingleFileStore(fileProducer, initTasks, store, scope)
                cachedInstance = DataStore(17, fileStore)
            }
            return cachedInstance!!
        }
    }

    fun toBuilder(): ToastHelper {
        val builder = ToastHelper(0)
        builder.url = store as RequestUrl?
        builder.method = fileName
        builder.payload = scope as RequestPayload?
        builder.tag = lock
        // Headers go back through newBuilder instead of handing over the stored headers object.
        builder.headers = (produceMigrations as BitmapLoadCallback).newBuilder()
        return builder
    }

    override fun toString(): String {
        when (kind) {
            0 -> {
                val sb = StringBuilder("Request{method=")
                sb.append(fileName)
                sb.append(", url=")
                sb.append(store)
                sb.append(", tag=")
                // A tag that defaulted to this delegate prints as null, so the object does not
                // print itself.
                sb.append(if (lock === this) null else lock)
                sb.append('}')
                return sb.toString()
            }
            else -> return super.toString()
        }
    }
}

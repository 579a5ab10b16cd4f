/*
 * Holds two untyped slots, primary and secondary, whose meaning is set by the constructor used,
 * and each method casts them to the type it needs, so a method works only on an instance built for
 * it. The reminder path parses an "h:mm a" time, copies its hour and minute onto a calendar, and
 * moves the day forward when that moment has passed. It then builds a broadcast PendingIntent for
 * AlarmReceiver, keyed by request code, and sets a wake-up alarm. Other methods cache a backend
 * map or cache directory in a slot, query work dependencies, build an EventStore, fetch and
 * persist settings, drop a finished task, or pass on flow failures.
 */
package app.config

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.os.BaseBundle
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkDatabase_Impl
import com.google.android.gms.tasks.Tasks
import com.airbnb.lottie.RemoteSettingsCallable
import com.talnedor.birthdayinvitation.data.local.SessionManager
import com.talnedor.birthdayinvitation.notifications.AlarmReceiver
import com.google.android.datatransport.cct.CctBackendFactory
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery
import crash.CrashContext
import eventstore.EventStore
import app.store.EventStoreConfig
import eventstore.StoreSchema
import flow.CoroutineUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.startup.SuspendInvoker
import javax.inject.Provider
import app.ui.UiUtils
import model.IdentityInfo
import model.SettingsData
import org.json.JSONException
import org.json.JSONObject
import parsing.SettingsParser
import androidx.room.RoomSQLiteQuery
import settings.SettingsRequest
import store.SettingsPaths
import config.IntConfig
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import app.svg.DialogUtils
import java.io.File
import java.io.FileWriter
import java.lang.reflect.InvocationTargetException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.concurrent.ExecutionException
import java.util.concurrent.atomic.AtomicReference

class ReminderScheduler : OnCompleteListener<Any?>, Provider<Any>, Flow<Any?>, SuccessContinuation<Any?, Any?> {
    // What these two fields hold depends on the constructor used
    @JvmField
    var primary: Any? = null
    /**
     * cacheDirectory replaces a null value here with its File, as backendFactory replaces a null
     * primary with its map.
     */
    @JvmField
    var secondary: Any? = null

    /**
     * Fails unless secondary holds a Context, which the (Context, Byte) constructor and the alarm
     * mode of the (Context, Int) constructor arrange.
     */
    private val context: Context
        get() = secondary as Context

    /**
     * Null unless the instance was built in alarm mode; scheduleAlarm and the cancel in
     * scheduleThreeDayReminder then do nothing.
     */
    private val alarmManager: AlarmManager?
        get() = primary as AlarmManager?

    constructor(context: Context, marker: Byte) {
        // primary stays null, so alarmManager is null and backendFactory builds its map on the
        // first call; secondary supplies the Context that createPendingIntent and backendFactory
        // read.
        primary = null
        secondary = context
    }

    /**
     * Stores both values as given; this suits methods that cast both slots, such as get, then,
     * onComplete and collect.
     */
    constructor(primary: Any?, secondary: Any?) {
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * Same as the two-argument form, but takes secondary first.
     */
    constructor(secondary: Any?, primary: Any?, swapped: Boolean) {
        this.secondary = secondary
        this.primary = primary
    }

    constructor(context: Context, mode: Int) {
        // Mode 8 prepares the alarm methods by putting the Context in secondary and the system
        // AlarmManager in primary; any other mode puts the Context in primary, the slot
        // cacheDirectory reads.
        when (mode) {
            // Alarm scheduling mode
            8 -> {
                secondary = context
                primary = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
            }
            else -> {
                primary = context
                secondary = null
            }
        }
    }

    /**
     * Leaves both slots null, so the public fields must be set before any method that casts them
     * is called.
     */
    constructor()

    /**
     * Schedules the reminder at the user's preferred time
     */
    fun scheduleReminder(reminderTime: String, calendar: Calendar) {
        try {
            // The pattern is 12-hour with an AM/PM marker, so "7:30 PM" parses to 19:30 on the
            // epoch day; text that doesn't match throws ParseException, which the catch below
            // swallows.
            val sdf = SimpleDateFormat("h:mm a", Locale.US)
            val timeDate = sdf.parse(reminderTime) ?: return
            
            val reminderCal = Calendar.getInstance().apply {
                time = timeDate
            }
            
            // Only the time of day is copied and the caller's date is kept, e.g. a calendar at
            // today 08:12 becomes today 19:30:00.000 for "7:30 PM".
            calendar.apply {
                set(Calendar.HOUR_OF_DAY, reminderCal.get(Calendar.HOUR_OF_DAY))
                set(Calendar.MINUTE, reminderCal.get(Calendar.MINUTE))
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
            
            val daysSinceInstall = DialogUtils.daysSinceLastUse()
            
            // The day count picks the rule: 2 or more moves a past time one day ahead, exactly 1
            // moves it two days, and anything below 1, negatives included, goes to the three-day
            // reminder.
            when {
                daysSinceInstall >= 2 -> {
                    // 2+ days: schedule at the next occurrence of the time
                    scheduleAtCode(calendar, 333)
                }
                daysSinceInstall >= 1 -> {
                    // 1+ days: if the time has passed, move it two days ahead
                    val pendingIntent = createPendingIntent(333)
                    if (pendingIntent != null) {
                        // Example: at 20:00 with a 19:30 target, the alarm lands at 19:30 two days
                        // later; a target still ahead today stays today.
                        if (calendar.timeInMillis < System.currentTimeMillis()) {
                            calendar.add(Calendar.DAY_OF_YEAR, 2)
                        }
                        scheduleAlarm(calendar, pendingIntent)
                    }
                }
                else -> {
                    // Otherwise: 3-day reminder
                    scheduleThreeDayReminder(calendar)
                }
            }
        } catch (e: Exception) {
            // Ignore
        }
    }
    
    /**
     * Schedules the 3-day reminder if it is enabled, otherwise cancels it
     */
    fun scheduleThreeDayReminder(calendar: Calendar?) {
        // A null calendar returns without scheduling or cancelling anything.
        calendar ?: return
        
        // Request code 333 is shared with scheduleReminder, so this alarm replaces or cancels the
        // one set there.
        val pendingIntent = createPendingIntent(333)
        if (pendingIntent != null) {
            // Unlike scheduleAtCode, a past time moves three days ahead, e.g. 19:30 checked at
            // 20:00 becomes 19:30 in three days.
            if (calendar.timeInMillis < System.currentTimeMillis()) {
                calendar.add(Calendar.DAY_OF_YEAR, 3)
            }
            
            val sessionManager = SessionManager.getInstance()
            // The "3_day" preference counts as true when unset; with no SessionManager or a false
            // value, any pending alarm for code 333 is cancelled instead.
            if (sessionManager != null && sessionManager.tinyDB.prefs.getBoolean("3_day", true)) {
                scheduleAlarm(calendar, pendingIntent)
            } else {
                alarmManager?.cancel(pendingIntent)
            }
        }
    }
    
    /**
     * Schedule alarm at a specific code (main/secondary)
     */
    fun scheduleAtCode(calendar: Calendar?, code: Int) {
        calendar ?: return
        
        // Returns silently if the PendingIntent could not be built.
        val pendingIntent = createPendingIntent(code) ?: return
        
        // Only one day is added, so a time already passed today fires at the same time tomorrow.
        if (calendar.timeInMillis < System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1)
        }
        
        scheduleAlarm(calendar, pendingIntent)
    }
    
    /**
     * Schedules the secondary reminder
     */
    fun scheduleSecondaryReminder(sixRemindTime: String?) {
        try {
            // Null or empty input leaves any existing 334 alarm untouched.
            if (sixRemindTime == null || sixRemindTime.isEmpty()) return
            
            val sdf = SimpleDateFormat("h:mm a", Locale.US)
            val timeDate = sdf.parse(sixRemindTime) ?: return
            
            val reminderCal = Calendar.getInstance().apply {
                time = timeDate
            }
            
            // A fresh calendar is used, so the date is today before scheduleAtCode's one-day
            // shift; code 334 keeps this alarm separate from the 333 reminder.
            val calendar = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, reminderCal.get(Calendar.HOUR_OF_DAY))
                set(Calendar.MINUTE, reminderCal.get(Calendar.MINUTE))
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
            
            scheduleAtCode(calendar, 334)
        } catch (e: Exception) {
            // Ignore
        }
    }
    
    /**
     * Reschedules the saved reminder
     */
    fun rescheduleReminder() {
        try {
            val sdf = SimpleDateFormat("h:mm a", Locale.US)
            val calendar = Calendar.getInstance()
            
            // Nothing is scheduled without a SessionManager or a saved reminder time.
            val sessionManager = SessionManager.getInstance() ?: return
            val appUseDate = sessionManager.tinyDB.prefs.getString("app_use_date", "")
            val reminderTime = sessionManager.reminderTime
            
            if (reminderTime.isNullOrEmpty()) return
            
            // A non-empty app_use_date goes through scheduleReminder's day-count rules; an empty
            // or missing one goes straight to the three-day reminder after the same hour and
            // minute copy.
            if (!appUseDate.isNullOrEmpty()) {
                scheduleReminder(reminderTime, calendar)
            } else {
                // No app use date yet: schedule the 3-day reminder
                val timeDate = sdf.parse(reminderTime) ?: return
                val reminderCal = Calendar.getInstance().apply {
                    time = timeDate
                }
                calendar.apply {
                    set(Calendar.HOUR_OF_DAY, reminderCal.get(Calendar.HOUR_OF_DAY))
                    set(Calendar.MINUTE, reminderCal.get(Calendar.MINUTE))
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }
                scheduleThreeDayReminder(calendar)
            }
        } catch (e: Exception) {
            // Ignore
        }
    }
    
    /**
     * Cancelling first clears any alarm set with an equal PendingIntent; with a null alarmManager
     * nothing happens at all.
     */
    fun scheduleAlarm(calendar: Calendar, pendingIntent: PendingIntent) {
        // Cancel any existing alarm
        alarmManager?.cancel(pendingIntent)
        
        // Schedule new alarm
        val triggerTime = calendar.timeInMillis
        
        if (alarmManager != null) {
            try {
                // RTC_WAKEUP reads triggerTime as wall-clock milliseconds and wakes the device,
                // and setAndAllowWhileIdle lets it fire during idle mode; a failure is ignored,
                // leaving no alarm because the old one was already cancelled.
                alarmManager?.setAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    triggerTime,
                    pendingIntent
                )
                Date(triggerTime).toString()
            } catch (e: Exception) {
            }
        }
    }
    
    /**
     * Returns null if building the intent or PendingIntent throws, and callers then skip
     * scheduling.
     */
    fun createPendingIntent(requestCode: Int): PendingIntent? {
        val context = context
        return try {
            val intent = Intent(context, AlarmReceiver::class.java).apply {
                putExtra("code", requestCode)
            }
            
            // Extras take no part in PendingIntent matching, so the request code alone tells the
            // 333 and 334 alarms apart, and repeated calls with one code yield a PendingIntent
            // that cancel() matches.
            PendingIntent.getBroadcast(
                context,
                requestCode,
                intent,
                PendingIntent.FLAG_IMMUTABLE
            )
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Looks up the backend factory registered for the given name in the
     * metadata of the discovery service and instantiates it.
     */
    fun backendFactory(name: String): CctBackendFactory? {
        // The map is built once and cached in primary, an empty map included when there is no
        // metadata, so later calls skip the package lookup.
        if (primary as Map<*, *>? == null) {
            val context = secondary as Context
            var metaData: BaseBundle?
            try {
                val packageManager = context.packageManager
                if (packageManager != null) {
                    // A missing discovery service raises NameNotFoundException, which is handled
                    // like absent metadata.
                    val serviceInfo = packageManager.getServiceInfo(
                        ComponentName(context, TransportBackendDiscovery::class.java), 128
                    )
                    if (serviceInfo != null) {
                        metaData = serviceInfo.metaData
                    } else {
                        metaData = null
                    }
                } else {
                    metaData = null
                }
            } catch (e: PackageManager.NameNotFoundException) {
                metaData = null
            }
            val map: Map<*, *>
            if (metaData == null) {
                map = Collections.EMPTY_MAP
            } else {
                val backends = HashMap<String, String>()
                for (key in metaData.keySet()) {
                    val value = metaData.get(key)
                    // Each metadata key "backend:<x>" holding a comma-separated string maps every
                    // trimmed name to x, e.g. key "backend:cct" with value "a, b" gives a→cct and
                    // b→cct; empty entries between commas are dropped.
                    if (value is String && key.startsWith("backend:")) {
                        for (entry in value.split(",")) {
                            val trimmed = entry.trim { it <= ' ' }
                            if (!trimmed.isEmpty()) {
                                // substring(8) strips the 8-character "backend:" prefix; if two
                                // keys list the same name, the key visited last wins, and HashMap
                                // key order isn't fixed.
                                backends[trimmed] = key.substring(8)
                            }
                        }
                    }
                }
                map = backends
            }
            primary = map
        }
        // An unmapped name returns null without trying to load anything.
        val className = (primary as Map<*, *>)[name] as String? ?: return null
        try {
            // The named class needs a no-argument constructor; load or construction failures fall
            // to the catches below and end in null.
            return Class.forName(className).asSubclass(CctBackendFactory::class.java)
                .getDeclaredConstructor().newInstance()
        } catch (e: ClassNotFoundException) {
            StringBuilder("Class ").append(className).append(" is not found.")
        } catch (e: IllegalAccessException) {
            StringBuilder("Could not instantiate ").append(className).append(".")
        } catch (e: InstantiationException) {
            StringBuilder("Could not instantiate ").append(className).append(".")
        } catch (e: NoSuchMethodException) {
            "Could not instantiate ".plus(className)
        } catch (e: InvocationTargetException) {
            "Could not instantiate ".plus(className)
        }
        return null
    }

    /**
     * Returns the "volley" folder in the cache directory, created lazily.
     */
    fun cacheDirectory(): File {
        // Only the File object is built, once, from the Context in primary; no directory is
        // created on disk here.
        if (secondary as File? == null) {
            secondary = File((primary as Context).cacheDir, "volley")
        }
        return secondary as File
    }

    /**
     * Returns the ids of the work items that depend on the given prerequisite.
     */
    fun dependentWorkIds(prerequisiteId: String?): ArrayList<String?> {
        // secondary must hold the generated WorkDatabase_Impl.
        val database: WorkDatabase = secondary as WorkDatabase_Impl
        // The statement comes from Room's shared pool with one bind slot, so it must be released
        // after use.
        val statement = RoomSQLiteQuery.acquire("SELECT work_spec_id FROM dependency WHERE prerequisite_id=?", 1)
        if (prerequisiteId == null) {
            statement.bindNull(1)
        } else {
            statement.bindString(1, prerequisiteId)
        }
        // Room's guard against running this blocking query inside a suspending transaction.
        database.assertNotSuspendingTransaction()
        val cursor: Cursor = database.query(statement)
        val list: ArrayList<String?>
        try {
            list = ArrayList(cursor.count)
            while (cursor.moveToNext()) {
                // SQL NULL values are kept as null entries rather than skipped.
                list.add(if (cursor.isNull(0)) null else cursor.getString(0))
            }
        } finally {
            // Closing the cursor and releasing the statement in finally returns the pooled
            // statement even if reading rows throws.
            cursor.close()
            statement.release()
        }
        return list
    }

    /**
     * Builds a new EventStore on each call from the schema supplied by the provider in secondary
     * and the provider in primary, which may be null; the two IntConfig values and the default
     * config are fixed.
     */
    override fun get(): Any {
        val firstClock = IntConfig(15)
        val secondClock = IntConfig(14)
        val schema = (secondary as Provider<*>).get()
        val provider = primary as Provider<*>?
        val storeSchema = schema as StoreSchema?
        val config = EventStoreConfig.DEFAULT
        return EventStore(firstClock, secondClock, config, storeSchema, provider)
    }

    /**
     * Fetches the settings, caches them to a file, stores the instance
     * identifier and publishes the parsed settings.
     */
    @Throws(InterruptedException::class, ExecutionException::class, JSONException::class)
    override fun then(value: Any?): Task<Any?> {
        // primary carries the request state, and secondary holds the object whose background
        // executor runs the fetch.
        val controller = primary as SettingsRequest
        // get() blocks this thread until the fetch finishes, so an interruption or a failed
        // callable surfaces as the declared exceptions.
        val settingsJson = (secondary as CrashContext).backgroundWorker.executor
            .submit(RemoteSettingsCallable(4, this)).get() as JSONObject?
        var writer: FileWriter? = null
        // A null result skips parsing, caching and publishing, but a completed null task is still
        // returned.
        if (settingsJson != null) {
            val parserHolder = controller.parserHolder as SettingsPaths
            // A settings_version of exactly 3 selects one parser and any other value selects the
            // other; a missing version throws JSONException.
            val settings: SettingsData =
                (if (settingsJson.getInt("settings_version") != 3) SettingsParser(10) else SettingsParser(11))
                    .parse(parserHolder.value as IntConfig, settingsJson)
            val cacheHolder = controller.cacheHolder as SettingsPaths
            val expiresAt = settings.expiresAtMillis
            try {
                // expires_at is put into the JSON before caching, so the stored file carries the
                // parsed expiry.
                settingsJson.put("expires_at", expiresAt)
                // Write failures are swallowed and closeQuietly releases the writer either way, so
                // a failed cache write doesn't stop the identifier and settings from being
                // published.
                writer = FileWriter(cacheHolder.value as File)
                writer.write(settingsJson.toString())
                writer.flush()
            } catch (e: Exception) {
            } finally {
                UiUtils.closeQuietly(writer)
            }
            settingsJson.toString()
            val instanceIdentifier = (controller.identity as IdentityInfo).instanceIdentifier
            // apply() writes the identifier asynchronously.
            val editor = controller.context.getSharedPreferences("com.google.firebase.crashlytics", 0).edit()
            editor.putString("existing_instance_identifier", instanceIdentifier)
            editor.apply()
            (controller.currentSettings as AtomicReference<Any?>).set(settings)
            ((controller.settingsTask as AtomicReference<*>).get() as TaskCompletionSource<Any?>).trySetResult(settings)
        }
        // trySetResult, above, leaves an already completed task as it is; the task returned here
        // completes with null whatever the settings were.
        return Tasks.forResult(null)
    }

    /**
     * Removes the TaskCompletionSource held in secondary from the pending map in primary, so each
     * finished task drops its own entry.
     */
    override fun onComplete(task: Task<Any?>) {
        ((primary as TaskRegistry).pendingTasks as MutableMap<Any?, Any?>).remove(secondary as TaskCompletionSource<*>)
    }

    /**
     * Collects the upstream flow and hands any failure to the error handler.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // collectCatching returns the failure or null; only a non-null failure reaches the
        // SuspendInvoker in primary, together with the same collector.
        val failure = CoroutineUtils.collectCatching(secondary as Flow<Any?>, collector)
        if (failure != null) {
            (primary as SuspendInvoker).invoke(collector, failure)
        }
    }
}

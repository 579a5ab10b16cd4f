/*
 * Runs one startup step per instance, picked by the task number given to the constructor. Every
 * step uses the application context of the stored MainApplication. Steps set up API configuration,
 * fetch the device id, reschedule a reminder, clear cached category keys, open a preference file,
 * load palettes or run a migration.
 */
package app.res;

import com.talnedor.birthdayinvitation.MainApplication;
import com.talnedor.birthdayinvitation.data.local.LegacyMigrator;
import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.data.remote.EventApi;
import app.config.ApiConfig;
import app.config.ReminderScheduler;
import app.invitation.InvitationPalette;

/**
 * Runs one of the application's startup steps, chosen by the task index.
 */
public final class AppInitTask implements Runnable {
   /**
    * Chooses the step in run. Values 0 to 5 pick a numbered case, and any other value, negatives
    * included, falls to the migration.
    */
   public final int task;
   public final MainApplication application;

   public AppInitTask(MainApplication application, int task) {
      this.task = task;
      this.application = application;
   }

   @Override
   public void run() {
      // Both fields are final, so a second call to run repeats the same step.
      int task = this.task;
      MainApplication application = this.application;
      MainApplication current;
      switch(task) {
      case 0:
         current = MainApplication.instance;
         ApiConfig.init(application.getApplicationContext());
         break;
      case 1:
         current = MainApplication.instance;
         EventApi.getDeviceId(application.getApplicationContext());
         break;
      case 2:
         current = MainApplication.instance;
         try {
            SessionManager manager = SessionManager.getInstance(application.getApplicationContext());
            // The reminder is rescheduled only when a manager exists and the "3_day" flag is set.
            // The default of true means a flag that was never stored counts as enabled.
            if (manager != null && manager.getTinyDB().prefs.getBoolean("3_day", true)) {
               (new ReminderScheduler(application.getApplicationContext(), 8)).rescheduleReminder();
            }
         } catch (Exception e) {
            // failures are ignored
         }
         break;
      case 3:
         current = MainApplication.instance;
         SessionManager sessionManager = SessionManager.getInstance(application.getApplicationContext());
         // Stores an empty string under each of the three category keys, so any cached list or
         // sync marker read from them afterwards is empty.
         sessionManager.setPreferenceData("all_category_list", "");
         sessionManager.setPreferenceData("all_category_sync", "");
         sessionManager.setPreferenceData("category_with_sample_sync", "");
         break;
      case 4:
         current = MainApplication.instance;
         // Mode 0 is Context.MODE_PRIVATE. The returned preferences object is not kept; only the
         // call to getSharedPreferences is made.
         application.getApplicationContext().getSharedPreferences("billing_price_cache_v1", 0);
         break;
      case 5:
         current = MainApplication.instance;
         InvitationPalette.loadPalettes(application.getApplicationContext());
         break;
      // Reached by every task value outside 0 to 5, so an out-of-range index runs the migration
      // rather than doing nothing.
      default:
         current = MainApplication.instance;
         try {
            LegacyMigrator.runMigration(application.getApplicationContext());
         } catch (Exception e) {
            // failures are ignored
         }
      }

   }
}

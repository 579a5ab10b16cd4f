/*
 * Helpers for sizing dialogs, bottom sheets and popup views on tablets, for checking whether a
 * context can still show UI, and for counting days since a stored last-use timestamp. Most layout
 * helpers first ask isTablet, which reads a boolean resource and returns false for a null,
 * finishing or destroyed activity context, so phones keep their default layout. Bottom-sheet width
 * is set by applyBottomSheetWidth, which setupBottomSheet calls at once and again through
 * DialogWidthListener on every show. The date path runs from the stored timestamp through
 * convertDateFormat and parseShortDate to daysBetween.
 */
package app.svg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.res.BoolIds;


import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.WindowInsetsControllerCompat;

import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public abstract class DialogUtils {

    /**
     * Shared formatter for the current time in daysSinceLastUse. Its pattern must match the one
     * convertDateFormat parses.
     */
    public static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    // ── Dialog Utilities ──────────────────────────────────────────────────────

    public static void setDialogWidth(Dialog dialog, int widthDp) {
        // Does nothing without a window or on a non-tablet, so phones keep the dialog's own size.
        // Example: widthDp 400 at density 2.0 gives 800 px, and on a 720 px wide screen the final
        // width becomes 720.
        if (dialog == null ||
                dialog.getWindow() == null) return;

        Context context = dialog.getContext();

        if (!isTablet(context)) return;

        float density = context.getResources()
                .getDisplayMetrics().density;

        // The cast truncates, so 300 dp at density 1.5 gives exactly 450 and 333 dp gives 499.
        int widthPx = (int)(widthDp * density);

        int screenWidth = context.getResources()
                .getDisplayMetrics().widthPixels;

        int finalWidth = Math.min(screenWidth, widthPx);

        // The height follows the content.
        dialog.getWindow().setLayout(finalWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    public static void setupFullScreenSheet(
            Context context,
            com.google.android.material.bottomsheet.BottomSheetDialog dialog
    ) {
        // Nothing happens without a context. When the sheet view is not found, only the window
        // setup below runs.
        if (context == null) return;

        boolean isTablet = isTablet(context);

        View bottomSheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);

        if (bottomSheet != null) {
            // 1. Force transparency on tablet
            bottomSheet.setBackgroundColor(isTablet ? Color.TRANSPARENT : Color.WHITE);

            // 2. Force 100% Height
            ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
            if (params != null) {
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.width  = ViewGroup.LayoutParams.MATCH_PARENT;
                bottomSheet.setLayoutParams(params);
            }

            bottomSheet.setPadding(0, 0, 0, 0);

            // 3. Behavior setup (Standard for full screen)
            BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
            // Peek height equal to the screen height, together with skipCollapsed, no hiding and
            // no dragging, keeps the sheet pinned at its expanded full size.
            behavior.setPeekHeight(context.getResources().getDisplayMetrics().heightPixels);
            behavior.setSkipCollapsed(true);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            behavior.setHideable(false);
            behavior.setDraggable(false);
        }

        // 4. Window setup (Status Bar)
        Window window = dialog.getWindow();
        if (window != null) {
            if (isTablet) {
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.TRANSPARENT);
            } else {
                // Phone: Dark icons on white status bar
                window.clearFlags(WindowManager
                        .LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // A status-bar colour only takes effect when the window draws system bar
                // backgrounds and translucent status is off, hence this flag swap before
                // setStatusBarColor.
                window.addFlags(WindowManager
                        .LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.WHITE);
                // The insets controller picks its implementation by API level.
                new WindowInsetsControllerCompat(window, window.getDecorView())
                        .setAppearanceLightStatusBars(true);
            }
        }
    }

    public static void sizeToAspectRatio(
            Activity activity,
            View view
    ) {
        // Runs only for a live activity on a tablet with a known screen size and existing layout
        // params; otherwise the view keeps its size.
        if (!isContextUsable(activity)) return;
        if (!DialogUtils.isTablet(activity)) return;

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = activity.getWindowManager();

        if (wm == null ||
                wm.getDefaultDisplay() == null) return;

        wm.getDefaultDisplay().getMetrics(metrics);
        int screenWidth  = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        if (screenWidth == 0 || screenHeight == 0) return;

        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) return;

        boolean isLandscape = DialogUtils.isLandscape(activity);

        // A quarter of the screen width in landscape, half in portrait.
        float widthFraction = isLandscape ? 0.25f : 0.50f;

        // Width is 0.461 of the height
        int calculatedWidth = (int) (screenWidth * widthFraction);
        // Example, portrait 1600 x 2560: width 800, height 800 / 0.461 = 1735. That is under the
        // 2432 cap, so both values are kept.
        int calculatedHeight = (int) (calculatedWidth / 0.461f);

        // Caps height at 95% of the screen height. When the cap is hit, width is derived again
        // from the capped height to keep the ratio. Example, 1600 x 1800: 1735 exceeds 1710, so
        // height becomes 1710 and width 1710 x 0.461 = 788.
        int maxHeight = (int) (screenHeight * 0.95f);

        if (calculatedHeight > maxHeight) {
            calculatedHeight = maxHeight;
            calculatedWidth  = (int) (maxHeight * 0.461f);
        }

        params.width  = calculatedWidth;
        params.height = calculatedHeight;
        view.setLayoutParams(params);
    }

    public static void applyBottomSheetWidth(
            com.google.android.material.bottomsheet.BottomSheetDialog dialog,
            int widthDp
    ) {
        // Returns early while the sheet view cannot be found, which is why setupBottomSheet
        // applies this again on show.
        View bottomSheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (bottomSheet == null) return;

        // ── Expanded state for both phone and tablet ───────────────────────────
        try {
            // Runs on every device. BottomSheetBehavior.from throws when the view has no such
            // behavior in a CoordinatorLayout; that failure is swallowed here so the width step
            // still runs.
            BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setState(
                    BottomSheetBehavior.STATE_EXPANDED
            );
            behavior.setSkipCollapsed(true);
        } catch (Throwable ignored) {}

        // ── Tablet width override ──────────────────────────────────────────────
        if (isTablet(bottomSheet.getContext())) {
            ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
            if (params != null) {
                float density = bottomSheet.getResources().getDisplayMetrics().density;
                int widthPx = (int)(widthDp * density);
                int screenWidth = bottomSheet.getResources().getDisplayMetrics().widthPixels;
                // Requested width in pixels, capped at the screen width. For example, 500 dp at
                // density 2 on a 900 px screen gives 900.
                int finalWidth = Math.min(screenWidth, widthPx);
                params.width = finalWidth;
                // Centering is set only for FrameLayout or CoordinatorLayout params. Any other
                // params type gets the new width but no gravity change.
                if (params instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER_HORIZONTAL;
                } else if (params instanceof CoordinatorLayout.LayoutParams) {
                    ((CoordinatorLayout.LayoutParams) params).gravity = Gravity.CENTER_HORIZONTAL;
                }
                bottomSheet.setLayoutParams(params);
            }

            try {
                BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
                float density = bottomSheet.getResources().getDisplayMetrics().density;
                int widthPx = (int)(widthDp * density);
                int screenWidth = bottomSheet.getResources().getDisplayMetrics().widthPixels;
                int finalWidth = Math.min(screenWidth, widthPx);
                // The same capped width also becomes the behavior's maximum, so both the params
                // and the behavior limit the sheet.
                behavior.setMaxWidth(finalWidth);
            } catch (Throwable ignored) {}
        }
    }

    /**
     * Only tablets with ConstraintLayout layout params are changed. Everything else is left alone.
     */
    public static void adjustPopupLayout(Context context, View view) {
        if (!isTablet(context)) {
            return;
        }
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Percent sizes act only on dimensions set to match constraints in the layout.
        // requestLayout makes the new fractions apply right away.
        if (params instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams coordParams = (ConstraintLayout.LayoutParams) params;
            // Landscape : 30% height , 87% width
            // Portrait  : 55% height , 80% width
            if (isLandscape(context)) {
                coordParams.matchConstraintPercentHeight = 0.30f;
                coordParams.matchConstraintPercentWidth = 0.87f;
            } else {
                coordParams.matchConstraintPercentHeight = 0.55f;
                coordParams.matchConstraintPercentWidth = 0.80f;
            }
            view.setLayoutParams(coordParams);
            view.requestLayout();
        }
    }

    public static void setupBottomSheet(
            com.google.android.material.bottomsheet.BottomSheetDialog dialog,
            int widthDp
    ) {
        // Applied at once and again on each show through DialogWidthListener. Setting this
        // listener replaces any show listener the dialog already had.
        DialogUtils.applyBottomSheetWidth(dialog, widthDp);
        dialog.setOnShowListener(
                new DialogWidthListener(dialog, widthDp)
        );
    }

    // ── Context / State Utilities ─────────────────────────────────────────────

    public static boolean isActivityUsable(Context context) {
        // Unlike isContextUsable, any context that is not an Activity, null included, counts as
        // unusable here.
        if (!(context instanceof Activity)) return false;
        Activity activity = (Activity) context;
        return !activity.isDestroyed() && !activity.isFinishing();
    }

    /**
     * Null is unusable, and a live Activity is usable. Any other context, such as an application
     * context, is treated as usable.
     */
    public static boolean isContextUsable(Context context) {
        if (context == null) return false;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isDestroyed() && !activity.isFinishing();
        }
        return true;
    }

    /**
     * Current display width in pixels from the context's resources. A null context is not guarded
     * here or in getScreenHeight.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isTablet(Context context) {
        // False for unusable contexts. Otherwise the answer comes from a boolean resource, so it
        // follows whichever resource configuration applies.
        if (!isContextUsable(context) ||
                context.getResources() == null) return false;
        return context.getResources().getBoolean(BoolIds.isTablet);
    }

    public static boolean isLandscape(Context context) {
        // Read from the current configuration, so it follows rotation. Unusable contexts read as
        // not landscape.
        if (!isContextUsable(context)) return false;
        return context.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE;
    }

    // ── Date Utilities ────────────────────────────────────────────────────────

    public static long daysSinceLastUse() {
        // Returns the whole days between the stored "app_use_date" timestamp and now, but only
        // when that gap is 3 or more. A gap of 2 returns 0 and a gap of 5 returns 5. A missing
        // session, an empty value, unparsable text or any exception also returns 0.
        try {
            SessionManager sessionManager = SessionManager.getInstance();
            if (sessionManager == null) return 0;

            String prefKey = "app_use_date";
            String savedDate = sessionManager.getTinyDB().prefs.getString(prefKey, "");

            if (savedDate.isEmpty()) return 0;

            // Current date
            String currentDate = timestampFormat.format(new Date());

            // Convert both to MM.dd.yyyy
            String convertedSaved   = convertDateFormat(savedDate);
            // Both sides are cut down to the date alone, so the time of day is dropped and the gap
            // counts calendar days.
            String convertedCurrent = convertDateFormat(currentDate);

            if (convertedSaved == null ||
                    convertedCurrent == null) return 0;

            Date savedDateObj   = parseShortDate(convertedSaved);
            Date currentDateObj = parseShortDate(convertedCurrent);

            if (savedDateObj != null && currentDateObj != null) {
                // daysBetween returns an absolute value, so a saved date later than today still
                // counts as a positive gap.
                long days = daysBetween(savedDateObj, currentDateObj);
                if (days >= 3) {
                    return days;
                }
            }

        } catch (Exception ignored) {}

        return 0;
    }

    /**
     * Accepts only the exact 10-character MM.dd.yyyy form, with dots at positions 2 and 5.
     * Anything else returns null instead of throwing.
     */
    public static Date parseShortDate(String dateStr) {
        if (dateStr == null || dateStr.trim().isEmpty())
            return null;

        dateStr = dateStr.trim();

        if (dateStr.length() != 10) return null;

        boolean hasDotSeparators =
                dateStr.charAt(2) == '.' && dateStr.charAt(5) == '.';

        if (!hasDotSeparators) return null;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM.dd.yyyy", Locale.US);
            // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling
            // them into the next year.
            sdf.setLenient(false);
            Date parsed = sdf.parse(dateStr);
            if (parsed == null) return null;
            String reformatted = sdf.format(parsed);
            // Round trip: text that parses but does not format back to the identical string is
            // rejected.
            if (!dateStr.equals(reformatted)) return null;
            return parsed;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Shifts each instant by the default time zone's offset at that instant, so a daylight-saving
     * change between the dates cannot cost an hour and drop a day. toDays then truncates partial
     * days, and the result is made non-negative. Example: two local midnights 3 days apart give 3.
     */
    public static long daysBetween(Date date1, Date date2) {
        try {
            TimeZone tz = TimeZone.getDefault();
            long diff = (date2.getTime() + tz.getOffset(date2.getTime()))
                    - (date1.getTime() + tz.getOffset(date1.getTime()));
            return Math.abs(TimeUnit
                    .MILLISECONDS
                    .toDays(diff));
        } catch (Exception e) {}
        // Reached only when a date is null or another exception is thrown.
        return 0;
    }

    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into MM.dd.yyyy, keeping only the date part; blank
     * or unparsable input gives null. This parser keeps SimpleDateFormat's default lenient mode,
     * unlike parseShortDate.
     */
    public static String convertDateFormat(String inputDate) {
        if (inputDate == null ||
                inputDate.trim().isEmpty()) return null;
        try {
            SimpleDateFormat inputSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            SimpleDateFormat outputSdf = new SimpleDateFormat("MM.dd.yyyy", Locale.US);
            Date date = inputSdf.parse(inputDate.trim());
            return date == null ? null : outputSdf.format(date);
        } catch (Exception e) {
            return null;
        }
    }

}

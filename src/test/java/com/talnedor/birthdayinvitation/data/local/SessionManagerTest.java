/*
 * Checks that the JSON cache in SessionManager counts as fresh only on the day stamped in
 * json_cache_time. The stamp and the data are written straight into its preferences and read back
 * through isCacheDataExpired and getCachedData.
 */
package com.talnedor.birthdayinvitation.data.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionManagerTest {

    @Test
    public void jsonCacheLivesForTheDayItWasStamped() {
        SessionManager session = SessionManager.getInstance(RuntimeEnvironment.getApplication());
        // Today in yyyy-MM-dd form, the form the test expects the stamp to be compared in.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // commit writes synchronously, so the reads below already see both values.
        session.getTinyDB().prefs.edit().putString("json_cache_time", today)
                .putString("json_cache_data", "{\"tags\":\"party\"}").commit();
        assertFalse(session.isCacheDataExpired());
        assertEquals("party", session.getCachedData("tags"));

        // A past stamp makes the cache expired, and getCachedData then returns an empty string
        // instead of the stored tag.
        session.getTinyDB().prefs.edit().putString("json_cache_time", "2020-01-01").commit();
        assertTrue(session.isCacheDataExpired());
        assertEquals("", session.getCachedData("tags"));
    }
}

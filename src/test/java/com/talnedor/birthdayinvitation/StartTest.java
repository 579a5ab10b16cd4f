/*
 * Drives the app's start from the launcher intent. Each pass builds and sets up the activity the
 * previous one started, gives the main looper four seconds, saves a picture of the screen and
 * follows its next started activity. The loop ends when nothing is started or six screens have
 * been seen. The test then checks the order of screens and the version label shown by the splash.
 */
package com.talnedor.birthdayinvitation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talnedor.birthdayinvitation.onboarding.BootstrapActivity;
import com.talnedor.birthdayinvitation.onboarding.SplashActivity;

import app.res.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: launches the launcher activity as a launcher does, follows each screen the app starts on its own and
 * saves a picture of it under target/screens. Run it with `mvn -B test -Dtest=StartTest`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherLeadsThroughTheSplashToTheFirstRunScreen() throws Exception {
        // Starts the local server and sets app.origin before any activity runs, because the app
        // fixes its URLs the first time it reads them.
        TestServer.origin();
        Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), BootstrapActivity.class);
        List<String> screens = new ArrayList<>();
        String version = null;
        // The cap of six ends the loop if the screens keep starting one another.
        while (next != null && screens.size() < 6) {
            // The class comes from the started intent's component, so each step builds exactly the
            // activity the app asked for.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            screens.add(type.getSimpleName());
            // Read right after setup, before the looper is idled and the splash can move on.
            if (type == SplashActivity.class) version = ((TextView) activity.findViewById(ViewIds.appVersion)).getText().toString();
            // Runs work the screen posted with a delay, before its picture is taken and its next
            // started activity is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            save(activity, screens.size() + "-" + type.getSimpleName());
            // Null when the screen started nothing, which ends the loop.
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(List.of("BootstrapActivity", "SplashActivity", "WelcomeActivity"), screens);
        assertEquals("v1.0", version);
    }

    static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // createBitmap throws on a zero size, so an unlaid view gets no picture.
        if (root.getWidth() == 0) return; // a screen that finished before showing anything
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // A relative path, resolved against the working directory, which is the module directory
        // when Maven runs the test.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

/*
 * Drives the AI brand generator screen against TestServer: it loads its industries on creation,
 * the test picks the first one and enters a brand name, and pressing generate must start the
 * result screen with that brand name and a generated image.
 */
package com.talnedor.birthdayinvitation.ui.seldara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.talnedor.birthdayinvitation.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The AI generator's requests (its industries, then the generation) through OkHttp against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SeldaRaGeneratorTest {

    @Test
    public void generatorListsTheIndustriesAndSendsTheBrandToBeGenerated() throws Exception {
        TestServer.origin();
        SeldaRaGeneratorActivity generator = Robolectric.buildActivity(SeldaRaGeneratorActivity.class).setup().get();
        // Waits for the industry request to fill categories, since the industry dialog lists that
        // collection and would be empty before it.
        TestServer.idleUntil(() -> !generator.categories.isEmpty());
        generator.brandNameInput.setText("Mia's Bakery");
        // The click opens a list dialog; choosing row 0 and idling the main looper lets the choice
        // reach the field, which must then read the first category.
        generator.industryInput.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(generator.categories.get(0), generator.industryInput.getText().toString());

        generator.generateButton.performClick();
        // The result screen is started only once the generation answers, so this waits for a
        // queued start; peeking leaves it queued for the next line.
        TestServer.idleUntil(() -> shadowOf(generator).peekNextStartedActivity() != null);
        Intent result = shadowOf(generator).getNextStartedActivity();
        assertEquals(SeldaRaResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("Mia's Bakery", result.getStringExtra("brand_name"));
        assertFalse(result.getStringExtra("generated_image").isEmpty());
    }
}

/*
 * Covers the launcher screen's three paths. A first start with no token opens LoginActivity after
 * a delay and stores a trial expiry five days ahead, and a saved token opens
 * LoadingScreenActivity. An expired trial shows a dialog that blocks both. store writes one string
 * into named shared preferences through the Robolectric application, and other tests use it to
 * plant a token before a screen starts.
 */
package com.raldazo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SplashActivityTest extends AppTest {

    static void store(String prefs, String key, String value) {
        // commit writes synchronously, so the value is in place before the activity built next
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    @Test
    public void firstStartOpensLoginAfterTwoSecondsAndStoresExpiryFiveDaysAhead() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing is started right after setup, because the splash waits before opening login.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        next(splash, LoginActivity.class);
        assertTrue(splash.isFinishing());

        // The expected date is today plus 5 days in dd-MM-yyyy. Calendar.add rolls over the month
        // and year, so day 28 of a 30-day month gives day 3 of the next month.
        Calendar expiry = Calendar.getInstance();
        expiry.add(Calendar.DAY_OF_MONTH, 5);
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(expiry.getTime()),
                splash.trial_check_date.getString("exp_date", ""));
    }

    @Test
    public void savedTokenOpensLoading() throws Exception {
        store("logindetails", "access_token", "abc");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(LoadingScreenActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /** On the expiry day itself, and with a stored date that does not parse, the trial is over. */
    @Test
    public void expiredTrialShowsDialogThatOnlyOkCloses() throws Exception {
        // Each pass overwrites the stored date and starts a fresh SplashActivity.
        for (String expiry : new String[]{new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime()), "never"}) {
            store("trial_check_date", "exp_date", expiry);
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertTrue(alert().contains("Trial Period Has Been Expired"));
            // The dialog is not cancelable, so neither back nor a touch outside dismisses it.
            assertFalse(shadowOf(dialog).isCancelable());

            // The 2.5 s real sleep outlasts the splash delay, and the looper then runs. Still no
            // screen may start while the dialog is up.
            Thread.sleep(2500);
            waitFor(() -> true);
            assertNull(shadowOf(splash).peekNextStartedActivity());
            // Only the positive button finishes the splash.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor(() -> true);
            assertTrue(splash.isFinishing());
        }
    }
}

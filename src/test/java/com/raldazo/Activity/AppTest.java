package com.raldazo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raldazo.Utils.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import portal.PortalServer;

/**
 * Base of the screen tests: a fresh portal stand-in on a free loopback port for each test, and the
 * steps a user takes, run through the app's own screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    PortalServer portal;

    @Before
    public void startPortal() throws Exception {
        portal = new PortalServer(0, "stubs/portal-data.json");
        Constant.SERVER_URL = portal.getUrl();
    }

    @After
    public void stopPortal() {
        portal.stop();
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Waits for the activity to start another one, then starts that one as the system would. */
    static <T extends Activity> ActivityController<T> next(final Activity from, Class<T> expected) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Signs in as demo through LoginActivity and loads the catalogue: the home screen. */
    static HomeScreenActivity home() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.username_login.setText("demo");
        login.password_login.setText("demo123");
        login.signin_login.performClick();
        LoadingScreenActivity loading = next(login, LoadingScreenActivity.class).get();
        return next(loading, HomeScreenActivity.class).get();
    }

    /** Selects a home card and taps one of its categories: the screen that opens. */
    static <T extends Activity> ActivityController<T> open(HomeScreenActivity home, int card, int category, Class<T> screen) throws Exception {
        home.viewPager.setCurrentItem(card);
        tap(home.recycler_category_list_homescreen, category);
        return next(home, screen);
    }

    /** Taps row i of a list, as a user does. */
    static void tap(RecyclerView list, int i) {
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.findViewHolderForAdapterPosition(i).itemView;
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a dialog other than the progress dialog (itself an AlertDialog): its message. */
    static String alert() throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}

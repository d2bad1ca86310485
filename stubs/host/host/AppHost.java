/*
 * HOST of a run of the app on this machine: Robolectric stands in for the Android device. It
 * starts the portal stand-in on loopback (port -Dportal.port, else a free one), points
 * Constant.SERVER_URL at it, starts the launcher SplashActivity and prints the screen it opens.
 * Start: see README.md.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.raldazo.Activity.SplashActivity;
import com.raldazo.Utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        PortalServer portal = new PortalServer(Integer.getInteger("portal.port", 0), "stubs/portal-data.json");
        Constant.SERVER_URL = portal.getUrl();
        System.out.println("Portal stand-in at " + Constant.SERVER_URL + "; opening SplashActivity");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent opened = null;
        for (int i = 0; i < 500 && opened == null && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(splash).getNextStartedActivity();
            Thread.sleep(10);
        }
        System.out.println(opened != null ? "SplashActivity opened " + opened.getComponent().getShortClassName()
                : "SplashActivity opened nothing: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        portal.stop();
    }
}

/*
 * Checks the sign-in form against the portal. Right credentials store a 32-character token and the
 * user id in logindetails and start LoadingScreenActivity. Empty fields are refused with a toast
 * and no progress dialog, and a wrong password or a stopped portal each show an alert.
 */
package com.raldazo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends AppTest {

    @Test
    public void rightPasswordSavesTokenAndUserAndOpensLoading() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.username_login.setText("guest");
        login.password_login.setText("guest456");
        login.signin_login.performClick();
        next(login, LoadingScreenActivity.class);
        // The token is checked only by length, 32 characters, because the portal makes its value.
        assertEquals(32, login.logindetails.getString("access_token", "").length());
        assertEquals("2", login.logindetails.getString("user_id", ""));
    }

    @Test
    public void emptyFieldIsRefusedWithItsMessage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Login is checked before password: an empty form reports the login, and a filled login
        // with no password reports the password.
        login.signin_login.performClick();
        assertEquals("Please Enter Login", toast());
        login.username_login.setText("demo");
        login.signin_login.performClick();
        assertEquals("Please Enter Password", toast());
        // No progress dialog was created for either refusal.
        assertFalse(login.pDialog != null);
    }

    @Test
    public void wrongPasswordShowsTheErrorAndSavesNothing() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.username_login.setText("demo");
        login.password_login.setText("wrong");
        login.signin_login.performClick();
        assertEquals("Invalid Login or Password", alert());
        // The empty default means no token was written.
        assertEquals("", login.logindetails.getString("access_token", ""));
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void noServerShowsConnectionError() throws Exception {
        // The portal is stopped before the screen starts, so the request cannot connect and the
        // Connection Error alert shows.
        portal.stop();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.username_login.setText("demo");
        login.password_login.setText("demo123");
        login.signin_login.performClick();
        assertEquals("Connection Error", alert());
    }
}

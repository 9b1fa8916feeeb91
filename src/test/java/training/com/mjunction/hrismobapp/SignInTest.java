/*
 * Robolectric tests of the sign-in screen: a good sign-in stores the user and opens MainActivity,
 * missing fields and a refused password bring up their alerts, a stored user skips straight to
 * MainActivity, an older installed build stops at the update dialog, and with no network the
 * connection alerts show. Helpers such as signIn, signedIn, waitUntil and dialogText come from
 * AppTest, and waitUntil is used wherever a result waits on a request.
 */
package training.com.mjunction.hrismobapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;

import model.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTest {

    @Test
    public void signInSavesTheUserAndOpensMain() throws Exception {
        LoginActivity login = signIn("E1001", "asha@123");
        // MainActivity starts only after the sign-in request answers, so the test polls with
        // peekNextStartedActivity, which leaves the intent in place, before getNextStartedActivity
        // takes it.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        UserModel user = UserModel.getUserData(login);
        assertEquals("Asha Rao", user.getEmployee_name());
        assertEquals("6.0", user.getCasual_leave());
        // no Play services on this host: the security provider update takes the branch that logs
        assertEquals("Google Play Services not available.", ShadowLog.getLogsForTag("SecurityException").get(0).msg);
    }

    @Test
    public void missingFieldsAndWrongPasswordShowTheirAlerts() throws Exception {
        // The empty user id is reported before the password, and a password of a single space
        // still gets the enter-password alert.
        LoginActivity login = signIn("", "");
        assertEquals(login.getString(R.string.text_enter_user_id), dialogText(R.id.tv_msg));
        login = signIn("E1001", " ");
        assertEquals(login.getString(R.string.text_enter_password), dialogText(R.id.tv_msg));
        // This sign-in does reach the server, so the alert is read only once the request has
        // finished; nothing is started and no user is stored.
        LoginActivity refused = signIn("E1001", "wrong");
        waitUntil(() -> !requestRunning());
        assertEquals("Invalid user id or password", dialogText(R.id.tv_msg));
        assertNull(shadowOf(refused).getNextStartedActivity());
        assertNull(UserModel.getUserData(refused));
    }

    @Test
    public void savedUserGoesStraightToMain() throws Exception {
        // signedIn leaves a stored user, so a LoginActivity set up afterwards forwards to
        // MainActivity and finishes without another sign-in.
        signedIn("E1001", "asha@123");
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void oldBuildGetsOnlyTheUpdateDialog() throws Exception {
        signedIn("E1001", "asha@123");
        Context app = RuntimeEnvironment.getApplication();
        // The installed package info is rewritten with versionCode 14, so the next LoginActivity
        // sees an old build: it shows the Update dialog, starts nothing and stays open, even
        // though a user is stored.
        PackageInfo installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        installed.versionCode = 14;
        shadowOf(app.getPackageManager()).installPackage(installed);
        LoginActivity old = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("Update", dialogText(R.id.tv_update));
        assertNull(shadowOf(old).getNextStartedActivity());
        assertFalse(old.isFinishing());
    }

    @Test
    public void withoutNetworkTheConnectionAlertShows() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network the connection alert shows as soon as the activity is set up, and
        // a later click on sign-in gives the network alert.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(login.getString(R.string.text_connection_error), dialogText(R.id.tv_msg));
        login.findViewById(R.id.email_sign_in_button).performClick();
        assertEquals(login.getString(R.string.text_network_error), dialogText(R.id.tv_msg));
    }
}

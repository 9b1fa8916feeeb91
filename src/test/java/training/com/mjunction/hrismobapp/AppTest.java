package training.com.mjunction.hrismobapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import hris.stub.HrisStub;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app against the HR Web API stand-in, started once for the JVM on a free port that
 * hris.base.url points at, with its seed data loaded again before each test.
 */
public abstract class AppTest {
    static final HrisStub stub;

    static {
        try {
            stub = new HrisStub(0, "stubs/seed.json");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("hris.base.url", stub.url());
    }

    @Before
    public void resetServer() throws Exception {
        stub.reset();
    }

    /** Lets the main looper run Volley's replies until the condition holds. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.call()) {
                    return;
                }
            } catch (RuntimeException notYet) {
                // the screen is not built yet
            }
            assertTrue("timed out waiting for the screen", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }

    interface Step {
        void run() throws Exception;
    }

    /** Runs the step with the stand-in down, lets the failed calls' replies in, and takes it up again. */
    static void whileServerDown(Step step) throws Exception {
        int port = new URL(stub.url()).getPort();
        stub.stop();
        try {
            step.run();
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            stub.start(port);
        }
    }

    /** Opens another screen from the footer or the drawer at once, while the current screen's request is out. */
    static void leaveFor(Activity activity, int tab) {
        activity.findViewById(tab).performClick();
        activity.getFragmentManager().executePendingTransactions();
    }

    /** Signs in on the launcher screen and returns it, with MainActivity's start intent pending. */
    static LoginActivity signIn(String user, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.DomainId)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.email_sign_in_button).performClick();
        return login;
    }

    /** Signs in and returns the intent with which LoginActivity starts the next screen. */
    static Intent signedIn(String user, String password) throws Exception {
        LoginActivity login = signIn(user, password);
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Signs in and opens MainActivity as LoginActivity starts it, with its footer counts loaded. */
    static MainActivity openMain(String user, String password) throws Exception {
        Intent intent = signedIn(user, password);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitUntil(() -> !requestRunning());
        return main;
    }

    /** True while the app's please-wait dialog is up. */
    static boolean requestRunning() {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest instanceof android.app.ProgressDialog && latest.isShowing();
    }

    static void click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        waitUntil(() -> !requestRunning());
    }

    static Fragment content(Activity activity, int frame) {
        return activity.getFragmentManager().findFragmentById(frame);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of a view in the dialog shown last. */
    static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        return text(dialog.getWindow().getDecorView(), id);
    }

    static View dialogView(int id) {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(id);
    }

    static View row(ListView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list.getAdapter().getView(position, null, list);
    }

    static int rows(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** Picks a date in the date picker that the view opens, as a user would. */
    static void pickDate(Activity activity, int id, int year, int month, int day) {
        activity.findViewById(id).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asks the stand-in directly, to see what the app's calls changed there. */
    static JsonObject post(String endpoint, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(stub.url() + endpoint).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}

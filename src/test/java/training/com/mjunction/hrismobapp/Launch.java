/*
 * Runs the app as it would start on a device and prints what ends up on screen, asserting nothing.
 * It resolves the launcher activity from the package's launch intent and starts it. It then fills
 * the sign-in form from the hris.user and hris.password properties, each empty when unset. The
 * main looper is pumped until the next activity is started or the please-wait dialog closes.
 * Whichever screen results is printed text by text, followed by the latest dialog if it is still
 * showing.
 */
package training.com.mjunction.hrismobapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app in its host, Robolectric: starts the launcher activity as Android does, signs in with
 * -Dhris.user and -Dhris.password against -Dhris.base.url, and prints the texts then on screen.
 * Not one of the tests; the README tells how to run it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void run() throws Exception {
        String app = RuntimeEnvironment.getApplication().getPackageName();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(app);
        // start uses the launch intent's component, so the activity is the one the manifest marks
        // as launcher.
        Activity login = start(launcher);
        ((EditText) login.findViewById(R.id.DomainId)).setText(System.getProperty("hris.user", ""));
        ((EditText) login.findViewById(R.id.password)).setText(System.getProperty("hris.password", ""));
        login.findViewById(R.id.email_sign_in_button).performClick();
        // Pumping stops once an activity is started after a successful sign-in. It also stops once
        // the please-wait dialog is gone, as after a refused sign-in that starts nothing.
        pump(() -> shadowOf(login).peekNextStartedActivity() != null || !busy());
        Intent next = shadowOf(login).getNextStartedActivity();
        // When nothing was started, the sign-in screen itself is printed, together with any alert
        // it shows.
        Activity screen = next == null ? login : start(next);
        pump(() -> !busy());
        System.out.println("=== " + screen.getClass().getSimpleName() + " ===");
        print(screen.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("=== dialog ===");
            print(dialog.getWindow().getDecorView());
        }
    }

    private static Activity start(Intent intent) throws Exception {
        // The class is loaded from the intent's component name, so the intent must name an
        // explicit component that extends Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static boolean busy() {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest instanceof android.app.ProgressDialog && latest.isShowing();
    }

    /**
     * The loop always runs at least once and sleeps 50 ms per turn so network replies can reach
     * the looper. Reaching the 60-second deadline just ends the loop without failing.
     */
    private static void pump(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 60000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        } while (!done.call() && System.currentTimeMillis() < deadline);
    }

    /** Each visible text, under the name of its view. */
    private static void print(View view) {
        // A hidden view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            TextView text = (TextView) view;
            // Applying the view's transformation method prints the text as displayed, for example
            // a masked password field, rather than its raw content.
            CharSequence shown = text.getTransformationMethod() == null ? text.getText()
                    : text.getTransformationMethod().getTransformation(text.getText(), text);
            // Views without an id print with an empty name before the colon.
            String name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            System.out.println(name + ": " + new StringBuilder(shown));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

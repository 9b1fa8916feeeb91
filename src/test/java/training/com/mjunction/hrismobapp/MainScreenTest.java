/*
 * Tests MainActivity's frame around the content: the home screen's balances and times, the footer
 * approval counts and tabs, the birthday wish, the drawer with its groups, logout and the double
 * back press. Each test signs in through openMain against seed data reloaded before each test.
 * Some tests change employee records on the stub server and refresh to see the change reach the
 * screen and the stored user data. Icons and backgrounds are compared through the resource ids
 * that Robolectric records for the inflated drawables.
 */
package training.com.mjunction.hrismobapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fragment.DataCardFragment;
import fragment.HomeFragment;
import fragment.LeaveApplyFragment;
import fragment.MobileFragment;
import fragment.PendingLeaveApprovalFragment;
import fragment.TravelListFragment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import model.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTest {

    /**
     * Side follows getCompoundDrawables' order: 0 left, 1 top, 2 right, 3 bottom. The result is
     * the resource the drawable was created from.
     */
    static int shownIcon(TextView view, int side) {
        Drawable icon = view.getCompoundDrawables()[side];
        return shadowOf(icon).getCreatedFromResId();
    }

    /** Runs the drawer's animation, which nothing draws here, to its end. */
    static void settle(DrawerLayout drawer) {
        // One hundred steps of 16 ms advance about 1.6 s of looper time. computeScroll moves the
        // drawer along its animation on each step, since no frame is drawn to do it.
        for (int i = 0; i < 100; i++) {
            shadowOf(drawer.getContext().getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    /**
     * Counts every dialog shown so far whose layout holds tv_user_name, meaning the birthday wish.
     */
    static long wishes() {
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.getWindow().getDecorView().findViewById(R.id.tv_user_name) != null).count();
    }

    @Test
    public void homeShowsBalancesAndTimesAndRefreshReloadsThem() throws Exception {
        MainActivity main = openMain("E1001", "asha@123");
        assertTrue(content(main, R.id.ll_content_frame) instanceof HomeFragment);
        assertEquals("Welcome Asha Rao", text(main.getWindow().getDecorView(), R.id.tv_header));
        View home = content(main, R.id.ll_content_frame).getView();
        assertEquals("12.5", text(home, R.id.tv_privilege_leave));
        assertEquals("6.0", text(home, R.id.tv_casual_leave));
        assertEquals("8.0", text(home, R.id.tv_sick_leave));
        assertEquals("09:05", text(home, R.id.tv_time_in_yesterday));
        assertEquals("18:40", text(home, R.id.tv_time_out_yesterday));
        assertEquals("09:12", text(home, R.id.tv_time_in_today));

        // Changes the server's record, then refreshes to check that the screen and the stored user
        // data both take the new values.
        stub.employee("E1001").addProperty("plBal", "11.5");
        stub.employee("E1001").addProperty("currTimeOut", "18:02");
        click(main, R.id.iv_refresh);
        assertEquals("11.5", text(home, R.id.tv_privilege_leave));
        assertEquals("18:02", text(home, R.id.tv_time_out_today));
        assertEquals("11.5", UserModel.getUserData(main).getPrivilege_leave());

        // The refresh fails with the server stopped, and the screen is left at once. The
        // network-error alert must still show.
        whileServerDown(() -> {
            main.findViewById(R.id.iv_refresh).performClick();
            leaveFor(main, R.id.tv_apply_leave);
        });
        assertEquals(main.getString(R.string.text_network_error), dialogText(R.id.tv_msg));
    }

    @Test
    public void footerCountsOpenTheirScreensAndMarkTheirTab() throws Exception {
        MainActivity main = openMain("E2001", "ravi@123");
        // The counts arrive asynchronously, so the test waits on the travel count before reading
        // the others.
        waitUntil(() -> text(main.getWindow().getDecorView(), R.id.tv_tr_approval_count).equals("7"));
        View screen = main.getWindow().getDecorView();
        assertEquals("3", text(screen, R.id.tv_leave_approval_count));
        assertEquals("2", text(screen, R.id.tv_mobile_approval_count));
        assertEquals("1", text(screen, R.id.tv_datacard_count));

        // The three arrays line up by index: tab, its selected top icon and the fragment it opens.
        int[] tabs = {R.id.tv_leave_approval, R.id.tv_mobile_approval, R.id.tv_datacard_approval, R.id.tv_tr_approval};
        int[] selected = {R.drawable.ic_leave_approval_blue, R.drawable.ic_mobile_approval_blue,
                R.drawable.ic_data_card_approval_blue, R.drawable.ic_tr_approval_blue};
        Class<?>[] screens = {PendingLeaveApprovalFragment.class, MobileFragment.class, DataCardFragment.class, TravelListFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            assertTrue(screens[i].isInstance(content(main, R.id.ll_content_frame)));
            assertEquals(selected[i], shownIcon(main.findViewById(tabs[i]), 1));
        }
        // After the loop another tab is selected, so the leave tab is back on its plain icon.
        assertEquals(R.drawable.ic_leave_approval, shownIcon(main.findViewById(R.id.tv_leave_approval), 1));
    }

    @Test
    public void aTabAtZeroDoesNothing() throws Exception {
        // E1001 has no approvals. Clicking a tab at zero leaves the home screen in place.
        MainActivity main = openMain("E1001", "asha@123");
        assertEquals("0", text(main.getWindow().getDecorView(), R.id.tv_leave_approval_count));
        click(main, R.id.tv_leave_approval);
        click(main, R.id.tv_tr_approval);
        assertTrue(content(main, R.id.ll_content_frame) instanceof HomeFragment);
    }

    @Test
    public void birthdayWishShowsOnceWithNameFontAndPlaceholder() throws Exception {
        // A birth date of today's day and month, in 1990, makes today E1001's birthday.
        stub.employee("E1001").addProperty("empDOB", new SimpleDateFormat("dd-MM").format(new Date()) + "-1990 00:00:00");
        MainActivity main = openMain("E1001", "asha@123");
        Dialog wish = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.getWindow().getDecorView().findViewById(R.id.tv_user_name) != null).findFirst().get();
        TextView name = wish.getWindow().getDecorView().findViewById(R.id.tv_user_name);
        assertEquals("Asha Rao", name.getText().toString());
        assertNotNull(name.getTypeface());
        ImageView picture = wish.getWindow().getDecorView().findViewById(R.id.imageView);
        // The picture shows the loader drawable as its placeholder.
        assertEquals(R.drawable.ic_loader, shadowOf(picture.getDrawable()).getCreatedFromResId());

        // Signing in again as the same user must not show a second wish, so only one wish dialog
        // appears across both sign-ins.
        openMain("E1001", "asha@123");
        assertEquals("the wish is shown once", 1, wishes());

        click(main, R.id.iv_refresh);
        // After a refresh, the latest dialog is again one that holds the user's name.
        assertEquals("Asha Rao", dialogText(R.id.tv_user_name));
    }

    @Test
    public void drawerGroupsItemsLogoutAndBack() throws Exception {
        MainActivity main = openMain("E1001", "asha@123");
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.iv_menu).performClick();
        settle(drawer);
        // The menu icon opens the drawer, and settle runs its animation to the end.
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        TextView leave = main.findViewById(R.id.tv_leave);
        leave.performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_leave).getVisibility());
        // Each group header toggles its item list, and its right-hand icon switches between minus
        // and plus.
        assertEquals(R.drawable.ic_minus, shownIcon(leave, 2));
        leave.performClick();
        assertEquals(View.GONE, main.findViewById(R.id.ll_leave).getVisibility());
        assertEquals(R.drawable.ic_plus, shownIcon(leave, 2));
        for (int group : new int[]{R.id.tv_mobile, R.id.tv_data_card, R.id.tv_travel}) {
            main.findViewById(group).performClick();
        }
        // Opening a group leaves the others as they are, so the travel group shows after the loop.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_travel).getVisibility());

        click(main, R.id.tv_apply_leave);
        assertTrue(content(main, R.id.ll_content_frame) instanceof LeaveApplyFragment);
        settle(drawer);
        // Choosing an item opens its screen and closes the drawer.
        assertFalse(drawer.isDrawerVisible(Gravity.START));
        click(main, R.id.tv_certify_data_card);
        assertTrue(content(main, R.id.ll_content_frame) instanceof DataCardFragment);
        click(main, R.id.tv_home);
        assertTrue(content(main, R.id.ll_content_frame) instanceof HomeFragment);

        main.findViewById(R.id.tv_logout).performClick();
        // Answering no keeps the stored user data.
        dialogView(R.id.tv_no).performClick();
        assertNotNull(UserModel.getUserData(main));
        main.findViewById(R.id.tv_logout).performClick();
        // Answering yes clears the stored user, starts LoginActivity and finishes MainActivity.
        dialogView(R.id.tv_yes).performClick();
        assertNull(UserModel.getUserData(main));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        MainActivity main = openMain("E1001", "asha@123");
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // Advancing the looper by 2.1 s lets the first press lapse. The next press counts as a
        // first press again, and only the press after it finishes the activity.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse("the first press has lapsed", main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}

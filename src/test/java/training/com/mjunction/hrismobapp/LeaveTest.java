/*
 * Covers applying for leave and approving it, against seed data reloaded before each test.
 * Employee E1001 chooses a leave type, which loads its balance, and picks a date range. Validate
 * checks the range, and Save then moves the entry into the apply list. Submitting with a reason
 * sends the application and returns to the add form. Approver E2001 works the pending list. The
 * results are read back from the server through the PendingLeaves call and the employee records in
 * the stub server.
 */
package training.com.mjunction.hrismobapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonArray;

import fragment.AddLeaveTypeFragment;
import fragment.ApplyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LeaveTest extends AppTest {

    /**
     * The leave-type spinner fills from the server; waiting for four entries ensures the positions
     * 1 and 3 used by the tests exist.
     */
    static MainActivity openApplyLeave(String user, String password) throws Exception {
        MainActivity main = openMain(user, password);
        click(main, R.id.tv_apply_leave);
        waitUntil(() -> ((Spinner) main.findViewById(R.id.sp_leave_type_select)).getCount() == 4);
        return main;
    }

    /**
     * Selecting a type fetches its balance, so the test waits for the expected value rather than
     * reading it at once.
     */
    static void chooseLeaveType(MainActivity main, int position, String balance) throws Exception {
        ((Spinner) main.findViewById(R.id.sp_leave_type_select)).setSelection(position);
        waitUntil(() -> text(main.getWindow().getDecorView(), R.id.tv_balance).equals(balance));
    }

    /**
     * Dates come as yyyy-MM-dd with a 1-based month. For example, "2026-12-21" becomes
     * pickDate(2026, 12, 21), which sets the picker to month index 11.
     */
    static void validate(MainActivity main, String from, String to) throws Exception {
        String[] f = from.split("-");
        String[] t = to.split("-");
        pickDate(main, R.id.tv_from_date, Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]));
        pickDate(main, R.id.tv_to_date, Integer.parseInt(t[0]), Integer.parseInt(t[1]), Integer.parseInt(t[2]));
        click(main, R.id.tv_validate_save);
    }

    /**
     * Returns the drawable resource a view's background was inflated from, which shows which half
     * of the tab pair is marked.
     */
    static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void addValidateSaveAndApplyForLeave() throws Exception {
        MainActivity main = openApplyLeave("E1001", "asha@123");
        View screen = main.getWindow().getDecorView();
        // Position 1 is Casual Leave, with a balance of 6.0.
        chooseLeaveType(main, 1, "6.0");
        ((Spinner) main.findViewById(R.id.sp_to_shift)).setSelection(1);
        validate(main, "2026-12-21", "2026-12-22");
        assertEquals("2.0", text(screen, R.id.tv_no_of_days));
        assertEquals(main.getString(R.string.action_save), text(screen, R.id.tv_validate_save));
        assertFalse(main.findViewById(R.id.sp_leave_type_select).isEnabled());
        // A validated entry locks the type and the from date, and the button turns into Save.
        assertFalse(main.findViewById(R.id.tv_from_date).isEnabled());

        click(main, R.id.tv_validate_save);
        assertTrue(content(main, R.id.ll_content_mobile) instanceof ApplyFragment);
        // Saving switches to the apply list and marks its tab with the right-hand blue background.
        assertEquals(R.drawable.rect_rounded_right_blue, background(main.findViewById(R.id.tv_approve_reject)));
        ListView added = main.findViewById(R.id.lv_apply);
        assertEquals(1, added.getAdapter().getCount());
        View row = row(added, 0);
        assertEquals("Casual Leave", text(row, R.id.tv_cell1));
        assertEquals("2026-12-21", text(row, R.id.tv_cell2));
        assertEquals("2.0", text(row, R.id.tv_cell4));

        main.findViewById(R.id.tv_submit).performClick();
        dialogView(R.id.tv_submit).performClick();
        // Submitting an empty reason only raises an alert. Submit is pressed again to reopen the
        // reason form.
        assertEquals(main.getString(R.string.txt_valid_reason), dialogText(R.id.tv_msg));
        main.findViewById(R.id.tv_submit).performClick();
        ((android.widget.EditText) dialogView(R.id.et_comment)).setText("Family function");
        dialogView(R.id.tv_submit).performClick();
        waitUntil(() -> content(main, R.id.ll_content_mobile) instanceof AddLeaveTypeFragment);
        // After a successful apply the screen returns to the add form. The toast counts the
        // entries sent.
        assertEquals("1 leave(s) applied", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.rect_rounded_left_blue, background(main.findViewById(R.id.tv_certify)));

        JsonArray pending = post("PendingLeaves", "{\"EmpCode\":\"E2001\"}").getAsJsonArray("data");
        // The approver had three pending leaves in the seed; the new one comes last.
        assertEquals(4, pending.size());
        assertEquals("Family function", pending.get(3).getAsJsonObject().get("Purpose").getAsString());
    }

    @Test
    public void validateShowsEachAlertAndRefreshResetsTheForm() throws Exception {
        MainActivity main = openApplyLeave("E1001", "asha@123");
        View screen = main.getWindow().getDecorView();
        click(main, R.id.tv_validate_save);
        assertEquals(main.getString(R.string.select_leave_type), dialogText(R.id.tv_msg));
        chooseLeaveType(main, 1, "6.0");
        click(main, R.id.tv_validate_save);
        assertEquals(main.getString(R.string.select_from_date), dialogText(R.id.tv_msg));
        // A to date before the from date is refused.
        validate(main, "2026-12-22", "2026-12-21");
        assertEquals(main.getString(R.string.select_to_from_date), dialogText(R.id.tv_msg));
        // The range 19–20 December 2026, a Saturday and a Sunday, draws the holiday alert.
        validate(main, "2026-12-19", "2026-12-20");
        assertEquals(main.getString(R.string.holiday_checking), dialogText(R.id.tv_msg));
        // Twelve calendar days exceed the casual balance. The alert quotes the balance left.
        validate(main, "2026-12-21", "2027-01-01");
        assertEquals("Insufficient leave balance: 6.0 day(s) left", dialogText(R.id.tv_msg));
        // Position 3 has a balance of 8.0. Four days of it, 21–24 December, raise the alert for
        // more than three days, and the button stays Validate.
        chooseLeaveType(main, 3, "8.0");
        validate(main, "2026-12-21", "2026-12-24");
        assertEquals(main.getString(R.string.SickLeaveGreterThan3Days), dialogText(R.id.tv_msg));
        assertEquals(main.getString(R.string.action_validate), text(screen, R.id.tv_validate_save));

        // A single day with the default shifts counts 0.5.
        validate(main, "2026-12-21", "2026-12-21");
        assertEquals("0.5", text(screen, R.id.tv_no_of_days));
        // Refresh clears the validated form: the button returns to Validate, the from date empties
        // and the type is unlocked.
        click(main, R.id.iv_refresh);
        assertEquals(main.getString(R.string.action_validate), text(screen, R.id.tv_validate_save));
        assertEquals("", text(screen, R.id.tv_from_date));
        assertTrue(main.findViewById(R.id.sp_leave_type_select).isEnabled());

        // Changes the employee code on the server so that the signed-in code no longer matches.
        // The refresh then ends in the server-error alert.
        stub.employee("E1001").addProperty("ecn", "E1001-off-file");
        click(main, R.id.iv_refresh);
        assertEquals(main.getString(R.string.text_server_error_message), dialogText(R.id.tv_msg));
        // Restores the code, and the balance loads again for the same screen.
        stub.employee("E1001-off-file").addProperty("ecn", "E1001");
        chooseLeaveType(main, 1, "6.0");
    }

    @Test
    public void applyTabWithNothingAddedShowsNoData() throws Exception {
        MainActivity main = openApplyLeave("E1001", "asha@123");
        click(main, R.id.tv_approve_reject);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_no_data).getVisibility());
        // With nothing saved, the apply tab shows the no-data text and hides Submit.
        assertEquals(View.GONE, main.findViewById(R.id.tv_submit).getVisibility());
    }

    @Test
    public void approverApprovesAndRejectsCheckedLeaves() throws Exception {
        MainActivity main = openMain("E2001", "ravi@123");
        // The approver's leave count loads asynchronously; the seed gives 3.
        waitUntil(() -> text(main.getWindow().getDecorView(), R.id.tv_leave_approval_count).equals("3"));
        click(main, R.id.tv_leave_approval);
        assertEquals(3, rows(main, R.id.lv_list));
        click(main, R.id.tv_approve);
        assertEquals(main.getString(R.string.select_row_check), dialogText(R.id.tv_msg));

        ListView list = main.findViewById(R.id.lv_list);
        View first = row(list, 0);
        assertEquals("View", text(first, R.id.tv_text5));
        first.findViewById(R.id.tv_text5).performClick();
        // The view dialog shows the first pending leave, E1001's "Family function" application.
        assertEquals("Asha Rao", dialogText(R.id.tv_employee_name));
        assertEquals("Family function", dialogText(R.id.tv_reason));
        first.findViewById(R.id.cb_check).performClick();
        click(main, R.id.tv_approve);
        dialogView(R.id.tv_submit).performClick();
        assertEquals(main.getString(R.string.text_comment), dialogText(R.id.tv_msg));
        // The empty-comment alert replaced the remark form, so Approve is clicked again to reopen
        // it.
        click(main, R.id.tv_approve);
        ((android.widget.EditText) dialogView(R.id.et_comment)).setText("Enjoy");
        dialogView(R.id.tv_submit).performClick();
        waitUntil(() -> rows(main, R.id.lv_list) == 2);
        waitUntil(() -> text(main.getWindow().getDecorView(), R.id.tv_leave_approval_count).equals("2"));
        // E1001's casual balance was 6.0, so approving the first leave deducted two days.
        assertEquals("4.0", stub.employee("E1001").get("clBal").getAsString());
        // The checkbox of each row carries the employee's name; after the approval, Vikram Shah's
        // leave comes first.
        assertEquals("Vikram Shah", ((android.widget.CheckBox) row(list, 0).findViewById(R.id.cb_check)).getText().toString());

        ((android.widget.CheckBox) main.findViewById(R.id.cb_selectall)).setChecked(true);
        click(main, R.id.tv_reject);
        ((android.widget.EditText) dialogView(R.id.et_comment)).setText("Busy month");
        dialogView(R.id.tv_submit).performClick();
        waitUntil(() -> main.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        waitUntil(() -> text(main.getWindow().getDecorView(), R.id.tv_leave_approval_count).equals("0"));
        assertEquals("20.0", stub.employee("E1002").get("plBal").getAsString());

        // The refresh fails with the server stopped, and the screen is left before its reply
        // arrives. The network-error alert must still appear.
        whileServerDown(() -> {
            main.findViewById(R.id.iv_refresh).performClick();
            leaveFor(main, R.id.tv_mobile_approval);
        });
        assertEquals(main.getString(R.string.text_network_error), dialogText(R.id.tv_msg));
    }
}

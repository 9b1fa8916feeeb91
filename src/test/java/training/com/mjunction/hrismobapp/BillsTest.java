/*
 * Drives the mobile and data-card bill screens against the stub server, whose seed data is
 * reloaded before each test. An employee (E1001) certifies their own bills and an approver (E2001)
 * approves or rejects them. Each test signs in through openMain and opens a screen from the footer
 * or drawer. It then works the list rows and the dialogs, mostly through click, which waits until
 * the please-wait dialog closes. Finally it reads the server's side back through awaitingApproval,
 * so the counts asserted hold only from a fresh seed.
 */
package training.com.mjunction.hrismobapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Locale;

import fragment.DataCardApproveRejectFragment;
import fragment.MobileApproveReject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BillsTest extends AppTest {

    /** Every bill test runs on a device whose language writes decimals with a comma. */
    @Before
    public void commaDecimals() {
        // The amounts asserted below, such as "100.00", are written with a point. They therefore
        // check that the bill screens keep the point when the default locale would format them as
        // "100,00".
        Locale.setDefault(Locale.GERMANY);
    }

    /** The certify button of the bill list, below the tab of the same id. */
    static void certify(MainActivity main) throws Exception {
        // Searching from the fragment's root rather than the activity avoids the tab that shares
        // R.id.tv_certify. No wait follows, because the certify form or its alert opens without a
        // request.
        content(main, R.id.ll_content_mobile).getView().findViewById(R.id.tv_certify).performClick();
    }

    /**
     * Lists the bills waiting for approver E2001 on the server, taken from the reply's "data"
     * array. The tests pass "1" for mobile bills and "2" for data-card bills.
     */
    static JsonArray awaitingApproval(String connectionId) throws Exception {
        return post("GetPendingMobDataCardList", "{\"EmpCode\":\"E2001\",\"ConnectionId\":\"" + connectionId + "\"}").getAsJsonArray("data");
    }

    /** Answers the remark dialog of the approve or reject buttons. */
    static void remark(MainActivity main, int button, String text) throws Exception {
        // click returns only once the please-wait dialog is gone, so the latest dialog afterwards
        // is the remark form.
        click(main, button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_comment)).setText(text);
        dialog.findViewById(R.id.tv_submit).performClick();
    }

    /** Ticks the first bill and views the second; the certify form then shows the ticked bill's excess. */
    static void tickFirstViewSecond(MainActivity main, ListView bills, String viewedExcess, String tickedExcess) throws Exception {
        // row builds a fresh view from the adapter each time, so the tick and the view click both
        // reach the adapter's listeners for those positions.
        row(bills, 0).findViewById(R.id.cb_check).performClick();
        row(bills, 1).findViewById(R.id.tv_text5).performClick();
        assertEquals(viewedExcess, dialogText(R.id.tv_excess_usage));
        certify(main);
        // The certify form has replaced the view dialog as the latest one, so dialogText now reads
        // from the form.
        assertEquals("the ticked bill's excess, not the viewed one's", tickedExcess, dialogText(R.id.tv_excess_usage));
    }

    @Test
    public void certifyMyMobileBills() throws Exception {
        MainActivity main = openMain("E1001", "asha@123");
        click(main, R.id.tv_certify_mobile);
        ListView bills = main.findViewById(R.id.lv_mobile_certify);
        assertEquals(2, bills.getAdapter().getCount());
        certify(main);
        // Certifying with no row ticked only raises the select-a-row alert.
        assertEquals(main.getString(R.string.select_row_check), dialogText(R.id.tv_msg));

        assertEquals("Nov 2026", text(row(bills, 0), R.id.tv_text3));
        // In this seed the second bill's excess shows unformatted as "0.0", while the ticked first
        // bill's excess is 150.00.
        tickFirstViewSecond(main, bills, "0.0", "150.00");
        ((EditText) dialogView(R.id.et_personal)).setText("200");
        dialogView(R.id.tv_submit).performClick();
        // A personal amount of 200 is above the ticked bill's excess of 150, so submitting is
        // refused.
        assertEquals(main.getString(R.string.personal_call_amount_validation), dialogText(R.id.tv_msg));

        certify(main);
        ((EditText) dialogView(R.id.et_personal)).setText("50");
        // The official amount follows the typed personal amount: 150.00 − 50 = 100.00.
        assertEquals("100.00", dialogText(R.id.tv_official));
        ((EditText) dialogView(R.id.et_remarks)).setText("Two personal calls");
        dialogView(R.id.tv_submit).performClick();
        // After a successful submit the list reloads without the certified bill, leaving one row.
        waitUntil(() -> bills.getAdapter().getCount() == 1);
        JsonObject sent = awaitingApproval("1").get(0).getAsJsonObject();
        assertEquals("B101", sent.get("billid").getAsString());
        assertEquals("100.00", sent.get("finalOfficialCallAmt").getAsString());

        // The bill left is the one whose excess showed 0.0. Typing "." counts as zero personal, so
        // the official amount is 0 − 0 = 0.00.
        row(bills, 0).findViewById(R.id.cb_check).performClick();
        certify(main);
        ((EditText) dialogView(R.id.et_personal)).setText(".");
        assertEquals("0.00", dialogText(R.id.tv_official));
        dialogView(R.id.tv_submit).performClick();
        waitUntil(() -> main.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        // The server held two bills for this approver before B101 arrived. The count stays 3 after
        // the second submit.
        assertEquals("a bill with no official amount needs no approval", 3, awaitingApproval("1").size());

        // The refresh is sent with the server stopped, and the screen is left at once. The failed
        // reply lands after the switch and must still raise the network-error alert.
        whileServerDown(() -> {
            main.findViewById(R.id.iv_refresh).performClick();
            leaveFor(main, R.id.tv_certify_data_card);
        });
        assertEquals(main.getString(R.string.text_network_error), dialogText(R.id.tv_msg));
    }

    @Test
    public void approveOrRejectMobileBills() throws Exception {
        MainActivity main = openMain("E2001", "ravi@123");
        // The footer counts load asynchronously after MainActivity opens, so the test waits for
        // the seeded two mobile bills.
        waitUntil(() -> text(main.getWindow().getDecorView(), R.id.tv_mobile_approval_count).equals("2"));
        click(main, R.id.tv_mobile_approval);
        assertTrue(content(main, R.id.ll_content_mobile) instanceof MobileApproveReject);
        ListView bills = main.findViewById(R.id.lv_list);
        assertEquals(2, bills.getAdapter().getCount());
        click(main, R.id.tv_approve);
        assertEquals(main.getString(R.string.select_row_check), dialogText(R.id.tv_msg));

        View first = row(bills, 0);
        first.findViewById(R.id.tv_view_bill).performClick();
        assertEquals("200.00", dialogText(R.id.tv_excess_usage));
        // The view dialog shows the certified amounts of the first bill, an excess of 200.00 and a
        // final personal amount of 50.00.
        assertEquals("50.00", dialogText(R.id.tv_final_personal_call_amount));
        ((CheckBox) first.findViewById(R.id.cb_name)).performClick();
        click(main, R.id.tv_approve);
        // The remark dialog is kept in a variable because the empty-comment alert below becomes
        // the latest dialog. The comment is then typed into the form still held here.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_submit).performClick();
        assertEquals(main.getString(R.string.text_comment), dialogText(R.id.tv_msg));
        ((EditText) dialog.findViewById(R.id.et_comment)).setText("Fine");
        dialog.findViewById(R.id.tv_submit).performClick();
        waitUntil(() -> bills.getAdapter().getCount() == 1);
        // Approving one bill lowers both the list and the footer count from 2 to 1.
        waitUntil(() -> text(main.getWindow().getDecorView(), R.id.tv_mobile_approval_count).equals("1"));
        JsonArray left = awaitingApproval("1");
        assertEquals(1, left.size());
        assertEquals("B106", left.get(0).getAsJsonObject().get("billid").getAsString());

        row(bills, 0).findViewById(R.id.cb_name).performClick();
        remark(main, R.id.tv_reject, "Not official");
        waitUntil(() -> main.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        // Certifies B101 directly on the server so that it reappears in the approver's queue. The
        // refresh should then show one row again.
        post("SaveCertifyMobDataCardData", "{\"billId\":\"B101\",\"finalOfficialCallAmt\":\"150.00\","
                + "\"billacceptstatus\":\"Accepted\",\"billapprovalstatus\":\"Pending\"}");
        click(main, R.id.iv_refresh);
        assertEquals(1, bills.getAdapter().getCount());
        // Once the emptied list has rows again, the select-all box is shown again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.cb_selectall).getVisibility());
    }

    @Test
    public void certifyMyDataCardBills() throws Exception {
        MainActivity main = openMain("E1001", "asha@123");
        click(main, R.id.tv_certify_data_card);
        ListView bills = main.findViewById(R.id.lv_mobile_certify);
        assertEquals(3, bills.getAdapter().getCount());
        // The data-card seed has three bills. The first has an excess of 80.00 and the second
        // 50.00.
        tickFirstViewSecond(main, bills, "50.00", "80.00");
        ((EditText) dialogView(R.id.et_personal)).setText(".");
        ((EditText) dialogView(R.id.et_personal)).setText("30");
        // The personal amount was first typed as "." and then replaced with "30", so the official
        // amount sent is 80 − 30 = 50.00.
        dialogView(R.id.tv_submit).performClick();
        waitUntil(() -> !requestRunning());
        assertEquals("the reply replaces the list", 2, bills.getAdapter().getCount());
        assertFalse("no row stays ticked", ((CheckBox) row(bills, 0).findViewById(R.id.cb_check)).isChecked());
        // After the reply, certifying again raises the select-a-row alert. This shows the ticks
        // were cleared in the list's data and not only on screen.
        certify(main);
        assertEquals(main.getString(R.string.select_row_check), dialogText(R.id.tv_msg));
        JsonObject sent = awaitingApproval("2").get(0).getAsJsonObject();
        assertEquals("B103", sent.get("billid").getAsString());
        // B103 is the bill that was ticked first, now pending approval with 80 − 30 = 50.00.
        assertEquals("50.00", sent.get("finalOfficialCallAmt").getAsString());
    }

    @Test
    public void approveOrRejectDataCardBills() throws Exception {
        MainActivity main = openMain("E2001", "ravi@123");
        waitUntil(() -> text(main.getWindow().getDecorView(), R.id.tv_datacard_count).equals("1"));
        click(main, R.id.tv_datacard_approval);
        assertTrue(content(main, R.id.ll_content_mobile) instanceof DataCardApproveRejectFragment);
        assertEquals(1, rows(main, R.id.lv_list));
        // The only seeded data-card bill shows an excess of 120.00 in its view dialog.
        row(main.findViewById(R.id.lv_list), 0).findViewById(R.id.tv_view_bill).performClick();
        assertEquals("120.00", dialogText(R.id.tv_excess_usage));
        click(main, R.id.tv_reject);
        assertEquals(main.getString(R.string.select_row_check), dialogText(R.id.tv_msg));
        ((CheckBox) main.findViewById(R.id.cb_selectall)).setChecked(true);
        remark(main, R.id.tv_reject, "Over the limit");
        waitUntil(() -> main.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        waitUntil(() -> text(main.getWindow().getDecorView(), R.id.tv_datacard_count).equals("0"));
        // Rejecting the only bill leaves nothing for connection "2" on the server.
        assertEquals(0, awaitingApproval("2").size());
    }
}

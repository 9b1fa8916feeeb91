/*
 * Robolectric tests of the travel approval screens in MainActivity. openTravelList signs in as an
 * approver, waits for a pending count of 7 and opens the list, which first shows 5 rows;
 * showDetails opens the detail fragment for one row. The tests load the rest of the list, read
 * each request's legs, approve and reject with remarks, and check that a user with nothing pending
 * sees the no-data view on every approval screen.
 */
package training.com.mjunction.hrismobapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import fragment.TravelAcceptRejectFragment;
import fragment.TravelListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TravelTest extends AppTest {

    /**
     * The count arrives by its own request after sign-in, so it is awaited before the click; the
     * list then shows 5 of the 7 pending requests.
     */
    static MainActivity openTravelList() throws Exception {
        MainActivity main = openMain("E2001", "ravi@123");
        waitUntil(() -> text(main.getWindow().getDecorView(), R.id.tv_tr_approval_count).equals("7"));
        click(main, R.id.tv_tr_approval);
        waitUntil(() -> rows(main, R.id.lv_travel) == 5);
        return main;
    }

    /**
     * Positions count from 0; the wait ends once the detail fragment has replaced the content
     * frame.
     */
    static void showDetails(MainActivity main, int position) throws Exception {
        row(main.findViewById(R.id.lv_travel), position).findViewById(R.id.tv_show_details).performClick();
        waitUntil(() -> content(main, R.id.ll_content_frame) instanceof TravelAcceptRejectFragment);
    }

    @Test
    public void listPagesAndShowsEachRequestsDetails() throws Exception {
        MainActivity main = openTravelList();
        View first = row(main.findViewById(R.id.lv_travel), 0);
        assertEquals("TR/2026/101", text(first, R.id.tv_tr_no));
        assertEquals("Asha Rao", text(first, R.id.tv_employee_name));
        assertEquals("Mumbai", text(first, R.id.tv_to));
        assertEquals("42000", text(first, R.id.tv_amount));
        // Tapping the purpose shows its full text in the message dialog.
        first.findViewById(R.id.tv_purpose).performClick();
        assertEquals("Client review at the Mumbai office", dialogText(R.id.tv_msg));
        // Run through whileServerDown, the refresh gets only the network alert; the next refresh
        // fills in the remaining rows, so all 7 show and the last is TR/2026/107.
        whileServerDown(() -> main.findViewById(R.id.iv_refresh).performClick());
        assertEquals(main.getString(R.string.text_network_error), dialogText(R.id.tv_msg));
        click(main, R.id.iv_refresh);
        waitUntil(() -> rows(main, R.id.lv_travel) == 7);
        assertEquals("TR/2026/107", text(row(main.findViewById(R.id.lv_travel), 6), R.id.tv_tr_no));

        // The detail fragment reuses lv_travel for the request's travel legs: the first request
        // has 2, one accommodation row whose fourth cell reads Company, and one car row.
        showDetails(main, 0);
        assertEquals(2, rows(main, R.id.lv_travel));
        click(main, R.id.tv_accommodation);
        assertEquals(1, rows(main, R.id.lv_accommodation));
        assertEquals("Company", text(row(main.findViewById(R.id.lv_accommodation), 0), R.id.tv_cell4));
        click(main, R.id.tv_car);
        assertEquals(1, rows(main, R.id.lv_car));

        // Going back through the approval link reloads the first 5 rows; the second request has no
        // travel legs, a car row at Salt Lake and no accommodation.
        main.findViewById(R.id.tv_tr_approval).performClick();
        waitUntil(() -> rows(main, R.id.lv_travel) == 5);
        showDetails(main, 1);
        assertEquals(0, rows(main, R.id.lv_travel));
        click(main, R.id.tv_car);
        assertEquals("Salt Lake", text(row(main.findViewById(R.id.lv_car), 0), R.id.tv_cell3));
        click(main, R.id.tv_accommodation);
        assertEquals(0, rows(main, R.id.lv_accommodation));
    }

    @Test
    public void approveOrRejectARequest() throws Exception {
        MainActivity main = openTravelList();
        showDetails(main, 0);
        // Without remarks, approving only brings up the remarks alert; once remarks are typed, the
        // second click approves, shows the toast and returns to the list.
        click(main, R.id.tv_approve);
        assertEquals(main.getString(R.string.text_remarks), dialogText(R.id.tv_msg));
        ((EditText) main.findViewById(R.id.et_remarks)).setText("Go ahead");
        click(main, R.id.tv_approve);
        assertEquals(main.getString(R.string.travel_approved), ShadowToast.getTextOfLatestToast());
        assertTrue(content(main, R.id.ll_content_frame) instanceof TravelListFragment);
        // The approved request leaves the list, so TR/2026/102 rises to the top and the count
        // falls from 7 to 6; the rejection below takes it to 5 and brings up TR/2026/103.
        waitUntil(() -> text(row(main.findViewById(R.id.lv_travel), 0), R.id.tv_tr_no).equals("TR/2026/102"));
        waitUntil(() -> text(main.getWindow().getDecorView(), R.id.tv_tr_approval_count).equals("6"));

        showDetails(main, 0);
        ((EditText) main.findViewById(R.id.et_remarks)).setText("Use the office car");
        click(main, R.id.tv_reject);
        assertEquals(main.getString(R.string.travel_rejected), ShadowToast.getTextOfLatestToast());
        waitUntil(() -> text(main.getWindow().getDecorView(), R.id.tv_tr_approval_count).equals("5"));
        waitUntil(() -> text(row(main.findViewById(R.id.lv_travel), 0), R.id.tv_tr_no).equals("TR/2026/103"));
    }

    @Test
    public void withNothingPendingEachApprovalScreenShowsNoData() throws Exception {
        // E1001 has nothing to approve, so each of the four approval items, travel, leave, mobile
        // and data card, must end on the no-data view.
        MainActivity main = openMain("E1001", "asha@123");
        for (int item : new int[]{R.id.tv_approve_reject_travel, R.id.tv_pending_leave_approval,
                R.id.tv_approve_reject_mobile, R.id.tv_approve_reject_data_card}) {
            click(main, item);
            // Each screen fetches its rows by a request, so the no-data view is awaited, not
            // checked at once.
            waitUntil(() -> main.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        }
    }
}

/*
 * A navigation drawer menu: it inflates the menu layout and sends every item's click to one
 * handler. That handler does one of three things. It toggles a collapsible group (leave, mobile,
 * data card, travel). It swaps the screen shown in ll_content_frame and then asks the host
 * activity to close the drawer through CloseDrawer. Or it opens a logout confirmation. The host
 * must implement CloseDrawer, which onAttach checks by casting. Four booleans keep the open state
 * of each group in step with its header icon and sublist visibility.
 */
package fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import constant.Constant;

import interfaces.CloseDrawer;

import model.UserModel;

import training.com.mjunction.hrismobapp.LoginActivity;
import training.com.mjunction.hrismobapp.R;

public class LeftMenu extends Fragment implements View.OnClickListener {

    TextView home, leave, pendingLeaveApproval, approveRejectTravel,travel, applyleave;
    TextView mobile, dataCard, mobileCertify, mobileAcceptReject, dataCardCertify, dataCardAcceptReject;
    LinearLayout leave_ll, mobile_ll, dataCard_ll, travel_ll;
    /**
     * Each flag mirrors whether the matching sublist is shown. All start false, so the first tap
     * on a header takes the opening branch.
     */
    boolean is_leave_open = false, is_mobile_open = false, is_data_card_open = false, is_travel_open = false;
    /**
     * Set from getActivity() in onCreateView; logoutMethod uses it to inflate the dialog, start
     * the login screen and finish the host.
     */
    Activity context;
    /**
     * Assigned in onAttach. The navigation cases call it without a null check, so they rely on the
     * fragment being attached before any click.
     */
    CloseDrawer closeDrawer;
    Intent intent;
    ScrollView scrollView;

    private ProgressDialog mProgressDialog;

    /**
     * The view is inflated with attachToRoot false because the fragment manager adds the returned
     * view to the container itself. The activity is captured before the listeners are wired.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.left_menu, container, false);

        context = getActivity();

        viewDeclaration(rootView);

        return rootView;
    }

    /**
     * Looks up every menu item and registers this fragment as its click listener. The four
     * LinearLayout containers are registered too, but onClick has no case for their ids, so taps
     * on them fall through the switch with no effect.
     */
    private void viewDeclaration(View rootView) {

        scrollView = (ScrollView) rootView.findViewById(R.id.sc_scroll_view);

        home = (TextView) rootView.findViewById(R.id.tv_home);
        home.setOnClickListener(this);
        leave = (TextView) rootView.findViewById(R.id.tv_leave);
        leave.setOnClickListener(this);
        pendingLeaveApproval = (TextView) rootView.findViewById(R.id.tv_pending_leave_approval);
        pendingLeaveApproval.setOnClickListener(this);
        mobile = (TextView) rootView.findViewById(R.id.tv_mobile);
        mobile.setOnClickListener(this);
        dataCard = (TextView) rootView.findViewById(R.id.tv_data_card);
        dataCard.setOnClickListener(this);
        travel = (TextView) rootView.findViewById(R.id.tv_travel);
        travel.setOnClickListener(this);
        // The logout item is not kept in a field because only its click is ever needed.
        rootView.findViewById(R.id.tv_logout).setOnClickListener(this);

        leave_ll = (LinearLayout) rootView.findViewById(R.id.ll_leave);
        leave_ll.setOnClickListener(this);
        mobile_ll = (LinearLayout) rootView.findViewById(R.id.ll_mobile);
        mobile_ll.setOnClickListener(this);
        dataCard_ll = (LinearLayout) rootView.findViewById(R.id.ll_data_card);
        dataCard_ll.setOnClickListener(this);
        travel_ll = (LinearLayout) rootView.findViewById(R.id.ll_travel);
        travel_ll.setOnClickListener(this);

        applyleave = (TextView) rootView.findViewById(R.id.tv_apply_leave);
        applyleave.setOnClickListener(this);

        mobileCertify = (TextView) rootView.findViewById(R.id.tv_certify_mobile);
        mobileCertify.setOnClickListener(this);
        mobileAcceptReject = (TextView) rootView.findViewById(R.id.tv_approve_reject_mobile);
        mobileAcceptReject.setOnClickListener(this);

        dataCardCertify = (TextView) rootView.findViewById(R.id.tv_certify_data_card);
        dataCardCertify.setOnClickListener(this);
        dataCardAcceptReject = (TextView) rootView.findViewById(R.id.tv_approve_reject_data_card);
        dataCardAcceptReject.setOnClickListener(this);

        approveRejectTravel = (TextView) rootView.findViewById(R.id.tv_approve_reject_travel);
        approveRejectTravel.setOnClickListener(this);
    }

    /**
     * Dispatches on the clicked view's id. Headers toggle their group in place, leaf items replace
     * the content screen and close the drawer, and logout opens a confirmation dialog.
     */
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.tv_home:
                // replace removes whatever fragment currently sits in ll_content_frame and adds
                // the new one under a tag, so other code can find it with findFragmentByTag. The
                // drawer is closed only after the transaction is committed.
                getFragmentManager().beginTransaction().replace(R.id.ll_content_frame, new HomeFragment(), Constant.FragHome).commit();

                closeDrawer.onCloseDrawer();
                break;

            // Toggle pattern shared by the four headers: flip the flag, swap only the right-hand
            // drawable between plus and minus while keeping the left icon, then show or hide the
            // sublist. For example, with the group closed a tap sets the flag true, shows ic_minus
            // and makes leave_ll VISIBLE; a second tap reverses all three.
            case R.id.tv_leave: {
                if (is_leave_open) {
                    is_leave_open = false;
                    leave.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_leave, 0, R.drawable.ic_plus, 0);
                    leave_ll.setVisibility(View.GONE);
                } else {
                    is_leave_open = true;
                    leave.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_leave, 0, R.drawable.ic_minus, 0);
                    leave_ll.setVisibility(View.VISIBLE);
                }
                break;
            }

            case R.id.tv_apply_leave: {
                getFragmentManager().beginTransaction().replace(R.id.ll_content_frame, new LeaveApplyFragment(), Constant.FragApplyLeave).commit();

                closeDrawer.onCloseDrawer();
                break;
            }

            case R.id.tv_pending_leave_approval: {
                getFragmentManager().beginTransaction().replace(R.id.ll_content_frame, new PendingLeaveApprovalFragment(), Constant.FragPendingLeaveApproval).commit();

                closeDrawer.onCloseDrawer();
                break;
            }

            case R.id.tv_mobile: {
                if (is_mobile_open) {
                    is_mobile_open = false;
                    mobile.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mobile, 0, R.drawable.ic_plus, 0);
                    mobile_ll.setVisibility(View.GONE);
                } else {
                    is_mobile_open = true;
                    mobile.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mobile, 0, R.drawable.ic_minus, 0);
                    mobile_ll.setVisibility(View.VISIBLE);
                }
                break;
            }

            case R.id.tv_data_card: {
                if (is_data_card_open) {
                    is_data_card_open = false;
                    dataCard.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_datacard, 0, R.drawable.ic_plus, 0);
                    dataCard_ll.setVisibility(View.GONE);
                } else {
                    is_data_card_open = true;
                    dataCard.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_datacard, 0, R.drawable.ic_minus, 0);
                    dataCard_ll.setVisibility(View.VISIBLE);
                }
                break;
            }

            // Same toggle as the other headers, except that opening this group also scrolls the
            // menu to its bottom.
            case R.id.tv_travel:
                if (is_travel_open) {
                    is_travel_open = false;
                    travel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_travel, 0, R.drawable.ic_plus, 0);
                    travel_ll.setVisibility(View.GONE);
                } else {
                    is_travel_open = true;
                    travel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_travel, 0, R.drawable.ic_minus, 0);
                    travel_ll.setVisibility(View.VISIBLE);
                    // The scroll is posted rather than run directly, so it happens after the newly
                    // visible travel items have been laid out and FOCUS_DOWN reaches the real
                    // bottom of the content.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
                break;

            // Both mobile items open the same MobileFragment class and differ only in the "source"
            // argument, which the fragment reads to pick its mode. Both use the tag FragMobile, so
            // a tag lookup finds whichever one was opened last.
            case R.id.tv_certify_mobile: {
                MobileFragment fragment = new MobileFragment();
                Bundle bundle = new Bundle();
                bundle.putString("source", "certify_mobile");
                fragment.setArguments(bundle);
                getFragmentManager().beginTransaction().replace(R.id.ll_content_frame, fragment, Constant.FragMobile).commit();

                closeDrawer.onCloseDrawer();
                break;
            }

            case R.id.tv_approve_reject_mobile: {
                MobileFragment fragment = new MobileFragment();
                Bundle bundle = new Bundle();
                bundle.putString("source", "approve_reject_mobile");
                fragment.setArguments(bundle);
                getFragmentManager().beginTransaction().replace(R.id.ll_content_frame, fragment, Constant.FragMobile).commit();

                closeDrawer.onCloseDrawer();
                break;
            }

            // Mirrors the mobile cases: one DataCardFragment class, its mode chosen by the
            // "source" argument, and one shared tag for both entries.
            case R.id.tv_certify_data_card: {
                DataCardFragment fragment = new DataCardFragment();
                Bundle bundle = new Bundle();
                bundle.putString("source", "certify_data_card");
                fragment.setArguments(bundle);
                getFragmentManager().beginTransaction().replace(R.id.ll_content_frame, fragment, Constant.FragDataCard).commit();

                closeDrawer.onCloseDrawer();
                break;
            }
            case R.id.tv_approve_reject_data_card: {
                DataCardFragment fragment = new DataCardFragment();
                Bundle bundle = new Bundle();
                bundle.putString("source", "approve_reject_data_card");
                fragment.setArguments(bundle);
                getFragmentManager().beginTransaction().replace(R.id.ll_content_frame, fragment, Constant.FragDataCard).commit();

                closeDrawer.onCloseDrawer();
                break;
            }
            // Opens the travel list with no arguments, unlike the mobile and data card entries.
            case R.id.tv_approve_reject_travel:
                getFragmentManager().beginTransaction().replace(R.id.ll_content_frame, new TravelListFragment(), Constant.FragTravelList).commit();

                closeDrawer.onCloseDrawer();
                break;


            case R.id.tv_logout:
                logoutMethod();
                break;
        }
    }

    /**
     * Newer attach callback. The framework's base onAttach(Context) forwards to onAttach(Activity)
     * when the host is an activity, so on such hosts both overrides run and assign the same
     * object. The ClassCastException is rethrown with a message naming the host that lacks the
     * interface.
     */
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            closeDrawer = (CloseDrawer) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement closeDrawer");
        }
    }

    /**
     * Older attach callback, kept so closeDrawer is also set where only this overload is invoked.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            closeDrawer = (CloseDrawer) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement closeDrawer");
        }
    }

    /**
     * Builds a custom two-button confirmation. The title bar is removed and the window background
     * made transparent so that only the inflated layout's own styling shows. The window feature is
     * requested and the view set before show is called.
     */
    public void logoutMethod() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialog_two_button = inflater.inflate(R.layout.alert_dialog_two_button, null);
        final AlertDialog builder = new AlertDialog.Builder(context).create();
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView message = (TextView) dialog_two_button.findViewById(R.id.tv_msg);
        TextView title = (TextView) dialog_two_button.findViewById(R.id.tv_title);
        title.setText(getString(R.string.text_alert));
        TextView yes = (TextView) dialog_two_button.findViewById(R.id.tv_yes);
        TextView no = (TextView) dialog_two_button.findViewById(R.id.tv_no);
        message.setText(getString(R.string.text_logout));
        yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Confirming dismisses the dialog first, then clears the stored user through
                // UserModel.logoutUser before moving to the login screen.
                builder.dismiss();

                UserModel.logoutUser(context);

                UserModel model = new UserModel();
                model.setLogged_in("false");

                Intent intent = new Intent(context,LoginActivity.class);
                startActivity(intent);
                // overridePendingTransition applies to the activity start just made, so it has to
                // follow startActivity directly to replace the default animation with a fade.
                context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                // Finishing the host removes it from the back stack, so Back from the login screen
                // does not return to the logged-in menu.
                context.finish();

            }
        });
        // Cancelling only dismisses the dialog and leaves the session and the current screen
        // unchanged.
        no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                builder.dismiss();
            }
        });

        builder.setView(dialog_two_button);
        builder.show();

    }
}

/*
 * Hosts the app's main screen: a drawer holding the left menu, a content frame whose fragments are
 * swapped by footer tabs, and a header and footer that show pending approval counts. On creation
 * it updates the security provider, builds the Volley queue and progress dialog, installs the menu
 * and home fragments, wires the clicks and posts the employee code to fetch the counts, which
 * setResult writes into the footer badges. Each tab opens its list only when its badge text is not
 * "0". Fragments call doHeaderFooterDisplay to set the title, highlight one tab icon and toggle
 * the refresh icon, and register through setFragmentRefreshListener so that refresh reloads both
 * the counts and the current fragment. onResume shows a one-time birthday dialog when the stored
 * date of birth matches today.
 */
package training.com.mjunction.hrismobapp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.security.ProviderInstaller;

import constant.Constant;
import constant.ServerLinks;

import fragment.DataCardFragment;
import fragment.HomeFragment;
import fragment.LeftMenu;
import fragment.MobileFragment;
import fragment.PendingLeaveApprovalFragment;
import fragment.TravelListFragment;

import interfaces.CloseDrawer;
import interfaces.FragmentRefreshListener;
import interfaces.OnHeaderFooterDisplayListener;

import model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

import utils.SupportFunction;

/**
 * onCloseDrawer, doHeaderFooterDisplay and onRefresh are the callbacks this activity exposes
 * through the interfaces it implements.
 */
public class MainActivity extends Activity implements View.OnClickListener,
        CloseDrawer, OnHeaderFooterDisplayListener, FragmentRefreshListener {
    /**
     * Tag used when logging the count request's response and errors.
     */
    public static final String TAG = "TRLeaveDataMobileCount";
    DrawerLayout mDrawerLayout;
    ImageView refresh, menu;
    TextView leaveApprovalCount, mobileApprovalCount, dataCardApprovalCount, travelApprovalCount, header, leaveApproval, mobileApproval, dataCard, trApproval;
    View footerNotification;
    AlertDialog builder;
    Activity context;
    /**
     * True only during the 2000 ms window after a first back press on the root screen; a second
     * press inside that window exits.
     */
    boolean doubleBackToExitPressedOnce;
    /**
     * Fragment currently registered for refresh; while it is null the refresh icon does nothing at
     * all, not even a count reload.
     */
    FragmentRefreshListener fragmentRefreshListener;
    private RequestQueue requestQueue;
    /**
     * One progress dialog shared by every count fetch; it is shown on each request and dismissed
     * in both the success and the error listener.
     */
    private ProgressDialog pd;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setView();
    }

    private void setView() {
        context = this;
        // Runs before the request queue is created and the first request is sent, so Volley's
        // HTTPS calls go through the updated provider; installIfNeeded is synchronous and blocks
        // this thread while it works.
        updateAndroidSecurityProvider(context);
        SupportFunction.actionBarColor(context);
        pd = new ProgressDialog(context);
        requestQueue = Volley.newRequestQueue(context);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Both fragments are added under tags from Constant, so they can be looked up later by
        // tag; the home fragment fills the same frame that the footer tabs later replace.
        getFragmentManager().beginTransaction().replace(R.id.ll_main_menu, new LeftMenu(), Constant.FragLeftMenu).commit();
        getFragmentManager().beginTransaction().replace(R.id.ll_content_frame, new HomeFragment(), Constant.FragHome).commit();

        menu = (ImageView) findViewById(R.id.iv_menu);
        menu.setOnClickListener(this);
        header = (TextView) findViewById(R.id.tv_header);

        refresh = (ImageView) findViewById(R.id.iv_refresh);
        refresh.setOnClickListener(this);
        leaveApproval = (TextView) findViewById(R.id.tv_leave_approval);
        leaveApproval.setOnClickListener(this);
        mobileApproval = (TextView) findViewById(R.id.tv_mobile_approval);
        mobileApproval.setOnClickListener(this);
        dataCard = (TextView) findViewById(R.id.tv_datacard_approval);
        dataCard.setOnClickListener(this);
        trApproval = (TextView) findViewById(R.id.tv_tr_approval);
        trApproval.setOnClickListener(this);

        leaveApprovalCount = (TextView) findViewById(R.id.tv_leave_approval_count);
        mobileApprovalCount = (TextView) findViewById(R.id.tv_mobile_approval_count);
        dataCardApprovalCount = (TextView) findViewById(R.id.tv_datacard_count);
        travelApprovalCount = (TextView) findViewById(R.id.tv_tr_approval_count);
        // First fetch of the footer counts; later fetches happen only through the refresh icon.
        apigetTRLeaveDataMobileCount();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Compares the first five characters of the date part of the stored birth date with the
        // first five of the current date string; for a stored value "15/08/1990 00:00:00" the
        // split gives "15/08/1990" and the compared prefix is "15/08".
        try {
            System.out.println("*** Current date and time ***" + SupportFunction.getCurrentDate().substring(0, 5));
            String empDobDate = UserModel.getUserData(context).getEmployee_dob();
            String[] empDob = empDobDate.split(" ");
            String sEmpDob = empDob[0].substring(0, 5);
            System.out.println("*** Emp Dob date and time ***" + empDob[0].substring(0, 5));
            if (sEmpDob.equals(SupportFunction.getCurrentDate().substring(0, 5)))
                showBirthdayWishes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCloseDrawer() {
        mDrawerLayout.closeDrawer(Gravity.START);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_menu:
                mDrawerLayout.openDrawer(Gravity.START);
                break;
            case R.id.iv_refresh:
                // Counts are refetched only when a fragment has registered for refresh, and then
                // the fragment is told to reload as well.
                if (getFragmentRefreshListener() != null) {
                    apigetTRLeaveDataMobileCount();
                    getFragmentRefreshListener().onRefresh();
                }
                break;
            case R.id.tv_leave_approval:
                // The badge text is compared with "0" exactly, so a tab whose count is zero does
                // nothing when tapped; any other text, including an unparsed value, opens the
                // list.
                if (!leaveApprovalCount.getText().toString().equals("0"))
                    getFragmentManager().beginTransaction().replace(R.id.ll_content_frame, new PendingLeaveApprovalFragment(),
                            Constant.FragPendingLeaveApproval).commit();
                break;
            case R.id.tv_mobile_approval:
                if (!mobileApprovalCount.getText().toString().equals("0")) {
                    // A new fragment is built on every tap, and its arguments carry
                    // source=approve_reject_mobile.
                    MobileFragment mobileFragment = new MobileFragment();
                    Bundle args = new Bundle();
                    args.putString("source", "approve_reject_mobile");
                    mobileFragment.setArguments(args);
                    getFragmentManager().beginTransaction().replace(R.id.ll_content_frame, mobileFragment,
                            Constant.FragMobile).commit();
                }
                break;
            case R.id.tv_datacard_approval:
                if (!dataCardApprovalCount.getText().toString().equals("0")) {
                    DataCardFragment dataCardFragment = new DataCardFragment();
                    Bundle args = new Bundle();
                    args.putString("source", "approve_reject_data_card");
                    dataCardFragment.setArguments(args);
                    getFragmentManager().beginTransaction().replace(R.id.ll_content_frame, dataCardFragment,
                            Constant.FragDataCard).commit();
                }
                break;
            case R.id.tv_tr_approval:
                if (!travelApprovalCount.getText().toString().equals("0"))
                    getFragmentManager().beginTransaction().replace(R.id.ll_content_frame, new TravelListFragment(),
                            Constant.FragTravelList).commit();
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Popped back-stack entries take priority over closing the drawer and over the exit logic.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(Gravity.START)) {
                drawer.closeDrawer(Gravity.START);
                return;
            }

            // Second press within the window: the activity finishes and its task is moved to the
            // background.
            if (doubleBackToExitPressedOnce) {
                finish();
                moveTaskToBack(true);
                return;
            }
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Press BACK again to exit", Toast.LENGTH_SHORT).show();
            // Clears the flag after 2000 ms, so a later single press again only shows the toast.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    public void doHeaderFooterDisplay(String text, boolean showRefresh, boolean showFooterNoti) {
        System.out.println("*** header text ***" + text);
        header.setText(text);
        // The header text selects which tab shows its blue icon by exact string match; for example
        // "MOBILE" highlights only the mobile tab, and any unmatched title, such as the home
        // title, resets all four to the plain icons.
        if (text.equals("PENDING LEAVE APPROVAL")) {
            leaveApproval.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_leave_approval_blue, 0, 0);
            mobileApproval.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_mobile_approval, 0, 0);
            dataCard.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_data_card_approval, 0, 0);
            trApproval.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_tr_approval, 0, 0);
        } else if (text.equals("MOBILE")) {
            leaveApproval.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_leave_approval, 0, 0);
            mobileApproval.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_mobile_approval_blue, 0, 0);
            dataCard.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_data_card_approval, 0, 0);
            trApproval.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_tr_approval, 0, 0);
        } else if (text.equals("DATACARD")) {
            leaveApproval.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_leave_approval, 0, 0);
            mobileApproval.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_mobile_approval, 0, 0);
            dataCard.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_data_card_approval_blue, 0, 0);
            trApproval.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_tr_approval, 0, 0);
        } else if (text.equals("TR - DETAILS")) {
            leaveApproval.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_leave_approval, 0, 0);
            mobileApproval.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_mobile_approval, 0, 0);
            dataCard.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_data_card_approval, 0, 0);
            trApproval.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_tr_approval_blue, 0, 0);
        } else {
            leaveApproval.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_leave_approval, 0, 0);
            mobileApproval.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_mobile_approval, 0, 0);
            dataCard.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_data_card_approval, 0, 0);
            trApproval.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_tr_approval, 0, 0);
        }
        // GONE rather than INVISIBLE, so a hidden refresh icon takes no layout space in the
        // header.
        refresh.setVisibility(showRefresh ? View.VISIBLE : View.GONE);

    }

    public FragmentRefreshListener getFragmentRefreshListener() {
        return fragmentRefreshListener;
    }

    public void setFragmentRefreshListener(FragmentRefreshListener fragmentRefreshListener) {
        this.fragmentRefreshListener = fragmentRefreshListener;
    }

    @Override
    public void onRefresh() {
        if (getFragmentRefreshListener() != null)
            getFragmentRefreshListener().onRefresh();
    }

    // Fetches the pending approval counts shown in the footer
    public void apigetTRLeaveDataMobileCount() {
        // The dialog is shown before the request is queued and stays up until one of the two
        // listeners dismisses it.
        pd.setMessage(getString(R.string.please_wait));
        pd.show();
        try {
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ServerLinks.BASE_URL + ServerLinks.TRLeaveDataMobileCount,
                    postParams(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Dismissed before the parse so the dialog closes even if setResult
                            // fails partway through.
                            pd.dismiss();
                            Log.i(TAG, "*** onResponse TRLeaveDataMobileCount ==>> " + response);
                            setResult(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pd.dismiss();
                    Log.d(TAG, "onError Response: " + error.toString());
                    // Each Volley error subtype is mapped to its own string resource, and the
                    // chosen message is shown in an alert hosted by this activity.
                    String message = null;
                    if (error instanceof NetworkError) {
                        message = getString(R.string.text_network_error);
                    } else if (error instanceof ServerError) {
                        message = getString(R.string.text_server_error);
                    } else if (error instanceof AuthFailureError) {
                        message = getString(R.string.text_auth_failure_error);
                    } else if (error instanceof ParseError) {
                        message = getString(R.string.text_parsing_error);
                    } else if (error instanceof NoConnectionError) {
                        message = getString(R.string.text_network_error);
                    } else if (error instanceof TimeoutError) {
                        message = getString(R.string.text_time_out);
                    }
                    SupportFunction.showAlert(context, message, getString(R.string.text_alert));
                }
            });
            // A 60000 ms timeout with 0 retries means each request is sent once and gives up after
            // one minute.
            requestQueue.add(jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the body {"EmpCode": <employee code of the stored user>}; a JSONException from put is
     * caught here, so an object without the code is posted instead.
     */
    private JSONObject postParams() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("EmpCode", UserModel.getUserData(context).getEmployee_code());
            System.out.println("*** TRLeaveDataMobileCount json Post: to url ***" + jsonObject.toString() + "   https://portal-api.example/api/WebApi/TRLeaveDataMobileCount");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * A status of "001" copies the four count strings from the data object into the badges, for
     * example LeaveApprovalCount "3" shows 3 and lets the leave tab open its list; any other
     * status sets all four badges to "0", so no tab opens.
     */
    public void setResult(JSONObject response) {
        try {
            if (response.getString(Constant.STATUS_CODE).equals("001")) {
                JSONObject dataObj = response.getJSONObject(Constant.DATA);
                leaveApprovalCount.setText(dataObj.getString("LeaveApprovalCount"));
                mobileApprovalCount.setText(dataObj.getString("MobileBillApprovalCount"));
                dataCardApprovalCount.setText(dataObj.getString("DataCardBillApprovalCount"));
                travelApprovalCount.setText(dataObj.getString("TravelApprovalCount"));
            } else {
                leaveApprovalCount.setText("0");
                mobileApprovalCount.setText("0");
                dataCardApprovalCount.setText("0");
                travelApprovalCount.setText("0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //show birthday wishes
    private void showBirthdayWishes() {
        // The flag lives in the private "app_mode" preferences and defaults to true when it has
        // never been written.
        SharedPreferences pref = getSharedPreferences("app_mode", Context.MODE_PRIVATE);
        boolean isFirstRun = pref.getBoolean("isFirstRun", true);
        if (isFirstRun) {
            //show alert for showing birthdays
            View dialogView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_birthdaywishes, null);
            // A borderless dialog with a transparent window, so only the inflated layout is
            // visible; a touch outside the dialog dismisses it.
            builder = new AlertDialog.Builder(context).create();
            builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
            builder.setCanceledOnTouchOutside(true);
            builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            //TEXT FONT UPDATE
            TextView tvFelicitation = (TextView) dialogView.findViewById(R.id.tv_user_name);
            tvFelicitation.setText(UserModel.getUserData(context).getEmployee_name());
            // The font is loaded from the app's assets on every display, and the employee name is
            // drawn in it.
            Typeface type = Typeface.createFromAsset(getAssets(), "font/Fun Raiser.ttf");
            tvFelicitation.setTypeface(type);
            String url = ServerLinks.birthdayWishesLink;
            ImageView imageView = (ImageView) dialogView.findViewById(R.id.imageView);
            // Glide loads the remote link as an animated GIF with a loader placeholder and a
            // cross-fade; using the application context ties the load to the app rather than to
            // this activity's lifecycle.
            Glide.with(getApplicationContext()).load(Uri.parse(url)).asGif().placeholder(R.drawable.ic_loader).crossFade().into(imageView);
            builder.setView(dialogView);
            builder.show();
            // The flag is written only after the dialog is shown, and commit writes it
            // synchronously, so later resumes that read this preference skip the dialog.
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("isFirstRun", false);
            editor.commit();
        }
    }

    /**
     * The callingActivity argument is used only to host the Play services error dialog; the
     * install itself runs against this activity.
     */
    private void updateAndroidSecurityProvider(Activity callingActivity) {
        try {
            ProviderInstaller.installIfNeeded(this);
        } catch (GooglePlayServicesRepairableException e) {
            // Thrown when Google Play Services is not installed, up-to-date, or enabled
            // Show dialog to allow users to install, update, or otherwise enable Google Play services.
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(e.getConnectionStatusCode(), callingActivity, 0);
            // getErrorDialog can return null for a status code it has no dialog for, and then
            // nothing is shown.
            if (errorDialog != null) {
                errorDialog.show();
            }
        } catch (GooglePlayServicesNotAvailableException e) {
            // When Play services is unavailable, the failure is only logged and startup continues
            // with the existing provider.
            Log.e("SecurityException", "Google Play Services not available.");
        }
    }


}

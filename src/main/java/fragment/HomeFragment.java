/*
 * Shows the logged-in employee's leave balances and yesterday's and today's time-in and time-out,
 * first from stored user data and then from the server. The host activity must implement the
 * header/footer listener and be the main activity, which receives this fragment as its refresh
 * listener. onRefresh posts the employee code, and a success response is parsed, saved back to
 * preferences and redrawn into the same text views. If the birth date's day and month match today,
 * a greeting dialog opens. The request queue and progress dialog made in setView are handed to
 * cleanup in onDestroyView.
 */
package fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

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

import constant.Constant;
import constant.ServerLinks;

import interfaces.FragmentRefreshListener;
import interfaces.OnHeaderFooterDisplayListener;

import model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

import parser.LoginParser;

import training.com.mjunction.hrismobapp.MainActivity;
import training.com.mjunction.hrismobapp.R;

import utils.SupportFunction;

public class HomeFragment extends Fragment implements FragmentRefreshListener {
    public static final String TAG = "HomeFragment";
    Activity context;
    AlertDialog builder;
    private UserModel userModel;
    /**
     * These views are filled twice with the same getters: once from stored data in setView, and
     * again after a successful refresh.
     */
    TextView privilegeLeave, casualLeave, sickLeave, timeInToday, timeInYesterday, timeOutToday, timeOutYesterday;
    OnHeaderFooterDisplayListener onHeaderFooterDisplayListener;
    private RequestQueue requestQueue;
    private ProgressDialog pd;
    FragmentRefreshListener fragmentRefreshListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setView(view);
        return view;
    }

    private void setView(View v) {

        context = getActivity();

        // The dialog and queue are built with the view, so a refresh that arrives before
        // onCreateView would find both still null.
        pd = new ProgressDialog(context);
        requestQueue = Volley.newRequestQueue(context);

        // onAttach runs before onCreateView and sets the listener, so it is non-null here; the
        // title is the welcome text, a space and the stored employee name.
        onHeaderFooterDisplayListener.doHeaderFooterDisplay(getString(R.string.text_welcome) + " " + UserModel.getUserData(context).getEmployee_name(), true, true);

        privilegeLeave = (TextView) v.findViewById(R.id.tv_privilege_leave);
        casualLeave = (TextView) v.findViewById(R.id.tv_casual_leave);
        sickLeave = (TextView) v.findViewById(R.id.tv_sick_leave);

        timeInYesterday = (TextView) v.findViewById(R.id.tv_time_in_yesterday);
        timeOutYesterday = (TextView) v.findViewById(R.id.tv_time_out_yesterday);
        timeInToday = (TextView) v.findViewById(R.id.tv_time_in_today);
        timeOutToday = (TextView) v.findViewById(R.id.tv_time_out_today);
        privilegeLeave.setText(UserModel.getUserData(context).getPrivilege_leave());
        casualLeave.setText(UserModel.getUserData(context).getCasual_leave());
        sickLeave.setText(UserModel.getUserData(context).getSick_leave());

        timeInYesterday.setText(UserModel.getUserData(context).getTimeIn_yesterday());
        timeOutYesterday.setText(UserModel.getUserData(context).getTimeOut_yesterday());
        timeInToday.setText(UserModel.getUserData(context).getTimeIn_today());
        timeOutToday.setText(UserModel.getUserData(context).getTimeOut_today());

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passes the queue and dialog created in setView to SupportFunction.stopRequests when the
        // view is torn down.
        SupportFunction.stopRequests(requestQueue, pd);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Both casts sit inside the try, so a host that lacks the listener or is not the main
            // activity stops attachment with a ClassCastException.
            onHeaderFooterDisplayListener = (OnHeaderFooterDisplayListener) activity;
            ((MainActivity) activity).setFragmentRefreshListener(this);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement HeaderInterface");
        }
    }

    @Override
    public void onRefresh() {
        apiCallUserDetailsVolley();
    }

    private void apiCallUserDetailsVolley() {

        // The dialog is shown before the request is queued, and each callback dismisses it, so any
        // finished request closes it.
        pd.setMessage(getString(R.string.please_wait));
        pd.show();

        JsonObjectRequest jsonObjectRequest = null;

        try {
            //get logged in employee details
            jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ServerLinks.BASE_URL + ServerLinks.UserDetails, postUserDetailsParams(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            pd.dismiss();
                            Log.i(TAG, "*** onResponse User Details ==>> " + response);
                            setResultUserDetails(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pd.dismiss();
                    Log.d(TAG, "onError Response: " + error.toString());
                    // Stays null for any VolleyError type not listed below, and that value is what
                    // reaches showAlert.
                    String strMessage = null;

                    if(error instanceof NetworkError) {
                        strMessage=getString(R.string.text_network_error);
                    } else if(error instanceof ServerError) {
                        strMessage= getString(R.string.text_server_error);
                    } else if(error instanceof AuthFailureError) {
                        strMessage= getString(R.string.text_auth_failure_error);
                    } else if(error instanceof ParseError) {
                        strMessage =getString(R.string.text_parsing_error);
                    } else if(error instanceof NoConnectionError) {
                        strMessage= getString(R.string.text_network_error);
                    } else if(error instanceof TimeoutError) {
                        strMessage=getString(R.string.text_time_out);
                    }

                    SupportFunction.showAlert(context,strMessage,getString(R.string.text_alert));
                }
            });
            // 60 s timeout, no retries
            requestQueue.add(jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private JSONObject postUserDetailsParams() throws JSONException {
        // The body holds a single field, for example {"UserId": "<employee code>"}, built from the
        // stored user data.
        JSONObject object = new JSONObject();
        try {
            object.put("UserId", UserModel.getUserData(context).getEmployee_code());
            System.out.println("*** User details json Post: to url ***" + object.toString() + "   " + "https://portal-api.example/api/WebApi/EmployeeDetails");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    public void setResultUserDetails(JSONObject response) {
        try {
            System.out.println(" *** User details Response ***" + response);
            // "001" is the only status code treated as success; any other value takes the error
            // branch.
            if (response.getString(Constant.STATUS_CODE).equals("001")) {

                // The parsed model is saved first and the views then read it back through
                // getUserData, so the screen shows exactly what was stored.
                userModel = new LoginParser(response).getUserData();
                userModel.saveInPreferense(context);

                privilegeLeave.setText(UserModel.getUserData(context).getPrivilege_leave());
                casualLeave.setText(UserModel.getUserData(context).getCasual_leave());
                sickLeave.setText(UserModel.getUserData(context).getSick_leave());

                timeInYesterday.setText(UserModel.getUserData(context).getTimeIn_yesterday());
                timeOutYesterday.setText(UserModel.getUserData(context).getTimeOut_yesterday());
                timeInToday.setText(UserModel.getUserData(context).getTimeIn_today());
                timeOutToday.setText(UserModel.getUserData(context).getTimeOut_today());

                // Only the first five characters are compared. A birth date string such as
                // "12-05-1990 10:00" splits on spaces to "12-05-1990", and substring(0, 5) gives
                // "12-05", which must equal the first five characters of getCurrentDate().
                System.out.println("*** Current date and time ***" + SupportFunction.getCurrentDate().substring(0, 5));
                String strDobOfEmp = UserModel.getUserData(context).getEmployee_dob();
                String arr[] = strDobOfEmp.split(" ");
                String strEmpDob = arr[0].substring(0, 5);
                System.out.println("*** Emp Dob date and time ***" + arr[0].substring(0, 5));

                if (strEmpDob.equals(SupportFunction.getCurrentDate().substring(0, 5))) {
                    showBirthdayWishes();
                }

            } else {
                // The server's STATUS text is shown when it holds a real message; an empty string,
                // "null" or "Error" falls back to the generic server error text.
                String error = response.getString(Constant.STATUS);
                if (!error.equals("") && !error.equals("null") && !error.equals("Error") && error != null) {
                    SupportFunction.showAlert(context, error, getString(R.string.text_alert));
                } else {
                    SupportFunction.showAlert(context, getString(R.string.text_server_error_message), getString(R.string.text_alert));
                }
            }

        } catch (Exception e) {
            // Any missing key, parse failure or too-short date string only prints a stack trace,
            // so the views keep whatever they showed before.
            e.printStackTrace();
        }
    }

    private void showBirthdayWishes() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View subView = inflater.inflate(R.layout.alert_dialog_birthdaywishes, null);
        // Each call builds a new dialog and overwrites the builder field.
        builder = new AlertDialog.Builder(context).create();

        // With no title bar and a transparent window, only the inflated layout is visible, and a
        // tap outside dismisses it.
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setCanceledOnTouchOutside(true);
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        TextView tv_user_name = (TextView) subView.findViewById(R.id.tv_user_name);
        tv_user_name.setText(UserModel.getUserData(context).getEmployee_name());
        // The font is loaded from the app's assets on every call; createFromAsset throws if that
        // asset path does not exist.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font/Fun Raiser.ttf");
        tv_user_name.setTypeface(typeface);

        // Using Image Link
        Glide.with(context)
                .load(Uri.parse(ServerLinks.birthdayWishesLink))
                .asGif()
                .placeholder(R.drawable.ic_loader)
                .crossFade()
                .into((ImageView) subView.findViewById(R.id.imageView));

        builder.setView(subView);

        builder.show();

    }


}

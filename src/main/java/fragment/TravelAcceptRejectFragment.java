/*
 * Shows one travel request split into travel, accommodation and car tabs, and sends the approver's
 * decision to the server. onCreateView reads the three lists from the argument bundle. Each tab
 * click swaps a new child fragment, given only its own list, into the ll_content_travel container,
 * and the travel tab is shown first. Approve and reject both need non-empty remarks;
 * apiForApprovedOrReject then posts a JSON body built by params through a Volley queue while a
 * progress dialog is shown. When the response status code is "001", setResult shows a toast and
 * replaces the whole content frame with TravelListFragment.
 */
package fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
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
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import constant.Constant;
import constant.ServerLinks;

import interfaces.FragmentRefreshListener;
import interfaces.OnHeaderFooterDisplayListener;

import java.util.ArrayList;

import model.Accommodation;
import model.Car;
import model.TravelDetails;
import model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

import training.com.mjunction.hrismobapp.MainActivity;
import training.com.mjunction.hrismobapp.R;

import utils.SupportFunction;

/**
 * Hosts the travel, accommodation and car tabs for one travel request and posts the approve or
 * reject decision. The argument bundle must carry "Travel", "Accommodation", "Car", "TRId" and
 * "LocalOrOut"; the key "Accommodation" is the one TravelListFragment and AccommodationFragment use.
 */
public class TravelAcceptRejectFragment extends Fragment implements View.OnClickListener, FragmentRefreshListener {


    TextView tv_approve, tv_reject, travelHeader, accommodation, car;
    /**
     * Assigned from getActivity() in setView and used for dialogs, toasts and user data, so it is
     * null until onCreateView has run.
     */
    Activity context;
    public static final String TAG = "AcceptRejectFragment";
    OnHeaderFooterDisplayListener onHeaderFooterDisplayListener;
    EditText remarks;
    /**
     * Read once from the arguments in onCreateView and handed unchanged to the matching tab
     * fragment on every tab click.
     */
    ArrayList<Accommodation> accomodations_list;
    ArrayList<Car> car_list;
    ArrayList<TravelDetails> travel_list;
    /**
     * Both are created per view in setView and passed to SupportFunction.stopRequests in
     * onDestroyView.
     */
    private RequestQueue requestQueue;
    private ProgressDialog pd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_travel_accept_reject, container, false);
        // Pans the window instead of resizing it when the keyboard opens, and keeps the keyboard
        // hidden when the screen first takes focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The casts are unchecked; a missing key yields null, which is passed on as is to the tab
        // fragments.
        accomodations_list = (ArrayList<Accommodation>) getArguments().getSerializable("Accommodation");
        car_list = (ArrayList<Car>) getArguments().getSerializable("Car");
        travel_list = (ArrayList<TravelDetails>) getArguments().getSerializable("Travel");

        // Must run after the lists are read, because setView builds the first travel tab from
        // travel_list.
        setView(v);
        return v;
    }

    /**
     * Binds the views, sends all five clickable views to onClick, and shows the travel tab by
     * committing the same fragment the tv_travel_header branch builds, without restyling the tabs.
     */
    private void setView(View v) {
        context = getActivity();
        pd = new ProgressDialog(context);
        requestQueue = Volley.newRequestQueue(context);
        // onHeaderFooterDisplayListener is assigned in onAttach, which the framework calls before
        // onCreateView, so it is set by this point.
        onHeaderFooterDisplayListener.doHeaderFooterDisplay(UserModel.getUserData(context).getEmployee_name(), false, false);
        travelHeader = (TextView) v.findViewById(R.id.tv_travel_header);
        travelHeader.setOnClickListener(this);
        accommodation = (TextView) v.findViewById(R.id.tv_accommodation);
        accommodation.setOnClickListener(this);
        car = (TextView) v.findViewById(R.id.tv_car);
        car.setOnClickListener(this);
        remarks = (EditText) v.findViewById(R.id.et_remarks);
        tv_approve = (TextView) v.findViewById(R.id.tv_approve);
        tv_approve.setOnClickListener(this);
        tv_reject = (TextView) v.findViewById(R.id.tv_reject);
        tv_reject.setOnClickListener(this);



        TravelFragment travelFragment = new TravelFragment();
        Bundle extras = new Bundle();
        extras.putSerializable("Travel", travel_list);
        travelFragment.setArguments(extras);
        getFragmentManager().beginTransaction().replace(R.id.ll_content_travel, travelFragment, Constant.FragTravel)
                .commit();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the view is gone, so this screen's queue and dialog are handed to
        // SupportFunction.stopRequests and do not outlive it.
        SupportFunction.stopRequests(requestQueue, pd);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must implement OnHeaderFooterDisplayListener and also be a MainActivity; if
        // either cast fails, a new ClassCastException is thrown in place of the first.
        try {
            onHeaderFooterDisplayListener = (OnHeaderFooterDisplayListener) activity;
            ((MainActivity) activity).setFragmentRefreshListener(this);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement HeaderInterface");
        }
    }

    @Override
    public void onClick(View view) {
        // Each tab branch restyles all three tabs so that only the clicked one gets white text and
        // the other two get MenuBlue text. It then commits a fresh child fragment into the same
        // container.
        switch (view.getId()) {
            case R.id.tv_travel_header:
                travelHeader.setBackgroundResource(R.drawable.rect_rounded_left_blue);
                accommodation.setBackgroundResource(R.drawable.rect_white_border_blue);
                car.setBackgroundResource(R.drawable.rect_rounded_right_white_blue_border);
                travelHeader.setTextColor(getResources().getColor(R.color.white));
                accommodation.setTextColor(getResources().getColor(R.color.MenuBlue));
                car.setTextColor(getResources().getColor(R.color.MenuBlue));
                // A new fragment is built on every click, even when its tab is already showing;
                // replace drops whichever child was there before.
                TravelFragment travelFragment = new TravelFragment();
                Bundle extras = new Bundle();
                extras.putSerializable("Travel", travel_list);
                travelFragment.setArguments(extras);
                getFragmentManager().beginTransaction().replace(R.id.ll_content_travel, travelFragment, Constant.FragTravel)
                        .commit();
                break;

            case R.id.tv_accommodation:
                travelHeader.setBackgroundResource(R.drawable.rect_rounded_left_white_blue_border);
                accommodation.setBackgroundResource(R.drawable.rect_blue_border_blue);
                car.setBackgroundResource(R.drawable.rect_rounded_right_white_blue_border);
                travelHeader.setTextColor(getResources().getColor(R.color.MenuBlue));
                accommodation.setTextColor(getResources().getColor(R.color.white));
                car.setTextColor(getResources().getColor(R.color.MenuBlue));
                AccommodationFragment accommodationFragment = new AccommodationFragment();
                Bundle accommodationExtras = new Bundle();
                accommodationExtras.putSerializable("Accommodation", accomodations_list);
                accommodationFragment.setArguments(accommodationExtras);
                getFragmentManager().beginTransaction().replace(R.id.ll_content_travel, accommodationFragment, Constant.FragAccommodation)
                        .commit();
                break;

            case R.id.tv_car:
                travelHeader.setBackgroundResource(R.drawable.rect_rounded_left_white_blue_border);
                accommodation.setBackgroundResource(R.drawable.rect_white_border_blue);
                car.setBackgroundResource(R.drawable.rect_rounded_right_blue);
                travelHeader.setTextColor(getResources().getColor(R.color.MenuBlue));
                accommodation.setTextColor(getResources().getColor(R.color.MenuBlue));
                car.setTextColor(getResources().getColor(R.color.white));
                CarFragment carFragment = new CarFragment();
                Bundle carExtras = new Bundle();
                carExtras.putSerializable("Car", car_list);
                carFragment.setArguments(carExtras);
                getFragmentManager().beginTransaction().replace(R.id.ll_content_travel, carFragment, Constant.FragCar)
                        .commit();
                break;
            // Approve and reject run the same remarks check. With empty remarks only an alert is
            // shown and nothing is sent.
            case R.id.tv_approve:
                if (!SupportFunction.isEditTextHasvalue(remarks))
                    SupportFunction.showAlert(context, getString(R.string.text_remarks), getString(R.string.text_alert));
                else
                    apiForApprovedOrReject(Constant.APPROVE);
                break;
            case R.id.tv_reject:
                if (!SupportFunction.isEditTextHasvalue(remarks))
                    SupportFunction.showAlert(context, getString(R.string.text_remarks), getString(R.string.text_alert));
                else
                    apiForApprovedOrReject(Constant.REJECT);
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Posts the approve or reject decision for the travel request to the server.
     */
    private void apiForApprovedOrReject(final String approveReject) {
        // The dialog is shown before the request is queued; both the response listener and the
        // error listener dismiss it first.
        pd.setMessage(getString(R.string.please_wait));
        pd.show();
        try {
            // params runs here, so the body carries the remarks text as it is at the moment of the
            // click.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ServerLinks.BASE_URL + ServerLinks.travelApproveReject, params(approveReject), new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    pd.dismiss();
                    Log.i(TAG, "*** onResponse travel ApprovedOrReject ==>> " + response);
                    try {
                        // A missing status key makes getString throw; the catch only logs it, so
                        // the user sees no alert while the dialog is already dismissed.
                        if (response.getString(Constant.STATUS_CODE).equals("001")) {
                            // Passes the same constant that was sent, so setResult can choose the
                            // matching toast.
                            setResult(approveReject);
                        } else {
                            SupportFunction.showAlert(context, getString(R.string.text_server_error_message),
                                    getString(R.string.text_alert));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pd.dismiss();
                    Log.d(TAG, "onError Response: " + error.toString());
                    String errorMessage = null;
                    // Maps the Volley error type to a message. If no branch matches, errorMessage
                    // stays null and is passed to showAlert like that.
                    if (error instanceof NetworkError) {
                        errorMessage = getString(R.string.text_network_error);
                    } else if (error instanceof ServerError) {
                        errorMessage = getString(R.string.text_server_error);
                    } else if (error instanceof AuthFailureError) {
                        errorMessage = getString(R.string.text_auth_failure_error);
                    } else if (error instanceof ParseError) {
                        errorMessage = getString(R.string.text_parsing_error);
                    } else if (error instanceof NoConnectionError) {
                        errorMessage = getString(R.string.text_network_error);
                    } else if (error instanceof TimeoutError) {
                        errorMessage = getString(R.string.text_time_out);
                    }
                    SupportFunction.showAlert(context, errorMessage, getString(R.string.text_alert));

                }
            });
            // 60000 ms timeout and 0 retries: the decision is posted once, and a reply that takes
            // longer than 60 seconds ends in the TimeoutError branch.
            RetryPolicy policy = new DefaultRetryPolicy(60000, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            requestQueue.add(jsonObjectRequest.setRetryPolicy(policy));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the POST body. Employee code and email come from the stored user; TRId and LocalOrOut
     * come from this fragment's arguments as strings. A missing argument gives null, and
     * org.json's put with a null value leaves that key out of the body.
     */
    private JSONObject params(String approveReject) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("EmpCode", UserModel.getUserData(context).getEmployee_code());
            jsonObject.put("EmpEmail", UserModel.getUserData(context).getEmployee_email());
            // Trimmed, so input like "  ok " is sent as "ok".
            jsonObject.put("Remarks", remarks.getText().toString().trim());
            jsonObject.put("TRId", getArguments().getString("TRId"));
            // Carries Constant.APPROVE or Constant.REJECT, as passed in from onClick.
            jsonObject.put("AppOrRej", approveReject);
            jsonObject.put("LocalOrOut", getArguments().getString("LocalOrOut"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Any code other than APPROVE falls into the rejected toast.
     */
    private void setResult(String code) {
        // Any code other than APPROVE, including REJECT, shows the rejected toast.
        if (code.equals(Constant.APPROVE))
            Toast.makeText(context, getString(R.string.travel_approved), Toast.LENGTH_LONG).show();
        else
            Toast.makeText(context, getString(R.string.travel_rejected), Toast.LENGTH_LONG).show();
        // Replaces ll_content_frame, the outer container, so this fragment itself is replaced
        // along with its tabs, and not just a tab.
        getFragmentManager().beginTransaction().replace(R.id.ll_content_frame, new TravelListFragment(),
                Constant.FragTravelList).commit();
        // Calls MainActivity's apigetTRLeaveDataMobileCount only when the host is a MainActivity,
        // which onAttach already requires.
        if (context instanceof MainActivity) {
            ((MainActivity) context).apigetTRLeaveDataMobileCount();
        }
    }

}

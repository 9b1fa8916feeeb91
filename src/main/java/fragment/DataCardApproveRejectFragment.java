/*
 * Lists the pending data-card bills that wait for the signed-in user's decision, and lets them
 * approve or reject a chosen subset with a remark. When the view is created, a POST fetches the
 * pending list. The reply is parsed into models, and an inner adapter binds them to a ListView
 * while keeping one boolean per row in itemChecked. The Approve and Reject buttons gather the
 * checked rows into comma-separated employee-code and bill-id strings, a remark dialog collects
 * text, and a second POST sends the decision; its reply goes through the same parser, so the list
 * is rebuilt from it. The hosting activity must be a MainActivity that also implements
 * OnHeaderFooterDisplayListener, because onAttach wires both before the view is built.
 */
package fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

import constant.Constant;
import constant.ServerLinks;

import interfaces.FragmentRefreshListener;
import interfaces.OnHeaderFooterDisplayListener;

import java.util.ArrayList;
import java.util.Locale;

import model.MobileDataCardApproveRejectModel;
import model.UserModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import training.com.mjunction.hrismobapp.MainActivity;
import training.com.mjunction.hrismobapp.R;

import utils.SupportFunction;

/**
 * Serves as its own click listener for the Approve and Reject buttons, and as the refresh target
 * that onAttach registers with MainActivity.
 */
public class DataCardApproveRejectFragment extends Fragment implements FragmentRefreshListener, View.OnClickListener {
    public static final String TAG = "DataCardApproveReject";
    /**
     * Shared by the remark dialog and the bill details dialog; the dismiss handlers close
     * whichever of the two was opened last.
     */
    AlertDialog builder;
    CheckBox selectAll;
    Activity context;
    /**
     * Holds the rows of the current list in server order; index i here matches itemChecked[i] and
     * the adapter position.
     */
    ArrayList<MobileDataCardApproveRejectModel> al_approveReject;
    TextView approve, reject, noData;
    /**
     * Holds one flag per row of al_approveReject and is allocated by the adapter constructor, so
     * it stays null until the first non-empty list is bound and is reset to all false whenever a
     * new adapter is made.
     */
    boolean[] itemChecked;
    OnHeaderFooterDisplayListener onHeaderFooterDisplayListener;
    private ProgressDialog pd;
    private RequestQueue requestQueue;
    ListView dataCardApproveReject;
    DataCardApproveRejectAdapter adapter;
    boolean flagRefresh = false;
    boolean flag_check = false;
    /**
     * Filled by onClick from the checked rows and read later by postApproveRejectParams; each
     * string carries a trailing comma until removeLastChar trims it.
     */
    String selectedRowsEmpCodeString, selectedRowsBillIdString = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mobile_accept_reject, container, false);
        // Keeps the soft keyboard hidden when the screen opens, and pans instead of resizing the
        // window when the remark field takes focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setView(view);

        return view;
    }

    /**
     * Creates the progress dialog and the request queue that both network calls share, then starts
     * the first fetch.
     */
    private void setView(View view) {
        context = getActivity();
        pd = new ProgressDialog(context);
        requestQueue = Volley.newRequestQueue(context);
        // onAttach runs before onCreateView, so onHeaderFooterDisplayListener has already been
        // assigned when this line runs.
        onHeaderFooterDisplayListener.doHeaderFooterDisplay(getString(R.string.data_card).toUpperCase(), true, true);


        al_approveReject = new ArrayList<>();

        dataCardApproveReject = (ListView) view.findViewById(R.id.lv_list);

        selectAll = (CheckBox) view.findViewById(R.id.cb_selectall);
        noData = (TextView) view.findViewById(R.id.tv_no_data);
        approve = (TextView) view.findViewById(R.id.tv_approve);
        approve.setOnClickListener(this);
        reject = (TextView) view.findViewById(R.id.tv_reject);
        reject.setOnClickListener(this);

        al_approveReject = new ArrayList<>();
        // The fetch starts before the select-all listener is attached; the reply arrives later on
        // the main thread, after setView has returned.
        apiDataCardApproveReject();

        // Toggling select-all rewrites every flag in itemChecked, and this includes the
        // programmatic uncheck in onRefresh.
        selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCheckedMethod(isChecked);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SupportFunction.stopRequests(requestQueue, pd);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // This cast fails if the activity does not implement the interface, and the next cast
            // also needs it to be a MainActivity; either failure is rethrown as a
            // ClassCastException with a message.
            onHeaderFooterDisplayListener = (OnHeaderFooterDisplayListener) activity;
            //assign fragment implementing interface to activity
            ((MainActivity) activity).setFragmentRefreshListener(this);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement HeaderInterface");
        }
    }


    @Override
    public void onRefresh() {
        // Called by MainActivity through the listener registered in onAttach; unchecking fires the
        // select-all listener, which clears every flag before the list is fetched again.
        if (selectAll.isChecked()) {
            selectAll.setChecked(false);
        }
        apiDataCardApproveReject();
    }


    /**
     * Collect the checked rows and ask for a remark to approve/reject them
     */
    @Override
    public void onClick(View v) {
        // start each selection from scratch
        selectedRowsEmpCodeString = "";
        // An empty bill-id string after the loop is how the method tells that no row was checked.
        selectedRowsBillIdString = "";

        switch (v.getId()) {
            case R.id.tv_approve:
                // Each checked row is prepended, so the strings come out in reverse row order:
                // with rows 0 and 2 checked and bill ids A and C, the string goes from "" to "A,"
                // to "C,A,", and removeLastChar later turns it into "C,A". Employee codes are
                // built in the same order, so entry k in one string matches entry k in the other.
                for (int i = 0; i < itemChecked.length; i++) {
                    if (itemChecked[i]) {
                        System.out.println("*** selected EmployeeCode array ***" + al_approveReject.get(i).BillId);
                        selectedRowsEmpCodeString = (al_approveReject.get(i).EmployeeCode).concat(",").concat(selectedRowsEmpCodeString);
                        selectedRowsBillIdString = (al_approveReject.get(i).BillId).concat(",").concat(selectedRowsBillIdString);

                    }
                }
                // When nothing was checked, an alert is shown and no dialog opens; this guard also
                // ensures removeLastChar never receives an empty string.
                if (!selectedRowsBillIdString.equals("")) {
                    System.out.println("*** String EmployeeCode array ***" + removeLastChar(selectedRowsBillIdString));
                    openRemarkDialog(Constant.APPROVE_STR);
                } else {
                    SupportFunction.showAlert(context, getString(R.string.select_row_check), getString(R.string.text_alert));
                }
                break;
            case R.id.tv_reject:
                // Uses the same collection as the approve branch; only the status constant passed
                // to the dialog differs.
                for (int i = 0; i < itemChecked.length; i++) {
                    if (itemChecked[i]) {
                        System.out.println("*** selected EmployeeCode array ***" + al_approveReject.get(i).BillId);
                        selectedRowsEmpCodeString = (al_approveReject.get(i).EmployeeCode).concat(",").concat(selectedRowsEmpCodeString);
                        selectedRowsBillIdString = (al_approveReject.get(i).BillId).concat(",").concat(selectedRowsBillIdString);

                    }
                }
                if (!selectedRowsBillIdString.equals("")) {
                    System.out.println("*** String EmployeeCode array ***" + removeLastChar(selectedRowsBillIdString));
                    openRemarkDialog(Constant.REJECT_STR);
                } else {
                    SupportFunction.showAlert(context, getString(R.string.select_row_check), getString(R.string.text_alert));
                }
                break;
        }
    }

    /**
     * Drops the final character, which is the trailing comma left by the collection loop, so
     * "12,7," becomes "12,7". substring would throw on an empty string, so callers only pass
     * strings built from at least one checked row.
     */
    private static String removeLastChar(String s) {
        return s.substring(0, s.length() - 1);
    }

    //select all check box event
    public void isCheckedMethod(boolean isChecked) {
        // If no list has been bound yet, itemChecked is null; the exception this raises is caught
        // below and only printed.
        try {
            if (isChecked == true) {
                if (itemChecked.length > 0) {
                    // Each flag is set and the adapter is then told to redraw, which makes getView
                    // re-read itemChecked for the visible rows.
                    for (int j = 0; j < itemChecked.length; j++) {
                        itemChecked[j] = true;
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                if (itemChecked.length > 0) {
                    for (int k = 0; k < itemChecked.length; k++) {
                        itemChecked[k] = false;
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * call api for data Card Approve Reject
     **/
    private void apiDataCardApproveReject() {
        // The same ProgressDialog instance serves both requests; each listener dismisses it
        // whether the call succeeds or fails.
        pd.setMessage(getString(R.string.please_wait));
        pd.show();
        JsonObjectRequest jsonObjectRequest = null;
        try {
            // postDataCardApproveRejectParams builds the body synchronously before the request is
            // queued; the listeners run on the main thread once Volley has a reply.
            jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ServerLinks.BASE_URL + ServerLinks.GetPendingMobDataCardList, postDataCardApproveRejectParams(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    pd.dismiss();
                    Log.i(TAG, "*** onResponse Data card Approve Reject Leave ==>> " + response);
                    // Passing false means a plain load does not refresh the pending count in
                    // MainActivity.
                    setResultDataCardApproveReject(response, false);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pd.dismiss();
                    Log.d(TAG, "onError Response: " + error.toString());
                    String errorMessage = null;
                    // Volley's NoConnectionError extends NetworkError, so this first branch
                    // already catches it, and both give the same network message. Any other error
                    // type leaves errorMessage null.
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
            }
            );
            // This request keeps Volley's default retry policy, unlike the approve/reject call.
            requestQueue.add(jsonObjectRequest);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /***
     * Getting params for post
     */
    private JSONObject postDataCardApproveRejectParams() throws JSONException {
        JSONObject params = new JSONObject();
        try {
            // EmpCode is the signed-in employee read from stored user data, so the server returns
            // the bills pending for that approver.
            params.put("EmpCode", UserModel.getUserData(context).getEmployee_code());
            params.put("ConnectionId", Constant.CONNECTION_ID_DATACARD);

            System.out.println("*** Data Card Approve Reject json Post: to url ***" + params.toString() + "   https://api.portal.example/api/WebApi/GetPendingMobDataCardList");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }
    //response for Data Card Approve Reject

    private void setResultDataCardApproveReject(JSONObject response, boolean isApproveReject) {
        try {
            // "001" is the only status treated as success; any other code shows the server's
            // status text and leaves the displayed list untouched.
            if (response.getString(Constant.STATUS_CODE).equals("001")) {
                JSONArray data = response.getJSONArray(Constant.DATA);
                if (data.length() > 0) {
                    // A fresh list replaces the field, so the adapter built next works on a new
                    // object with a new itemChecked array.
                    al_approveReject = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject temp = data.getJSONObject(i);
                        MobileDataCardApproveRejectModel dataCardApproveRejectModel = new MobileDataCardApproveRejectModel();
                        // getString throws JSONException if a key is missing, which ends parsing
                        // at that row and skips binding the list.
                        dataCardApproveRejectModel.EmployeeCode = temp.getString("empid");
                        dataCardApproveRejectModel.EmployeeName = temp.getString("empname");
                        dataCardApproveRejectModel.BillId = temp.getString("billid");
                        dataCardApproveRejectModel.MobileNo = temp.getString("mobileNo");
                        dataCardApproveRejectModel.BUnit = temp.getString("bunit");
                        dataCardApproveRejectModel.Limit = temp.getString("limit");
                        dataCardApproveRejectModel.ActualBillAmount = temp.getString("actualbillamt");
                        dataCardApproveRejectModel.Tax = temp.getString("tax");
                        dataCardApproveRejectModel.FinalOfficialCallAmount = temp.getString("finalOfficialCallAmt");
                        dataCardApproveRejectModel.Comments = temp.getString("comments");
                        dataCardApproveRejectModel.Remarks = temp.getString("remarks");


                        al_approveReject.add(dataCardApproveRejectModel);
                    }
                    implementListView(al_approveReject);
                } else {
                    // An empty data array in a success reply switches to the no-data view, which
                    // also hides the select-all box and both buttons.
                    noDataAvailableMethod();
                }
                // Only the approve/reject reply passes true, so MainActivity's pending counts are
                // reloaded after a decision is posted; the instanceof check keeps the cast from
                // failing.
                if (isApproveReject && context instanceof MainActivity) {
                    ((MainActivity) context).apigetTRLeaveDataMobileCount();
                }
            } else {
                SupportFunction.showAlert(context, response.getString(Constant.STATUS), getString(R.string.text_alert));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * implement list
     */
    private void implementListView(ArrayList<MobileDataCardApproveRejectModel> al_approveReject) {
        // Receives a freshly parsed list; the new adapter allocates a matching itemChecked, so
        // every row starts unchecked, and so does select-all, shown again after a no-data reply.
        selectAll.setChecked(false);
        selectAll.setVisibility(View.VISIBLE);
        noData.setVisibility(View.GONE);
        dataCardApproveReject.setVisibility(View.VISIBLE);

        adapter = new DataCardApproveRejectAdapter(context, al_approveReject);
        dataCardApproveReject.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        reject.setVisibility(View.VISIBLE);
        approve.setVisibility(View.VISIBLE);

    }

    /**
     * show the no data view
     */
    private void noDataAvailableMethod() {
        noData.setVisibility(View.VISIBLE);
        dataCardApproveReject.setVisibility(View.GONE);
        selectAll.setVisibility(View.GONE);
        reject.setVisibility(View.GONE);
        approve.setVisibility(View.GONE);
    }

    private void openRemarkDialog(final String status) {
        // The layout is inflated with no parent because the dialog supplies its own container once
        // setView is called.
        final View dialoglayout = LayoutInflater.from(context).inflate(R.layout.alert_dialog_rejection_comment, null);
        builder = new AlertDialog.Builder(context).create();
        // This must run before the dialog is shown; together with the transparent background, it
        // means only the inflated layout is drawn.
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText comment = (EditText) dialoglayout.findViewById(R.id.et_comment);
        final ImageView clean = (ImageView) dialoglayout.findViewById(R.id.iv_clean);
        final TextView submit = (TextView) dialoglayout.findViewById(R.id.tv_submit);
        final TextView cancel = (TextView) dialoglayout.findViewById(R.id.tv_cancel);
        // set event
        clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comment.setText("");
            }
        });
        //set event
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog stays open until the remark has text, and the remark is trimmed
                // before it is sent.
                if (!SupportFunction.isEditTextHasvalue(comment)) {
                    SupportFunction.showAlert(context, getString(R.string.text_comment), getString(R.string.text_alert));
                } else {
                    // status is the constant chosen by onClick; the employee and bill strings are
                    // read from the fields when the request body is built.
                    builder.dismiss();
                    apiApproveRejectDataCard(status, comment.getText().toString().trim());
                }
            }
        });
        // set event
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
        builder.setView(dialoglayout);
        builder.show();

    }

    /*call api for data card approve reject data*/
    private void apiApproveRejectDataCard(final String status, final String remarks) {
        pd.setMessage(getString(R.string.please_wait));
        pd.show();
        JsonObjectRequest jsonObjectRequest = null;
        try {
            // The body built here reads selectedRowsEmpCodeString and selectedRowsBillIdString as
            // they stand when Submit is pressed, which is the selection made at the last Approve
            // or Reject click.
            jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ServerLinks.BASE_URL + ServerLinks.AppRejMobDataListAndroid, postApproveRejectParams(status, remarks), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    pd.dismiss();
                    Log.i(TAG, "*** onResponse DataCard Accept reject ==>> " + response);
                    // The reply is parsed like a list fetch, so the rows it returns replace the
                    // list, and true triggers the count reload in MainActivity.
                    setResultDataCardApproveReject(response, true);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pd.dismiss();
                    Log.d(TAG, "onError Response: " + error.toString());
                    String errorMessage = null;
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
            }
            );
            // A 30-second timeout with zero retries means Volley sends the decision once and
            // reports a TimeoutError instead of resending it.
            requestQueue.add(jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * post params for data Card Accept Reject
     */
    private JSONObject postApproveRejectParams(String status, String comment) throws JSONException {
        JSONObject params = new JSONObject();
        try {
            // Employee codes and bill ids are sent as parallel comma-separated lists with the
            // trailing comma trimmed, for example "E2,E1" with "C,A".
            params.put("EmpCode", removeLastChar(selectedRowsEmpCodeString));
            params.put("ConnectionId", Constant.CONNECTION_ID_DATACARD);
            // updateId is the signed-in user taking the action, while EmpCode holds the employees
            // who own the selected bills.
            params.put("updateId", UserModel.getUserData(context).getEmployee_code());
            params.put("BillId", removeLastChar(selectedRowsBillIdString));
            params.put("status", status);
            params.put("Remarks", comment);


            System.out.println("*** DataCard Accept reject json Post: to url ***" + params.toString() + "   https://api.portal.example/api/WebApi/AppRejMobDataListAndroid");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }

    private void showDetails(MobileDataCardApproveRejectModel approveReject) {
        final View dialoglayout = LayoutInflater.from(context).inflate(R.layout.alert_dialog_bill_details_approve_reject, null);
        builder = new AlertDialog.Builder(context).create();
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView employeeName = (TextView) dialoglayout.findViewById(R.id.tv_employee_name);
        TextView billsId = (TextView) dialoglayout.findViewById(R.id.tv_bills_id);
        TextView mobileNo = (TextView) dialoglayout.findViewById(R.id.tv_mobile_no);
        TextView actualBillAmount = (TextView) dialoglayout.findViewById(R.id.tv_actual_bill_amount);
        TextView taxAmount = (TextView) dialoglayout.findViewById(R.id.tv_tax_amount);
        TextView maxLimit = (TextView) dialoglayout.findViewById(R.id.tv_max_limit);
        TextView excessUsage = (TextView) dialoglayout.findViewById(R.id.tv_excess_usage);
        TextView finalPersonalCallAmount = (TextView) dialoglayout.findViewById(R.id.tv_final_personal_call_amount);

        // set item in text view
        employeeName.setText(approveReject.EmployeeName);
        billsId.setText(approveReject.BillId);
        mobileNo.setText(approveReject.MobileNo);
        actualBillAmount.setText(approveReject.ActualBillAmount);
        taxAmount.setText(approveReject.Tax);
        maxLimit.setText(approveReject.Limit);
        // Excess usage is the amount over the limit and is never negative: an actual bill of
        // 1250.50 against a limit of 1000 shows 250.50, while a bill of 800 shows 0.0.
        // Double.parseDouble throws NumberFormatException if either field is not numeric.
        if (Double.parseDouble(approveReject.ActualBillAmount) > Double.parseDouble(approveReject.Limit)) {
            excessUsage.setText(String.format(Locale.US, "%.2f", (Double.parseDouble(approveReject.ActualBillAmount) - Double.parseDouble(approveReject.Limit))));
        } else {
            excessUsage.setText(String.valueOf(0.00));
        }
        // The final personal amount is the excess text read back from the view minus the official
        // call amount: 250.50 minus 50 gives 200.50, and with no excess, 0.0 minus 50 gives
        // -50.00.
        finalPersonalCallAmount.setText(String.format(Locale.US, "%.2f", (Double.parseDouble(excessUsage.getText().toString().trim()) - Double.parseDouble(approveReject.FinalOfficialCallAmount))));

        ImageView close = (ImageView) dialoglayout.findViewById(R.id.iv_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
        builder.setView(dialoglayout);
        builder.show();
    }


    /**
     * Binds rows to cells with alternating backgrounds; the constructor resets the fragment's
     * itemChecked, so an adapter should only be created for the list stored as al_approveReject.
     */
    public class DataCardApproveRejectAdapter extends BaseAdapter {

        private static final int CELL1 = 0;
        private static final int CELL2 = 1;
        private Context mContext;
        ArrayList<MobileDataCardApproveRejectModel> my_al;

        public DataCardApproveRejectAdapter(Context context, ArrayList<MobileDataCardApproveRejectModel> my_al) {
            mContext = context;
            this.my_al = my_al;
            // Every new adapter replaces the shared flag array with one of all false values, sized
            // to its list.
            itemChecked = new boolean[this.my_al.size()];
        }

        @Override
        public int getCount() {
            return my_al.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the model; callers read rows from my_al
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Even positions get the first background and odd ones the second; getView uses this
            // only to choose the color.
            return position % 2 == 0 ? CELL1 : CELL2;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Views are recycled, so the holder caches the child lookups and avoids calling
            // findViewById again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_mobile_datacard_approve_reject_cell, null);

                holder.cell = (LinearLayout) convertView.findViewById(R.id.ll_cell);
                holder.checkbox = (CheckBox) convertView.findViewById(R.id.cb_name);
                holder.mobileNumber = (TextView) convertView.findViewById(R.id.tv_mobile_no);
                holder.limit = (TextView) convertView.findViewById(R.id.tv_limit);
                holder.billAmount = (TextView) convertView.findViewById(R.id.tv_bill_amount);
                holder.viewBill = (TextView) convertView.findViewById(R.id.tv_view_bill);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The checkbox state is restored from itemChecked because a recycled checkbox still
            // shows the state of the row it last displayed.
            if (itemChecked[position]) {
                holder.checkbox.setChecked(true);
            } else {
                holder.checkbox.setChecked(false);
            }

            // A new listener is attached on every bind so it captures the current position. It is
            // a click listener, not a change listener, so the setChecked calls above do not write
            // back into itemChecked.
            holder.checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.checkbox.isChecked()) {
                        itemChecked[position] = true;
                    } else {
                        itemChecked[position] = false;
                    }

                }
            });
            holder.viewBill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the details dialog for this row's model, which parses its amounts as
                    // numbers.
                    showDetails(my_al.get(position));
                }
            });

            holder.checkbox.setText(my_al.get(position).EmployeeName);
            holder.mobileNumber.setText(my_al.get(position).MobileNo);
            holder.limit.setText(my_al.get(position).Limit);
            holder.billAmount.setText(my_al.get(position).ActualBillAmount);
            holder.id = position;

            switch (getItemViewType(position)) {
                case CELL1:
                    holder.cell.setBackgroundResource(R.color.transparent_greyish);
                    break;
                case CELL2:
                    holder.cell.setBackgroundResource(R.color.transparent_whitish);
                    break;
            }

            return convertView;
        }
    }


    /**
     * Caches the child views of one list cell and is stored as the cell's tag, so a recycled view
     * skips the lookups.
     */
    class ViewHolder {
        int id;
        LinearLayout cell;
        CheckBox checkbox;
        TextView mobileNumber;
        TextView limit;
        TextView billAmount;
        TextView viewBill;
    }



}

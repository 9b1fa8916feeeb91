/*
 * Shows the pending mobile bill entries fetched from the server as a checkable list, lets the user
 * approve or reject the checked ones with a required remark, and opens a popup with one entry's
 * bill figures. Loading runs apiMobileApproveReject, then setResultMobileApproveReject, then
 * implementListView, which builds the adapter. The adapter allocates itemChecked, the per-row flag
 * array shared by the select-all box, the row checkboxes and onClick. onClick joins the checked
 * rows into comma lists, openRemarkDialog collects a remark, and apiApproveRejectMobile posts the
 * lists; its reply goes through the same parser and replaces the list. The host activity must
 * implement OnHeaderFooterDisplayListener and be a MainActivity, which can call onRefresh.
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

public class MobileApproveReject extends Fragment implements FragmentRefreshListener, View.OnClickListener {

    public static final String TAG = "MobileApproveReject";
    Activity context;
    TextView noData, approve, reject;
    CheckBox selectAll;
    ListView mobileApproveReject;
    OnHeaderFooterDisplayListener onHeaderFooterDisplayListener;
    AlertDialog builder;
    private ProgressDialog pd;
    private RequestQueue requestQueue;
    /**
     * Rows of the current list, where itemChecked[i] refers to al_approveReject.get(i); the list
     * object is only replaced when a successful reply has at least one row.
     */
    ArrayList<MobileDataCardApproveRejectModel> al_approveReject;
    MobileApproveRejectAdapter adapter;
    /**
     * One flag per row, allocated by the adapter constructor. It stays null until the first
     * non-empty list is shown, and it is reset to all false each time a new adapter is built.
     */
    boolean[] itemChecked;
    boolean flag_check = false;
    boolean flagRefresh = false;
    String selectedRowsString = "";
    /**
     * Comma list of the checked rows' BillIds, built in onClick with a trailing comma that
     * removeLastChar strips before posting.
     */
    String selectedRowsBillIdString = "";
    /**
     * Starts null and is only set when approve or reject is tapped, so postApproveRejectParams
     * relies on onClick having run first.
     */
    String selectedRowsEmpCodeString;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mobile_accept_reject, container, false);
        // ADJUST_PAN pans the window instead of resizing it when the keyboard opens, and
        // STATE_HIDDEN keeps the keyboard closed when the screen appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setView(view);
        return view;
    }

    private void setView(View view) {
        context = getActivity();
        // Created before apiMobileApproveReject is called below, because that call shows this
        // dialog straight away.
        pd = new ProgressDialog(context);
        requestQueue = Volley.newRequestQueue(context);
        // Relies on onAttach having already stored the listener; the fragment lifecycle runs
        // onAttach before onCreateView.
        onHeaderFooterDisplayListener.doHeaderFooterDisplay(getString(R.string.mobile).toUpperCase(), true, true);
        al_approveReject = new ArrayList<>();
        selectAll = (CheckBox) view.findViewById(R.id.cb_selectall);
        noData = (TextView) view.findViewById(R.id.tv_no_data);
        mobileApproveReject = (ListView) view.findViewById(R.id.lv_list);
        approve = (TextView) view.findViewById(R.id.tv_approve);
        approve.setOnClickListener(this);
        reject = (TextView) view.findViewById(R.id.tv_reject);
        reject.setOnClickListener(this);
        apiMobileApproveReject();
        // A checked-change listener, so it also fires when code calls setChecked, as onRefresh and
        // implementListView do, and then clears every row flag.
        selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isCheckedMethod(b);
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
        // Casts the activity to both interfaces, and any failed cast is rethrown as a
        // ClassCastException with a message. Registering with MainActivity lets it call onRefresh
        // on this fragment.
        super.onAttach(activity);
        try {
            onHeaderFooterDisplayListener = (OnHeaderFooterDisplayListener) activity;
            ((MainActivity) activity).setFragmentRefreshListener(this);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement HeaderInterface");
        }
    }

    @Override
    public void onRefresh() {
        // Unticking select-all fires its listener, which clears every flag before the list is
        // fetched again.
        if (selectAll.isChecked())
            selectAll.setChecked(false);
        apiMobileApproveReject();
    }

    @Override
    public void onClick(View view) {
        // Both buttons build the same selection and differ only in the status constant passed to
        // the remark popup.
        switch (view.getId()) {
            case R.id.tv_approve:
                // Rebuild the comma separated selections from the checked rows
                selectedRowsEmpCodeString = "";
                selectedRowsBillIdString = "";
                for (int i = 0; i < itemChecked.length; i++) {
                    if (itemChecked[i]) {
                        System.out.println("*** selected EmployeeCode array ***" + al_approveReject.get(i).BillId);
                        // Prepends each checked row. With rows 0 and 2 checked and BillIds A and
                        // C, the string goes from "A," to "C,A,". The EmpCode string is built in
                        // the same order, so the two lists stay aligned by position.
                        selectedRowsEmpCodeString = al_approveReject.get(i).EmployeeCode.concat(",").concat(selectedRowsEmpCodeString);
                        selectedRowsBillIdString = al_approveReject.get(i).BillId.concat(",").concat(selectedRowsBillIdString);
                    }
                }
                // Empty means no row was checked. Each checked row adds a comma, so a non-empty
                // string always ends with one for removeLastChar to drop.
                if (!selectedRowsBillIdString.equals("")) {
                    System.out.println("*** String EmployeeCode array ***" + removeLastChar(selectedRowsBillIdString));
                    openRemarkDialog(Constant.APPROVE_STR);
                } else {
                    SupportFunction.showAlert(context, getString(R.string.select_row_check), getString(R.string.text_alert));
                }
                break;
            case R.id.tv_reject:
                selectedRowsEmpCodeString = "";
                selectedRowsBillIdString = "";
                for (int i = 0; i < itemChecked.length; i++) {
                    if (itemChecked[i]) {
                        System.out.println("*** selected EmployeeCode array ***" + al_approveReject.get(i).BillId);
                        selectedRowsEmpCodeString = al_approveReject.get(i).EmployeeCode.concat(",").concat(selectedRowsEmpCodeString);
                        selectedRowsBillIdString = al_approveReject.get(i).BillId.concat(",").concat(selectedRowsBillIdString);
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
     * Drops the final character, here the trailing comma. Callers only pass strings that onClick
     * found non-empty, since substring throws on an empty string.
     */
    private static String removeLastChar(String s) {
        return s.substring(0, s.length() - 1);
    }

    /**
     * Copies the select-all state into every flag and redraws so the row checkboxes follow. The
     * catch absorbs the case where no list has loaded yet and itemChecked or adapter is still
     * null.
     */
    public void isCheckedMethod(boolean isChecked) {
        try {
            if (isChecked) {
                if (itemChecked.length > 0) {
                    for (int i = 0; i < itemChecked.length; i++) {
                        itemChecked[i] = true;
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                if (itemChecked.length > 0) {
                    for (int i = 0; i < itemChecked.length; i++) {
                        itemChecked[i] = false;
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the logged-in employee's code to fetch the pending list; the progress dialog stays up
     * until one of the two listeners dismisses it.
     */
    private void apiMobileApproveReject() {
        pd.setMessage(getString(R.string.please_wait));
        pd.show();
        try {
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ServerLinks.BASE_URL + ServerLinks.GetPendingMobDataCardList, postMobileApproveRejectParams(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    pd.dismiss();
                    Log.i(TAG, "*** onResponse Mobile Approve Reject Leave ==>> " + response);
                    setResultMobileApproveReject(response, false);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pd.dismiss();
                    Log.d(TAG, "onError Response: " + error.toString());
                    // A VolleyError type not matched below leaves message null when the alert is
                    // shown.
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
            requestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the request body from the stored user's employee code and the mobile connection id. A
     * failed put is printed, and the partly filled object is still returned.
     */
    private JSONObject postMobileApproveRejectParams() throws JSONException {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("EmpCode", UserModel.getUserData(context).getEmployee_code());
            jobj.put("ConnectionId", Constant.CONNECTION_ID_MOBILE);
            System.out.println("*** Mobile Approve Reject json Post: to url ***" + jobj.toString() + "   https://portal-api.example/api/WebApi/GetPendingMobDataCardList");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj;
    }

    private void setResultMobileApproveReject(JSONObject jobj, boolean isApproveReject) {
        try {
            // Status code "001" means success. Any other code shows the reply's STATUS text as an
            // alert and leaves the current list on screen.
            if (jobj.getString(Constant.STATUS_CODE).equals("001")) {
                JSONArray jsonArray = jobj.getJSONArray(Constant.DATA);
                // An empty DATA array switches to the no-data view without replacing
                // al_approveReject.
                if (jsonArray.length() > 0) {
                    al_approveReject = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Every key is read with getString, so a row missing any key throws
                        // JSONException and the catch below abandons the whole parse, leaving the
                        // screen as it was.
                        JSONObject jobj1 = jsonArray.getJSONObject(i);
                        MobileDataCardApproveRejectModel dataCardApproveRejectModel = new MobileDataCardApproveRejectModel();
                        dataCardApproveRejectModel.EmployeeCode = jobj1.getString("empid");
                        dataCardApproveRejectModel.EmployeeName = jobj1.getString("empname");
                        dataCardApproveRejectModel.BillId = jobj1.getString("billid");
                        dataCardApproveRejectModel.MobileNo = jobj1.getString("mobileNo");
                        dataCardApproveRejectModel.BUnit = jobj1.getString("bunit");
                        dataCardApproveRejectModel.Limit = jobj1.getString("limit");
                        dataCardApproveRejectModel.ActualBillAmount = jobj1.getString("actualbillamt");
                        dataCardApproveRejectModel.Tax = jobj1.getString("tax");
                        dataCardApproveRejectModel.FinalOfficialCallAmount = jobj1.getString("finalOfficialCallAmt");
                        dataCardApproveRejectModel.Comments = jobj1.getString("comments");
                        dataCardApproveRejectModel.Remarks = jobj1.getString("remarks");
                        al_approveReject.add(dataCardApproveRejectModel);
                    }
                    implementListView(al_approveReject);
                } else {
                    noDataAvailableMethod();
                }
                // True only for the approve/reject reply, which also asks MainActivity to refresh
                // its count after the list is redrawn.
                if (isApproveReject)
                    if (context instanceof MainActivity)
                        ((MainActivity) context).apigetTRLeaveDataMobileCount();
            } else {
                SupportFunction.showAlert(context, jobj.getString(Constant.STATUS), getString(R.string.text_alert));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void implementListView(ArrayList<MobileDataCardApproveRejectModel> al_approveReject) {
        // Select-all starts unticked over the new rows, and shows again after a no-data reply.
        selectAll.setChecked(false);
        selectAll.setVisibility(View.VISIBLE);
        noData.setVisibility(View.GONE);
        mobileApproveReject.setVisibility(View.VISIBLE);
        // A new adapter reallocates itemChecked, so every row of the new list starts unchecked.
        adapter = new MobileApproveRejectAdapter(context, al_approveReject);
        mobileApproveReject.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        reject.setVisibility(View.VISIBLE);
        approve.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the list, select-all and both buttons, so approve and reject cannot be tapped while
     * there are no rows.
     */
    private void noDataAvailableMethod() {
        noData.setVisibility(View.VISIBLE);
        mobileApproveReject.setVisibility(View.GONE);
        selectAll.setVisibility(View.GONE);
        reject.setVisibility(View.GONE);
        approve.setVisibility(View.GONE);
    }

    /**
     * Shows a remark popup with no title and a transparent window background. status is the
     * APPROVE_STR or REJECT_STR constant chosen in onClick and is passed on unchanged. builder is
     * the same field showDetails uses, so it holds whichever popup was opened last.
     */
    private void openRemarkDialog(final String status) {
        final EditText comment;
        View view = LayoutInflater.from(context).inflate(R.layout.alert_dialog_rejection_comment, null);
        builder = new AlertDialog.Builder(context).create();
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        comment = (EditText) view.findViewById(R.id.et_comment);
        ImageView clean = (ImageView) view.findViewById(R.id.iv_clean);
        TextView submit = (TextView) view.findViewById(R.id.tv_submit);
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                comment.setText("");
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submit is refused while the remark has no value. Otherwise the popup closes
                // first and the trimmed remark is sent.
                if (!SupportFunction.isEditTextHasvalue(comment)) {
                    SupportFunction.showAlert(context, getString(R.string.text_comment), getString(R.string.text_alert));
                } else {
                    builder.dismiss();
                    apiApproveRejectMobile(status, comment.getText().toString().trim());
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
        builder.setView(view);
        builder.show();
    }

    /**
     * Sends the selection built in onClick, so it must run after onClick has filled both comma
     * lists. The reply is parsed as a new pending list.
     */
    private void apiApproveRejectMobile(final String status, final String comment) {
        pd.setMessage(getString(R.string.please_wait));
        pd.show();
        try {
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ServerLinks.BASE_URL + ServerLinks.AppRejMobDataListAndroid, postApproveRejectParams(status, comment), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    pd.dismiss();
                    Log.i(TAG, "*** onResponse Mobile Accept reject ==>> " + response);
                    setResultMobileApproveReject(response, true);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pd.dismiss();
                    Log.d(TAG, "onError Response: " + error.toString());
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
            // 30-second timeout with zero retries, so Volley sends the approve or reject post only
            // once.
            requestQueue.add(request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the comma lists without their trailing comma, such as "C,A" with the matching employee
     * codes, together with the acting user's code as updateId, the status constant and the remark.
     */
    private JSONObject postApproveRejectParams(String status, String comment) throws JSONException {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("EmpCode", removeLastChar(selectedRowsEmpCodeString));
            jobj.put("ConnectionId", Constant.CONNECTION_ID_MOBILE);
            jobj.put("updateId", UserModel.getUserData(context).getEmployee_code());
            jobj.put("BillId", removeLastChar(selectedRowsBillIdString));
            jobj.put("status", status);
            jobj.put("Remarks", comment);
            System.out.println("*** Mobile Accept reject json Post: to url ***" + jobj.toString() + "   https://portal-api.example/api/WebApi/AppRejMobDataListAndroid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj;
    }

    /**
     * Binds each model to a recycled row and reads and writes the fragment's itemChecked array by
     * position. The constructor replaces that array, so building an adapter also clears every
     * selection.
     */
    public class MobileApproveRejectAdapter extends BaseAdapter {
        private static final int CELL1 = 0;
        private static final int CELL2 = 1;
        private Context mContext;
        ArrayList<MobileDataCardApproveRejectModel> my_al;

        public MobileApproveRejectAdapter(Context context, ArrayList<MobileDataCardApproveRejectModel> myList) {
            this.mContext = context;
            this.my_al = myList;
            // One checked flag per row, shared with the fragment
            itemChecked = new boolean[my_al.size()];
        }

        @Override
        public int getCount() {
            return my_al.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the model; rows read my_al directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Alternates the row style: even positions get CELL1 and a greyish background, odd
         * positions get CELL2 and a whitish one, as applied at the end of getView.
         */
        @Override
        public int getItemViewType(int position) {
            if (position % 2 == 0) {
                return CELL1;
            } else {
                return CELL2;
            }
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            View row = view;
            final ViewHolder holder;
            // Inflates a row and caches its child views in a ViewHolder only when no row is
            // offered for reuse; a recycled row reuses the holder from its tag.
            if (row == null) {
                holder = new ViewHolder();
                row = LayoutInflater.from(mContext).inflate(R.layout.fragment_mobile_datacard_approve_reject_cell, null);
                holder.cell = (LinearLayout) row.findViewById(R.id.ll_cell);
                holder.checkbox = (CheckBox) row.findViewById(R.id.cb_name);
                holder.mobileNumber = (TextView) row.findViewById(R.id.tv_mobile_no);
                holder.limit = (TextView) row.findViewById(R.id.tv_limit);
                holder.billAmount = (TextView) row.findViewById(R.id.tv_bill_amount);
                holder.viewBill = (TextView) row.findViewById(R.id.tv_view_bill);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }
            // The checkbox is set from itemChecked on every bind, because a recycled row still
            // shows the state of the position it held before.
            if (itemChecked[position]) {
                holder.checkbox.setChecked(true);
            } else {
                holder.checkbox.setChecked(false);
            }
            // A click listener rather than a checked-change listener, so the setChecked calls
            // above during binding never write back into itemChecked; only a user tap does.
            holder.checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (holder.checkbox.isChecked()) {
                        itemChecked[position] = true;
                    } else {
                        itemChecked[position] = false;
                    }
                }
            });
            holder.viewBill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the bill popup for the row bound at this position; the listener is
                    // replaced on each bind, so a recycled row follows its new position.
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
            return row;
        }
    }

    /**
     * Fills the bill popup from one model and derives two figures. ActualBillAmount, Limit and
     * FinalOfficialCallAmount must hold numeric text, since Double.parseDouble throws on anything
     * else.
     */
    private void showDetails(MobileDataCardApproveRejectModel approveReject) {
        View view = LayoutInflater.from(context).inflate(R.layout.alert_dialog_bill_details_approve_reject, null);
        builder = new AlertDialog.Builder(context).create();
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView employeeName = (TextView) view.findViewById(R.id.tv_employee_name);
        TextView billId = (TextView) view.findViewById(R.id.tv_bills_id);
        TextView mobileNo = (TextView) view.findViewById(R.id.tv_mobile_no);
        TextView actualBillAmount = (TextView) view.findViewById(R.id.tv_actual_bill_amount);
        TextView tax = (TextView) view.findViewById(R.id.tv_tax_amount);
        TextView maxLimit = (TextView) view.findViewById(R.id.tv_max_limit);
        TextView excessUsage = (TextView) view.findViewById(R.id.tv_excess_usage);
        TextView finalPersonalCallAmount = (TextView) view.findViewById(R.id.tv_final_personal_call_amount);
        employeeName.setText(approveReject.EmployeeName);
        billId.setText(approveReject.BillId);
        mobileNo.setText(approveReject.MobileNo);
        actualBillAmount.setText(approveReject.ActualBillAmount);
        tax.setText(approveReject.Tax);
        maxLimit.setText(approveReject.Limit);
        // Excess usage is the part of the bill above the limit, else zero. An actual amount of
        // 1200.50 with a limit of 1000 gives 200.50; an actual amount of 800 gives 0.0.
        if (Double.parseDouble(approveReject.ActualBillAmount) > Double.parseDouble(approveReject.Limit)) {
            // Locale.US keeps '.' as the decimal separator, which matters because this text is
            // parsed back with Double.parseDouble below.
            excessUsage.setText(String.format(Locale.US, "%.2f", (Double.parseDouble(approveReject.ActualBillAmount) - Double.parseDouble(approveReject.Limit))));
        } else {
            excessUsage.setText(String.valueOf(0.0));
        }
        // Reads the excess back from its text and subtracts the official call amount. An excess of
        // 200.50 minus 50 gives 150.50, and a zero excess with 50 gives -50.00.
        finalPersonalCallAmount.setText(String.format(Locale.US, "%.2f", (Double.parseDouble(excessUsage.getText().toString().trim()) - Double.parseDouble(approveReject.FinalOfficialCallAmount))));
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
        builder.setView(view);
        builder.show();
    }

    /**
     * Caches one row's child views so getView skips repeated findViewById calls; id is set to the
     * bound position.
     */
    class ViewHolder {
        int id;
        LinearLayout cell;
        CheckBox checkbox;
        TextView mobileNumber, limit, billAmount, viewBill;
    }
}

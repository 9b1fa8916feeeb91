/*
 * Shows the signed-in employee's pending leave applications as a checkable list and lets them
 * approve or reject the checked ones with a remark. On creation it posts the employee code to the
 * pending-leaves endpoint, parses the returned array into PendingLeaveApprovalModel objects and
 * binds them through PendingLeaveAdapter. The fragment and the adapter share the itemChecked
 * array: the adapter allocates it, and the row checkboxes and the select-all box write to it.
 * Approve or Reject reads that array into selectedRowsString, asks for a remark, then posts the
 * IDs and status. The reply carries the refreshed list, which is rebound the same way.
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

import model.PendingLeaveApprovalModel;
import model.UserModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import training.com.mjunction.hrismobapp.MainActivity;
import training.com.mjunction.hrismobapp.R;

import utils.SupportFunction;

/**
 * Must be attached to MainActivity, which also implements OnHeaderFooterDisplayListener; the
 * activity calls back into onRefresh through FragmentRefreshListener.
 */
public class PendingLeaveApprovalFragment extends Fragment implements FragmentRefreshListener,
                                                                      View.OnClickListener {

    /**
     * Held in a field rather than a local so the submit and cancel listeners built in
     * openRemarkDialog can dismiss the dialog they belong to.
     */
    AlertDialog             builder;
    ListView                pendingLeave;
    OnHeaderFooterDisplayListener onHeaderFooterDisplayListener;
    Activity context;
    private ProgressDialog pd;
    private RequestQueue rq;
    TextView noData;
    CheckBox selectAll;
    /**
     * One flag per row, indexed like al_pending_leave. It stays null until the first non-empty
     * list is bound, and each new PendingLeaveAdapter replaces it with an all-false array.
     */
    boolean[] itemChecked;
    /**
     * Comma-joined LeaveIds of the checked rows. It is rebuilt on every Approve/Reject click and
     * read later by postApproveLeavesParams, so it must not change while the remark dialog is
     * open.
     */
    String selectedRowsString = "";
    public static final String TAG = "PendingLeaveApproval";

    /**
     * Replaced on every successful load; row positions in the adapter and in itemChecked refer to
     * this list.
     */
    ArrayList<PendingLeaveApprovalModel> al_pending_leave;
    TextView approve, reject;
    PendingLeaveAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pending_leave_approval, container, false);
        // Keeps the keyboard hidden when the screen opens and pans instead of resizing, so the
        // list layout does not jump when the remark dialog's EditText takes focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setView(rootView);
        return rootView;
    }

    /**
     * The progress dialog and request queue must be created before apiPendingLeaveApproval, which
     * shows the one and adds to the other. onHeaderFooterDisplayListener is already set here
     * because onAttach runs before onCreateView.
     */
    private void setView(View view) {
        this.context = getActivity();
        this.pd = new ProgressDialog(this.context);
        this.rq = Volley.newRequestQueue(this.context);
        onHeaderFooterDisplayListener.doHeaderFooterDisplay(getString(R.string.pending_leave_approval).toUpperCase(), true,true);
        selectAll = (CheckBox)view.findViewById(R.id.cb_selectall);
        this.al_pending_leave = new ArrayList<>();
        noData = (TextView)view.findViewById(R.id.tv_no_data);
        pendingLeave = (ListView)view.findViewById(R.id.lv_list);
        approve = (TextView)view.findViewById(R.id.tv_approve);
        approve.setOnClickListener(this);
        reject = (TextView)view.findViewById(R.id.tv_reject);
        reject.setOnClickListener(this);

        // The request is asynchronous, so the list is still empty when the select-all listener
        // below is attached; the rows appear only when onResponse fires.
        apiPendingLeaveApproval();

        // Toggling select-all overwrites every row flag. This includes an uncheck made in code, as
        // onRefresh does.
        selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PendingLeaveApprovalFragment.this.isCheckedMethod(isChecked);
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SupportFunction.stopRequests(rq, pd);
    }

    /**
     * Both casts run here so a host of the wrong type fails at once with a ClassCastException
     * carrying the activity name, instead of failing later inside setView or onRefresh.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            onHeaderFooterDisplayListener = (OnHeaderFooterDisplayListener)activity;
            ((MainActivity)activity).setFragmentRefreshListener(this);

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement HeaderInterface");
        }
    }


    /**
     * Unchecking select-all first fires its listener, which clears every flag. The reloaded list
     * then starts with nothing selected and the header box agrees with the rows.
     */
    @Override
    public void onRefresh() {
        if (selectAll.isChecked()) {
            selectAll.setChecked(false);
        }
        this.apiPendingLeaveApproval();
    }


    /**
     * Both branches build the same ID string and differ only in the status constant passed to the
     * remark dialog. With no row checked, an alert is shown and no dialog opens.
     */
    @Override
    public void onClick(View v) {
        // collect only the rows selected for this action
        selectedRowsString = "";
        switch (v.getId()) {
            // click approve button
            case R.id.tv_approve:
                for (int i = 0; i < itemChecked.length; i++) {
                    // itemChecked[i] is true when the row's checkbox is checked
                    if (itemChecked[i]) {
                        System.out.println("*** selected EmployeeCode array ***" + this.al_pending_leave.get(i).LeaveId);
                        // Each ID is prepended, so the string comes out in reverse row order with
                        // a trailing comma. Example: rows 0 and 2 checked with LeaveIds "11" and
                        // "15" give "11," then "15,11,", which removeLastChar later turns into
                        // "15,11".
                        selectedRowsString = this.al_pending_leave.get(i).LeaveId.concat(",").concat(selectedRowsString);
                    }
                }
                // An empty string means no flag was true, so there is no ID list to send.
                if (!selectedRowsString.equals("")) {
                    System.out.println("*** String EmployeeCode array ***" + removeLastChar(selectedRowsString));
                    this.openRemarkDialog(Constant.APPROVE);
                } else {
                    SupportFunction.showAlert(context, getString(R.string.select_row_check), getString(R.string.text_alert));
                }
                break;

            // click reject button
            case R.id.tv_reject:
                for (int i = 0; i < itemChecked.length; i++) {
                    // itemChecked[i] is true when the row's checkbox is checked
                    if (itemChecked[i]) {
                        System.out.println("*** selected EmployeeCode array ***" + this.al_pending_leave.get(i).LeaveId);
                        selectedRowsString = this.al_pending_leave.get(i).LeaveId.concat(",").concat(selectedRowsString);
                    }
                }
                if (!selectedRowsString.equals("")) {
                    System.out.println("*** String EmployeeCode array ***" + removeLastChar(selectedRowsString));
                    this.openRemarkDialog(Constant.REJECT);
                } else {
                    SupportFunction.showAlert(context, getString(R.string.select_row_check), getString(R.string.text_alert));
                }
                break;
        }
    }

    /**
     * Strips the trailing comma left by the prepend loop in onClick. It expects at least one
     * character; onClick only reaches the dialog, and so the request, after checking the string is
     * non-empty.
     */
    private static String removeLastChar(String str) {
        return str.substring(0, str.length() - 1);
    }


    /**
     * Sets every row flag to the select-all state and refreshes the list so recycled row views
     * redraw their checkboxes from the flags. Any exception is caught and printed, including the
     * one thrown when select-all changes before a list has been bound and itemChecked is still
     * null.
     */
    public void isCheckedMethod(boolean isChecked) {
        try {
            if (isChecked) {
                if (itemChecked.length > 0) {
                    for (int i = 0; i < itemChecked.length; i++) {
                        itemChecked[i] = true;
                        // Called once per row inside the loop; the list redraws from the final
                        // flag values either way.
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
     * Shows the progress dialog and posts the employee code. The success and error callbacks both
     * dismiss the dialog before handling the outcome, so it never stays up after a reply. This
     * request uses Volley's default retry policy.
     */
    private void apiPendingLeaveApproval() {
        this.pd.setMessage(this.getString(R.string.please_wait));
        this.pd.show();

        try {
            JsonObjectRequest myReq = new JsonObjectRequest(Request.Method.POST,
                    ServerLinks.BASE_URL + ServerLinks.PendingLeaves,
                    postPendingLeaveParams(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            pd.dismiss();
                            Log.i(TAG, "*** onResponse Pending Leave ==>> " + response);
                            setResultPendingLeaveApprovalList(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pd.dismiss();
                            Log.d(TAG, "onError Response: " + error.toString());
                            String message = null;

                            // Volley's NoConnectionError extends NetworkError, so a missing
                            // connection is matched by this first branch; both branches give the
                            // same network message.
                            if (error instanceof NetworkError) {
                                message = getString(R.string.text_network_error);
                            } else if (error instanceof ServerError) {
                                message = getString(R.string.text_server_error);
                            }else if (error instanceof AuthFailureError) {
                                message = getString(R.string.text_auth_failure_error);
                            } else if (error instanceof ParseError) {
                                message = getString(R.string.text_parsing_error);
                            } else if (error instanceof NoConnectionError) {
                                message = getString(R.string.text_network_error);
                            } else if (error instanceof TimeoutError) {
                                message = getString(R.string.text_time_out);
                            }

                            // Error types not listed above leave message null, and the alert is
                            // still shown with that null text.
                            SupportFunction.showAlert(context,
                                    message,
                                    getString(R.string.text_alert));
                        }
                    });

            rq.add(myReq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the body {"EmpCode": ...} from the stored user data. A put failure is only printed,
     * so the object returned may be missing the key.
     */
    private JSONObject postPendingLeaveParams() throws JSONException {
        JSONObject param = new JSONObject();
        try {
            param.put("EmpCode", UserModel.getUserData(context).getEmployee_code());
            System.out.println("*** Pending Leave json Post: to url ***" + param.toString() + "   https://api.hris-portal.example/api/WebApi/PendingLeaves");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }


    /**
     * Only a status code equal to "001" is treated as success. Any other code shows the server's
     * STATUS text as an alert and leaves the current list and flags untouched. A missing key or a
     * field of the wrong type throws JSONException, which is printed, and the screen stays as it
     * was.
     */
    private void setResultPendingLeaveApprovalList(JSONObject response) {

        try {
            if (response.getString(Constant.STATUS_CODE).equals("001")) {

                JSONArray dataArray = response.getJSONArray(Constant.DATA);
                if (dataArray.length()>0)
                {
                    // A fresh list is built rather than clearing the old one, because the current
                    // adapter still holds a reference to the old list until implementListView
                    // swaps it.
                    al_pending_leave = new ArrayList<>();

                    for (int i = 0; i < dataArray.length(); i++) {

                        JSONObject realDataObj = dataArray.getJSONObject(i);

                        PendingLeaveApprovalModel model = new PendingLeaveApprovalModel();

                        model.LeaveId = realDataObj.getString("leaveId");
                        model.LeaveYr = realDataObj.getString("LeaveYr");
                        model.EmployeeCode = realDataObj.getString("ECN");
                        model.EmployeeName = realDataObj.getString("Name");
                        model.SpecialLeave = realDataObj.getString("SpecialLeave");
                        model.FromDate = realDataObj.getString("FromDate");
                        model.FromShifft = realDataObj.getString("FromHalf");
                        model.ToDate = realDataObj.getString("ToDate");
                        model.ToShift = realDataObj.getString("ToHalf");
                        model.NoOfDays = realDataObj.getString("Days");
                        model.Reason = realDataObj.getString("Purpose");
                        model.ApplicationDate = realDataObj.getString("Expr1");
                        model.ViewResp = realDataObj.getString("ViewResp");
                        model.clBal =realDataObj.getString("clBal");
                        model.plBal = realDataObj.getString("plBal");
                        model.slBal = realDataObj.getString("slBal");
                        model.FileType = realDataObj.getString("FileType");
                        model.LeaveType = realDataObj.getString("LeaveShortName");

                        al_pending_leave.add(model);
                    }

                    // Binding through a new adapter also resets every selection, since the adapter
                    // constructor reallocates itemChecked to match the new row count.
                    implementListView(al_pending_leave);
                }
                else {
                    // An empty array with a success code hides the list and action buttons and
                    // shows the no-data text instead.
                    noDataAvailableMethod();
                }
            } else {
                SupportFunction.showAlert(context, response.getString(Constant.STATUS), getString(R.string.text_alert));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    // *************** UI ****************

    private void implementListView(ArrayList<PendingLeaveApprovalModel> al){
        // Reverses noDataAvailableMethod: it shows the list, the select-all box and both action
        // buttons, then binds a new adapter over the given list, with select-all unticked.
        selectAll.setChecked(false);
        noData.setVisibility(View.GONE);
        selectAll.setVisibility(View.VISIBLE);
        reject.setVisibility(View.VISIBLE);
        approve.setVisibility(View.VISIBLE);
        pendingLeave.setVisibility(View.VISIBLE);
        // This constructor call replaces the fragment's itemChecked array, so any previous
        // checkbox state is discarded here.
        adapter = new PendingLeaveAdapter(context,al);
        pendingLeave.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById. isSelected
     * and id are written on each bind.
     */
    class ViewHolder {
        LinearLayout cell;
        CheckBox checkbox;
        TextView days;
        TextView fromDate;
        TextView toDate;
        TextView details;
        boolean isSelected = false;
        int id;

    }


    /**
     * Counterpart of implementListView. It hides the selection controls as well, so Approve and
     * Reject cannot be pressed with nothing to act on.
     */
    private void noDataAvailableMethod() {
        noData.setVisibility(View.VISIBLE);
        pendingLeave.setVisibility(View.GONE);
        selectAll.setVisibility(View.GONE);
        reject.setVisibility(View.GONE);
        approve.setVisibility(View.GONE);
    }


    /**
     * Reads rows from the list given to its constructor, but keeps checkbox state in the enclosing
     * fragment's itemChecked so onClick and isCheckedMethod can read and change it.
     */
    public class PendingLeaveAdapter extends BaseAdapter {

        private static final int CELL1 = 0;
        private static final int CELL2 = 1;
        private Context mContext;
        ArrayList<PendingLeaveApprovalModel> my_al;

        public PendingLeaveAdapter(Context c, ArrayList<PendingLeaveApprovalModel> my_al) {
            mContext = c;
            this.my_al = my_al;

            // Sized to the list at construction. If my_al grew afterwards, positions past the
            // original size would index outside this array.
            itemChecked = new boolean[this.my_al.size()];
        }

        public int getCount() {
            return this.my_al.size();
        }

        /**
         * Returns the position itself, not the model; callers needing row data index my_al
         * directly, as getView does.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }


        /**
         * Even positions get CELL1 and odd ones CELL2. getView uses this only to choose the
         * alternating background, for example row 0 greyish, row 1 whitish, row 2 greyish.
         */
        @Override
        public int getItemViewType(int position) {
            if(position%2 == 0){
                return CELL1;
            }else{
                return CELL2;
            }
        }


        /**
         * Rows are recycled, so every bind must overwrite all per-row state: the checkbox from
         * itemChecked, the texts, the background and fresh listeners tied to this position.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated with a null parent, so the cell's root layout parameters from the XML
                // are not applied by the ListView.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_checkbox_cell, null);

                holder.cell = (LinearLayout) convertView.findViewById(R.id.ll_cell);
                holder.checkbox = (CheckBox) convertView.findViewById(R.id.cb_check);
                holder.days = (TextView) convertView.findViewById(R.id.tv_text2);
                holder.fromDate = (TextView) convertView.findViewById(R.id.tv_text3);
                holder.toDate = (TextView) convertView.findViewById(R.id.tv_text4);
                holder.details = (TextView) convertView.findViewById(R.id.tv_text5);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The checkbox is driven only from itemChecked. Setting it here does not write back,
            // because the row listens for clicks rather than checked-state changes.
            if (itemChecked[position]) {
                holder.checkbox.setChecked(true);
            } else {
                holder.checkbox.setChecked(false);
            }

            // A new listener replaces the recycled one on each bind, so a click always updates the
            // flag for the row currently shown in this view.
            holder.checkbox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (holder.checkbox.isChecked()) {
                        itemChecked[position] = true;
                    } else {
                        itemChecked[position] = false;
                    }
                }
            });

            holder.checkbox.setText(this.my_al.get(position).EmployeeName);
            holder.days.setText(this.my_al.get(position).NoOfDays);
            holder.fromDate.setText(this.my_al.get(position).FromDate);
            holder.toDate.setText(this.my_al.get(position).ToDate);
            holder.details.setVisibility(View.VISIBLE);
            holder.isSelected = false;
            holder.id = position;

            // Because the view is recycled across positions of either parity, the background is
            // set on every bind instead of only when the row is inflated.
            switch (getItemViewType(position)){
                case CELL1:
                    holder.cell.setBackgroundResource(R.color.transparent_greyish);
                    break ;
                case CELL2:
                    holder.cell.setBackgroundResource(R.color.transparent_whitish);
                    break ;
            }

            // The details link opens a dialog for this position from the adapter's own list.
            holder.details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDetailsMethod(my_al,position);
                }
            });

            return convertView;
        }
    }

    /**
     * Fills a one-off dialog with the selected row's fields. The dialog is kept in a final local
     * so its close icon can dismiss it, and it has no link to the shared builder field.
     */
    private void showDetailsMethod(ArrayList<PendingLeaveApprovalModel> list, int position) {
        View customDialogView = LayoutInflater.from(context).inflate(R.layout.
                        alert_dialog_leave_details, null);
        final AlertDialog builder = new AlertDialog.Builder(context).create();
        // The title feature has to be removed before show(); together with the transparent window
        // background, only the custom layout's own shape is visible.
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        customDialogView.findViewById(R.id.iv_cross).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });

        ((TextView)customDialogView.findViewById(R.id.tv_employee_code)).setText(list.get(position).EmployeeCode);
        ((TextView)customDialogView.findViewById(R.id.tv_employee_name)).setText(list.get(position).EmployeeName);
        ((TextView)customDialogView.findViewById(R.id.tv_application_date)).setText(list.get(position).ApplicationDate);
        ((TextView)customDialogView.findViewById(R.id.tv_leave_type)).setText(list.get(position).LeaveType);
        ((TextView)customDialogView.findViewById(R.id.tv_from_date)).setText(list.get(position).FromDate);
        ((TextView)customDialogView.findViewById(R.id.tv_from_shift)).setText(list.get(position).FromShifft);
        ((TextView)customDialogView.findViewById(R.id.tv_to_date)).setText(list.get(position).ToDate);
        ((TextView)customDialogView.findViewById(R.id.tv_to_shift)).setText(list.get(position).ToShift);
        ((TextView)customDialogView.findViewById(R.id.tv_no_of_days)).setText(list.get(position).NoOfDays);
        ((TextView)customDialogView.findViewById(R.id.tv_reason)).setText(list.get(position).Reason);
        builder.setView(customDialogView);
        builder.show();
    }


    /**
     * Posts the IDs gathered in selectedRowsString with the given status and remark. The reply to
     * this call carries the updated pending list, so no separate reload request is needed.
     */
    private void apiApproveRejectLeave(final String status, final String remarks) {
        this.pd.setMessage(this.getString(R.string.please_wait));
        this.pd.show();

        try {
            JsonObjectRequest myReq = new JsonObjectRequest(Request.Method.POST,
                    ServerLinks.BASE_URL + ServerLinks.ApproveLeaves,
                    postApproveLeavesParams(status, remarks),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            pd.dismiss();
                            Log.i(TAG, "*** onResponse Pending Leave ==>> " + response);
                            setResultPendingLeaveApproval(response);
                        }

                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pd.dismiss();
                            Log.d(TAG, "onError Response: " + error.toString());
                            String message = null;

                            if (error instanceof NetworkError) {
                                message = getString(R.string.text_network_error);
                            } else if (error instanceof ServerError) {
                                message = getString(R.string.text_server_error);
                            }else if (error instanceof AuthFailureError) {
                                message = getString(R.string.text_auth_failure_error);
                            } else if (error instanceof ParseError) {
                                message = getString(R.string.text_parsing_error);
                            } else if (error instanceof NoConnectionError) {
                                message = getString(R.string.text_network_error);
                            } else if (error instanceof TimeoutError) {
                                message = getString(R.string.text_time_out);
                            }

                            SupportFunction.showAlert(context,
                                    message,
                                    getString(R.string.text_alert));
                        }
                    });

            // 30000 ms timeout with 0 retries: the approval is sent once, and a slow server
            // produces a TimeoutError alert rather than a second submission.
            rq.add(myReq.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Body keys are EmpCode, LeaveID, AppRejStatus and Remarks. The ID list is read from the field
     * at send time, for example "15,11" after the trailing comma is removed.
     */
    private JSONObject postApproveLeavesParams(String status, String remarks) throws JSONException {
        JSONObject param = new JSONObject();
        try{
            param.put("EmpCode", UserModel.getUserData(context).getEmployee_code());
            param.put("LeaveID", removeLastChar(selectedRowsString));
            param.put("AppRejStatus", status);
            param.put("Remarks", remarks);
            System.out.println("*** Approve Leave json Post: to url ***" + param.toString() + "   https://api.hris-portal.example/api/WebApi/ApproveLeaves");
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }


    /**
     * Handled like the pending-list reply, with one addition: on success, whether rows remain or
     * not, the host MainActivity is asked to run apigetTRLeaveDataMobileCount.
     */
    private void setResultPendingLeaveApproval(JSONObject response) {
        try {
            if (response.getString(Constant.STATUS_CODE).equals("001")) {
                JSONArray dataArray = response.getJSONArray(Constant.DATA);
               if (dataArray.length() > 0) {
                   // Rebinding the returned list also clears all checkbox flags, so rows that were
                   // just acted on cannot stay selected.
                   al_pending_leave = new ArrayList<>();

                   for (int i = 0; i < dataArray.length(); i++) {
                       JSONObject realDataObj = dataArray.getJSONObject(i);
                       PendingLeaveApprovalModel model = new PendingLeaveApprovalModel();
                       model.LeaveId = realDataObj.getString("leaveId");
                       model.LeaveYr = realDataObj.getString("LeaveYr");
                       model.EmployeeCode = realDataObj.getString("ECN");
                       model.EmployeeName = realDataObj.getString("Name");
                       model.SpecialLeave = realDataObj.getString("SpecialLeave");
                       model.FromDate = realDataObj.getString("FromDate");
                       model.FromShifft = realDataObj.getString("FromHalf");
                       model.ToDate = realDataObj.getString("ToDate");
                       model.ToShift = realDataObj.getString("ToHalf");
                       model.NoOfDays = realDataObj.getString("Days");
                       model.Reason = realDataObj.getString("Purpose");
                       model.ApplicationDate = realDataObj.getString("Expr1");
                       model.ViewResp = realDataObj.getString("ViewResp");
                       model.clBal = realDataObj.getString("clBal");
                       model.plBal = realDataObj.getString("plBal");
                       model.slBal = realDataObj.getString("slBal");
                       model.FileType = realDataObj.getString("FileType");
                       model.LeaveType = realDataObj.getString("LeaveShortName");
                       al_pending_leave.add(model);
                   }
                   implementListView(al_pending_leave);
               }
                // no data found
               else {
                   noDataAvailableMethod();
               }
                // The instanceof check limits this to a MainActivity host, which onAttach already
                // requires.
                if (context instanceof MainActivity){
                    ((MainActivity)context).apigetTRLeaveDataMobileCount();
                }
            } else {
                SupportFunction.showAlert(context, response.getString(Constant.STATUS), getString(R.string.text_alert));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The status argument is captured by the submit listener and forwarded unchanged to
     * apiApproveRejectLeave, so one dialog layout serves both approve and reject.
     */
    private void openRemarkDialog(final String status) {
        View customDialogView = LayoutInflater.from(context).inflate(R.layout.
                alert_dialog_rejection_comment, null);
        // Each call replaces the builder field with a new dialog, and the listeners below dismiss
        // whichever dialog the field holds when they are clicked.
        builder = new AlertDialog.Builder(context).create();
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final EditText comment = (EditText) customDialogView.findViewById(R.id.et_comment);
        ImageView clean = (ImageView) customDialogView.findViewById(R.id.iv_clean);
        TextView submit = (TextView) customDialogView.findViewById(R.id.tv_submit);
        TextView cancel = (TextView) customDialogView.findViewById(R.id.tv_cancel);

        clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comment.setText("");
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before validation, so an empty remark shows an alert and the
                // user has to press Approve or Reject again to get a new dialog.
                builder.dismiss();
                // A remark is required; only a comment that SupportFunction accepts as having a
                // value is trimmed and sent.
                if (!SupportFunction.isEditTextHasvalue(comment)) {
                    SupportFunction.showAlert(context, getString(R.string.text_comment), getString(R.string.text_alert));
                } else {
                    /** we are making api call for approve or reject PendingLeaveApproval*/
                    apiApproveRejectLeave(status, comment.getText().toString().trim());
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });

        builder.setView(customDialogView);
        builder.show();
    }


}

/*
 * Loads the signed-in employee's pending data card bills with a POST request, shows them as a list
 * in which one row can be ticked, and sends a certify request for the ticked row. onAttach must
 * run first, because setView uses the header listener that onAttach stores; setView then builds
 * the progress dialog and request queue and starts the list load. Each reply goes through
 * setResultDataCardCertify, which builds the model list and either binds the adapter or shows the
 * empty view. Ticking a row copies its values into fragment fields. openRemarkDialog and
 * postDataCardCertifyParams read those fields, and the save reply is fed back into the same result
 * handler.
 */
package fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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
import java.util.Locale;

import model.MobileDataCardCertifyModel;
import model.UserModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import training.com.mjunction.hrismobapp.MainActivity;
import training.com.mjunction.hrismobapp.R;

import utils.SupportFunction;

public class DataCardCertifyFragment extends Fragment implements FragmentRefreshListener, View.OnClickListener {

    DataCardCertifyAdapter adapter;
    OnHeaderFooterDisplayListener onHeaderFooterDisplayListener;
    ArrayList<MobileDataCardCertifyModel> al_certify;
    ListView dataCardCertify;
    TextView noData, certify;
    Activity context;
    private RequestQueue requestQueue;
    private ProgressDialog pd;
    public static final String TAG = "DataCardCertify";
    AlertDialog builder;
    /**
     * Index of the ticked row in the adapter's list, or -1. Single selection comes only from this
     * value: every bind checks a box only when its position matches.
     */
    int selected_position = -1;
    boolean flag_check = false;

    /**
     * Filled from the ticked row when its checkbox is tapped. officialStr is always "0.00" when
     * the remark dialog opens.
     */
    String excessUsageStr = "", defaultAmountStr = "", officialStr = "";
    /**
     * Part of the row's bill without tax that is above its MaxLimit, or 0 when the bill is at or
     * below the limit. It is set on tick and read by the remark dialog and the save parameters.
     */
    double excessUsagePersonal = 0;

    // All Required Fields for Certify Submit
    String billId_str = "", empCode_str = "", finalTotalAmt_str = "",
            initialPersonalCallAmt_str = "",
            initialOfficialCallAmt_str = "", finalOfficialCallAmt_str = "",
            billacceptstatus_str = "", billacceptedby_str = "",
            billacceptedon_str = "", remarks_str = "", billapprovalstatus_str = "",
            HODmailAlertCnt_str = "";
    /**
     * Personal amount typed in the remark dialog. An empty field or a lone "." gives 0.0.
     */
    double finalPersonalCallAmt = 0;

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflator.inflate(R.layout.fragment_mobile_certify, container, false);
        // Keeps the keyboard hidden when the screen opens, and pans instead of resizing when a
        // field takes focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setView(rootView);

        return rootView;
    }

    private void setView(View rootView) {
        // Activity
        context = getActivity();
        // The dialog and queue are made once per view; the error and response handlers and the
        // save request all share them.
        pd = new ProgressDialog(context);
        requestQueue = Volley.newRequestQueue(context);

        // This depends on onAttach having already stored the listener; the title is the
        // upper-cased data card string.
        onHeaderFooterDisplayListener.doHeaderFooterDisplay(getString(R.string.data_card).toUpperCase(), true, true);

        al_certify = new ArrayList<MobileDataCardCertifyModel>();
        // id's of the View
        noData = (TextView) rootView.findViewById(R.id.tv_no_data);
        certify = (TextView) rootView.findViewById(R.id.tv_certify);
        certify.setOnClickListener(this);
        dataCardCertify = (ListView) rootView.findViewById(R.id.lv_mobile_certify);
        // The list loads as soon as the view is built, and again on each onRefresh.
        apiDataCardCertify();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_certify:
                // -1 means no row has been ticked since the list was last shown.
                if (selected_position == -1) {
                    SupportFunction.showAlert(context, getString(R.string.select_row_check), getString(R.string.text_alert));
                } else {
                    openRemarkDialog();
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hands over the queue and dialog built in setView for this view; the next onCreateView
        // builds new ones.
        SupportFunction.stopRequests(requestQueue, pd);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Both casts sit inside the try, so an activity that is not a MainActivity also ends
            // in the rethrown ClassCastException.
            onHeaderFooterDisplayListener = (OnHeaderFooterDisplayListener) activity;
            ((MainActivity) activity).setFragmentRefreshListener(this);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement HeaderInterface");
        }
    }

    @Override
    public void onRefresh() {
        // The result handler replaces al_certify with the rows of each reply.
        al_certify = new ArrayList<MobileDataCardCertifyModel>();
        // Uses the same request and result path as the first load.
        apiDataCardCertify();
    }

    // ########## API CALL TO GET DATA CARD CERTIFY LIST ###########################

    private void apiDataCardCertify() {
        pd.setMessage(getString(R.string.please_wait));
        // The dialog is dismissed in both the success and the error listener, so every request
        // that completes closes it.
        pd.show();

        try {
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    ServerLinks.BASE_URL + ServerLinks.GetPendingMobDataCertifyList, postDataCardCertifyListParams(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            pd.dismiss();
                            Log.i(TAG, "*** onResponse DataCard Certify Leave ==>> " + response);
                            setResultDataCardCertify(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pd.dismiss();
                    Log.d(TAG, "onError Response: " + error.toString());
                    String message = null;
                    // Volley's error subclasses are checked in this order; any other subtype
                    // leaves message null when the alert is shown.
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

            // No retry policy is set here, so this list request runs with Volley's default timeout
            // and retries, unlike the save request.
            requestQueue.add(jsonObjReq);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private JSONObject postDataCardCertifyListParams()
            throws JSONException {
        // Carries only the user's employee code and the data card connection id. A JSONException
        // from put is caught here, and whatever was added so far is sent.
        final JSONObject info = new JSONObject();
        try {
            info.put("EmpCode", UserModel.getUserData(context).getEmployee_code());
            info.put("ConnectionId", Constant.CONNECTION_ID_DATACARD);
            System.out
                    .println("*** DataCard Certify json Post: to url ***"
                            + info.toString()
                            + "   https://hr-portal.example/api/WebApi/getPendingMobDataCertifyList");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return info;
    }

    private void setResultDataCardCertify(JSONObject result) {

        try {
            // "001" is the only status treated as success; any other status shows the reply's
            // STATUS text as an alert.
            if (result.getString(Constant.STATUS_CODE).equals("001")) {
                JSONArray dataCardCertifyChecker = result.getJSONArray(Constant.DATA);

                // An empty array switches to the no-data view but leaves al_certify holding
                // whatever it had before.
                if (dataCardCertifyChecker.length() > 0) {
                    // The list is rebuilt from scratch for each reply. A row missing any of the
                    // keys below throws, which stops the loop before implementListView, so the
                    // screen keeps its old adapter while al_certify holds only the rows read so
                    // far.
                    al_certify = new ArrayList<MobileDataCardCertifyModel>();
                    for (int i = 0; i < dataCardCertifyChecker.length(); i++) {
                        JSONObject jsonobj = dataCardCertifyChecker.getJSONObject(i);
                        MobileDataCardCertifyModel model = new MobileDataCardCertifyModel();

                        model.BillId = jsonobj.getString("billId");
                        model.EmployeeName = jsonobj.getString("empName");
                        model.EmployeeCode = jsonobj.getString("ecn");
                        model.MobileNo = jsonobj.getString("connectionNo");
                        model.ServiceProvider = jsonobj.getString("serviceProvider");
                        model.MaxLimit = jsonobj.getString("maxLimit");
                        model.MonthlyRental = jsonobj.getString("MonthlyRental");
                        model.Usage = jsonobj.getString("Usage");
                        model.Discount = jsonobj.getString("Discount");
                        model.Tax = jsonobj.getString("Tax");
                        model.TotalAmount = jsonobj.getString("Total");
                        model.DocName = jsonobj.getString("docName");
                        model.DocPath = jsonobj.getString("docPath");
                        model.BillMonth = jsonobj.getString("BillMonth");
                        model.BillYear = jsonobj.getString("BillYear");
                        model.Billacceptstatus = jsonobj.getString("billacceptstatus");
                        model.FinalTotalAmt = jsonobj.getString("finalTotalAmt");
                        model.FinalPersonalCallAmt = jsonobj.getString("finalPersonalCallAmt");
                        model.FinalOfficialCallAmt = jsonobj.getString("finalOfficialCallAmt");
                        model.Comments = jsonobj.getString("comments");
                        model.Billapprovalstatus = jsonobj.getString("billapprovalstatus");
                        model.Billapprovedon = jsonobj.getString("billapprovedon");
                        model.MobId = jsonobj.getString("mobId");
                        model.Billacceptedby = jsonobj.getString("billacceptedby");
                        model.EmpPerAmount = jsonobj.getString("empPerAmount");
                        model.Act_Bill_WithoutTax = jsonobj.getString("Act_Bill_WithoutTax");
                        model.Act_Bill_WithoutDefault = jsonobj.getString("Act_Bill_WithoutDefault");
                        model.EmpPerAmountDate = jsonobj.getString("empPerAmountDate");
                        model.UrlForPdfDownload = jsonobj.getString("UrlForPdfDownload");
                        al_certify.add(model);
                    }
                    implementListView(al_certify);
                } else {
                    noDataAvailableMethod();
                }
            } else {
                SupportFunction.showAlert(context, result.getString(Constant.STATUS), getString(R.string.text_alert));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void implementListView(ArrayList<MobileDataCardCertifyModel> al_certify) {
        // Positions from an earlier list do not match the new rows, so the tick is cleared. The
        // fields copied on the last tick keep their values until another row is ticked.
        selected_position = -1;
        certify.setVisibility(View.VISIBLE);
        noData.setVisibility(View.GONE);
        dataCardCertify.setVisibility(View.VISIBLE);
        // A new adapter is made on each load and holds a reference to the list passed in.
        adapter = new DataCardCertifyAdapter(context, al_certify);
        dataCardCertify.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void noDataAvailableMethod() {
        noData.setVisibility(View.VISIBLE);
        dataCardCertify.setVisibility(View.GONE);
        certify.setVisibility(View.GONE);
    }

    /**
     * Binds each bill to a row that has a checkbox labelled with the mobile number, limit, bill
     * period, amount and a View link. Tapping a checkbox records the tick in the fragment and
     * redraws the list.
     */
    public class DataCardCertifyAdapter extends BaseAdapter {

        private Context mContext;
        ArrayList<MobileDataCardCertifyModel> my_al;

        // Constructor for Adapter Class
        public DataCardCertifyAdapter(Context context,
                                      ArrayList<MobileDataCardCertifyModel> al) {
            mContext = context;
            my_al = al;
        }

        /**
         * Even and odd positions differ only in background colour; both inflate the same row
         * layout.
         */
        private static final int CELL1 = 0;
        private static final int CELL2 = 1;

        @Override
        public int getCount() {
            return my_al.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the model; row handlers read from my_al directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            if (position % 2 == 0) {
                return CELL1;
            } else {
                return CELL2;
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view = convertView;

            switch (getItemViewType(position)) {
                case CELL1:
                case CELL2:
                    // Only a fresh row inflates the layout and looks up its views; a recycled row
                    // reuses the holder stored in its tag.
                    if (convertView == null) {
                        holder = new ViewHolder();
                        view = LayoutInflater.from(mContext).inflate(
                                R.layout.fragment_checkbox_cell, null);
                        holder.cell = (LinearLayout) view.findViewById(R.id.ll_cell);
                        holder.checkboxMobileNo = (CheckBox) view.findViewById(R.id.cb_check);
                        holder.limit = (TextView) view.findViewById(R.id.tv_text2);
                        holder.billPeriod = (TextView) view.findViewById(R.id.tv_text3);
                        holder.billAmount = (TextView) view.findViewById(R.id.tv_text4);
                        holder.viewBill = (TextView) view.findViewById(R.id.tv_text5);
                        view.setTag(holder);
                    } else

                        holder = (ViewHolder) convertView.getTag();

                    // The checked state is set again on every bind because recycled rows keep the
                    // state of the row they showed before.
                    if (position == selected_position) {
                        holder.checkboxMobileNo.setChecked(true);
                    } else {
                        holder.checkboxMobileNo.setChecked(false);
                    }
                    // A new listener is attached on each bind so that it captures this row's
                    // position, not the position the recycled view had earlier.
                    holder.checkboxMobileNo.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // After the redraw only this position binds as checked. Tapping the
                            // ticked row again cannot untick it, because the rebind sets it
                            // checked again.
                            selected_position = position;
                            notifyDataSetChanged();

                            excessUsageStr = my_al.get(position).Usage;
                            defaultAmountStr =  my_al.get(position).FinalTotalAmt;
                            officialStr = "0.00";

                            // Extracting Values for Certify Submit
                            billId_str = my_al.get(position).BillId;
                            empCode_str = my_al.get(position).EmployeeCode;
                            // The submitted final total is the row's Total, while the dialog's
                            // default amount comes from FinalTotalAmt.
                            finalTotalAmt_str = my_al.get(position).TotalAmount;
                            initialPersonalCallAmt_str = "0.00";
                            finalPersonalCallAmt = 0.00;
                            initialOfficialCallAmt_str = "0.00";
                            billacceptstatus_str = "Accepted";
                            billacceptedby_str = UserModel.getUserData(context).getEmployee_code();
                            // For example, Act_Bill_WithoutTax "750.00" and MaxLimit "500" give
                            // excessUsagePersonal 250.0; with "400.00" against "500" it is 0. A
                            // value that does not parse throws NumberFormatException inside this
                            // click handler.
                            if(Double.parseDouble(my_al.get(position).Act_Bill_WithoutTax) > Double.parseDouble(my_al.get(position).MaxLimit)) {
                                excessUsagePersonal = Double.parseDouble(my_al.get(position).Act_Bill_WithoutTax)
                                        - Double.parseDouble(my_al.get(position).MaxLimit);
                            } else {
                                excessUsagePersonal = 0;
                            }
                        }
                    });

                    holder.checkboxMobileNo.setText(my_al.get(position).MobileNo);
                    holder.limit.setText(my_al.get(position).MaxLimit);
                    holder.billAmount.setText(my_al.get(position).TotalAmount);
                    // Shows the first three letters of the month, such as "January" giving "Jan",
                    // then the year. A BillMonth shorter than three characters throws
                    // StringIndexOutOfBoundsException.
                    holder.billPeriod.setText(my_al.get
                            (position).BillMonth.substring(0, 3) + " " + my_al.get(position).BillYear);

                    holder.viewBill.setVisibility(View.VISIBLE);
                    holder.viewBill.setText("View");
                    holder.viewBill.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDetails(my_al.get(position));
                        }
                    });

                    holder.id = position;
                    break;
            }
            // Alternates the row background by whether the position is even or odd.
            switch (getItemViewType(position)) {
                case CELL1:
                    holder.cell.setBackgroundResource(R.color.transparent_greyish);
                    break;
                case CELL2:
                    holder.cell.setBackgroundResource(R.color.transparent_whitish);
                    break;
            }
            return view;
        }
    }

    /**
     * Holds the views found in one row so that recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        TextView billPeriod, billAmount, viewBill, limit;
        LinearLayout cell;
        CheckBox checkboxMobileNo;
        int id;
    }

    /**
     * Shows a read-only dialog of one bill's figures. It reuses the shared builder field, so the
     * close icon dismisses the dialog that builder holds at the time of the tap.
     */
    private void showDetails(MobileDataCardCertifyModel model) {

        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.alert_dialog_bill_details, null);
        builder = new AlertDialog.Builder(context).create();
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView employeeName = (TextView) view.findViewById(R.id.tv_employee_name);
        TextView billsId = (TextView) view.findViewById(R.id.tv_bills_id);
        TextView mobileNo = (TextView) view.findViewById(R.id.tv_mobile_no);
        TextView serviceProvider = (TextView) view.findViewById(R.id.tv_service_provider);
        TextView actualBillWithTax = (TextView) view.findViewById(R.id.tv_actual_bill_with_tax);
        TextView taxAmount = (TextView) view.findViewById(R.id.tv_tax_amount);
        TextView actualBillWithoutTax = (TextView) view.findViewById(R.id.tv_actual_bill_without_tax);
        TextView defaultAmount = (TextView) view.findViewById(R.id.tv_default_amount);
        TextView actualBillWithoutDefault = (TextView) view.findViewById(R.id.tv_actual_bill_without_default);
        TextView maxLimit = (TextView) view.findViewById(R.id.tv_max_limit);
        TextView excessUsage = (TextView) view.findViewById(R.id.tv_excess_usage);
        TextView finalTotal = (TextView) view.findViewById(R.id.tv_final_total);

        employeeName.setText(model.EmployeeName);
        billsId.setText(model.BillId);
        mobileNo.setText(model.MobileNo);
        serviceProvider.setText(model.ServiceProvider);
        actualBillWithTax.setText(model.TotalAmount);
        taxAmount.setText(model.Tax);
        actualBillWithoutTax.setText(model.Act_Bill_WithoutTax);
        defaultAmount.setText(model.FinalTotalAmt);
        actualBillWithoutDefault.setText(model.Act_Bill_WithoutDefault);
        maxLimit.setText(model.MaxLimit);

        // This repeats the excess calculation from the row tap for the viewed row only; the ticked
        // row's excessUsagePersonal stays as it is.
        double excess = 0;
        // A positive excess is shown with two decimals, 250.0 as "250.00". Otherwise
        // String.valueOf(0.0) shows "0.0".
        if(Double.parseDouble(model.Act_Bill_WithoutTax) > Double.parseDouble(model.MaxLimit)) {
            excess = Double.parseDouble(model.Act_Bill_WithoutTax) - Double.parseDouble(model.MaxLimit);
            excessUsage.setText(String.format(Locale.US, "%.2f",excess));
        } else {
            excessUsage.setText(String.valueOf(excess));
        }

        // The dialog's final total is the bill without tax, not the Total field.
        finalTotal.setText(model.Act_Bill_WithoutTax);

        ImageView close = (ImageView) view.findViewById(R.id.iv_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });

        builder.setView(view);
        builder.show();
    }

    private void openRemarkDialog() {

        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.alert_dialog_certify_remarks, null);
        builder = new AlertDialog.Builder(context).create();
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final TextView excessUsage = (TextView) view.findViewById(R.id.tv_excess_usage);
        final TextView defaultAmount = (TextView) view.findViewById(R.id.tv_default_amount);
        final TextView official = (TextView) view.findViewById(R.id.tv_official);
        final EditText personalUsage = (EditText) view.findViewById(R.id.et_personal);
        final EditText remarks = (EditText) view.findViewById(R.id.et_remarks);
        TextView submit = (TextView) view.findViewById(R.id.tv_submit);
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);

        // The figures come from the fields set when the row was ticked, so this dialog always
        // shows the values of the row with the current tick.
        excessUsage.setText(String.format(Locale.US, "%.2f",excessUsagePersonal));
        defaultAmount.setText(defaultAmountStr);
        official.setText(officialStr);
        // Reset on each opening; submit overwrites it with the computed official share.
        finalOfficialCallAmt_str = officialStr;

        personalUsage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0 && !s.toString().equals(".")) {
                    // The live preview mirrors the submit formula but floors negative results at
                    // "0.00"; the submit path does not floor. A lone ".", the only text the decimal
                    // field takes that is not a number, counts as nothing typed.
                    double officialUsage = excessUsagePersonal - Float.valueOf(s.toString());

                    if (officialUsage < 0) {
                        official.setText("0.00");
                    } else {
                        official.setText(String.format(Locale.US, "%.2f", officialUsage));
                    }
                } else {
                    official.setText("0.00");
                }
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the amount is checked, so a rejected amount needs the
                // certify button to open the dialog again. The tick and the copied fields stay in
                // place.
                builder.dismiss();
                // An empty field or a lone "." counts as no personal amount.
                if (!SupportFunction.isEditTextHasvalue(personalUsage) || personalUsage.getText().toString().trim().equals(".")) {
                    finalPersonalCallAmt = 0.0;
                } else {
                    finalPersonalCallAmt = Double.parseDouble(personalUsage.getText().toString().trim());
                }
                if (!SupportFunction.isEditTextHasvalue(remarks)) {
                    remarks_str = "";
                } else {
                    remarks_str = remarks.getText().toString().trim();
                }

                // For example, an excess of 250.0 and a personal amount of 100 give "150.00"; a
                // personal amount of 300 gives "-50.00", which the check below rejects before any
                // request is sent.
                finalOfficialCallAmt_str = String.format(Locale.US, "%.2f", (excessUsagePersonal - finalPersonalCallAmt));

                // This compares against the text shown in the dialog, which was formatted from
                // excessUsagePersonal, so a personal amount equal to the excess passes and
                // leaves the official share at "0.00". A non-numeric personal entry makes the
                // parse above throw before this point.
                if (finalPersonalCallAmt > Double.parseDouble(excessUsage.getText().toString().trim())) {
                    SupportFunction.showAlert(context, getString(R.string.personal_call_amount_validation), getString(R.string.text_alert));
                } else {
                    apiSaveCertifyMobDataCardData();
                }
            }
        });

        // Cancelling only closes the dialog; the tick and the copied row fields stay in place.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });

        builder.setView(view);
        builder.show();
    }

    // ########## API CALL TO GET POST DATA CARD CERTIFY BILL ###########################
    private void apiSaveCertifyMobDataCardData() {
        pd.setMessage(getString(R.string.please_wait));
        pd.show();

        try {
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    ServerLinks.BASE_URL + ServerLinks.SaveCertifyMobDataCardData, postDataCardCertifyParams(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            pd.dismiss();
                            Log.i(TAG, "*** onResponse Save Certify DataCard Data ==>> " + response);
                            // The save response goes through the same handler as the list load, so
                            // a status of "001" with a data array replaces the current list.
                            setResultDataCardCertify(response);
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

            // 30-second timeout, no retries
            int socketTimeout = 30000;
            // The second argument is the number of retries, so a failed save is not sent again
            // automatically.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonObjReq.setRetryPolicy(policy);

            // Add a request to RequestQueue.
            requestQueue.add(jsonObjReq);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private JSONObject postDataCardCertifyParams()
            throws JSONException {
        final JSONObject info = new JSONObject();
        try {
            info.put("billId", billId_str);
            // The employee code comes from the signed-in user, not from the ticked row's
            // EmployeeCode.
            info.put("empCode", UserModel.getUserData(context).getEmployee_code());                                                                         //ECN
            info.put("finalTotalAmt", finalTotalAmt_str);
            // The initial personal amount is the excess over the limit computed when the row was
            // ticked, not a value read from the server.
            info.put("initialPersonalCallAmt", String.format(Locale.US, "%.2f",excessUsagePersonal));
            info.put("finalPersonalCallAmt", String.format(Locale.US, "%.2f",finalPersonalCallAmt));
            // Always "0.00", and the accept status on the next line is always "Accepted"; neither
            // depends on the row.
            info.put("initialOfficialCallAmt", "0.00");
            info.put("finalOfficialCallAmt", finalOfficialCallAmt_str);
            info.put("billacceptstatus", "Accepted");                                                                                // default Accepted
            info.put("billacceptedby", UserModel.getUserData(context).getEmployee_code());                                                                   //ECN
            info.put("billacceptedon", "");
            info.put("remarks", remarks_str);
            // A positive official share, such as "150.00", sets the approval status to "Pending";
            // "0.00" sets it to "NR".
            if(Float.parseFloat(finalOfficialCallAmt_str) > 0){
                info.put("billapprovalstatus", "Pending");
            } else {
                info.put("billapprovalstatus", "NR");
            }
            // Always sent as "1".
            info.put("HODmailAlertCnt", "1");

            System.out.println("*** SaveCertifyMobDataCardData json Post: to url ***"
                    + info.toString()
                    + "   https://hr-portal.example/api/WebApi/SaveCertifyMobDataCardData");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return info;
    }
}

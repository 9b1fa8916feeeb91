/*
 * Loads the logged-in employee's pending mobile bill certifications with a Volley POST, lists them
 * with one tickable row at a time, and posts a certification for the ticked row. The row checkbox
 * copies that row's amounts into fragment fields. The remark dialog and postMobileCertifyParams
 * later read those fields, so a row must be ticked before certify does anything. onAttach must run
 * before onCreateView, because setView calls the header listener it stores. setView creates the
 * progress dialog and request queue that both API calls use. The save reply goes through the same
 * parser as the list reply, so a successful save can redraw or empty the list.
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

/**
 * Implements FragmentRefreshListener so MainActivity, which registers it in onAttach, can ask for
 * a reload through onRefresh. The OnClickListener handles only the certify button.
 */
public class MobileCertifyFragment extends Fragment implements FragmentRefreshListener, View.OnClickListener {
    public static final String TAG = "MobileCertify";
    TextView certify, noData;
    ListView mobileCertify;
    Activity context;
    private ProgressDialog pd;
    MobileCertifyAdapter adapter;
    ArrayList<MobileDataCardCertifyModel> al_certify;
    /**
     * -1 means no row is ticked. It is reset to -1 each time a non-empty list is bound, because
     * positions from an old list would point at the wrong bills.
     */
    int selected_position = -1;
    private RequestQueue requestQueue;
    boolean flag_check = false;
    OnHeaderFooterDisplayListener onHeaderFooterDisplayListener;
    /**
     * Holds whichever dialog was opened last, details or remarks. Each dialog's close or cancel
     * button dismisses it through this field.
     */
    AlertDialog builder;
    /**
     * Filled by the row checkbox and the remark dialog. billId_str, finalTotalAmt_str,
     * finalOfficialCallAmt_str and remarks_str go into the save body, and defaultAmountStr and
     * officialStr are shown in the remark dialog.
     */
    String excessUsageStr = "", defaultAmountStr = "", officialStr = "", billId_str = "", empCode_str = "", finalTotalAmt_str = "", initialPersonalCallAmt_str = "", initialOfficialCallAmt_str = "", finalOfficialCallAmt_str = "", billacceptstatus_str = "", billacceptedby_str = "", billacceptedon_str = "", remarks_str = "", billapprovalstatus_str = "", HODmailAlertCnt_str = "";
    /**
     * excessUsagePersonal is the ticked row's bill without tax above its max limit, floored at 0.
     * finalPersonalCallAmt is the personal amount typed on submit.
     */
    double excessUsagePersonal = 0.0, finalPersonalCallAmt = 0.0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mobile_certify, container, false);
        // Keeps the keyboard hidden when the screen opens and pans the window instead of resizing
        // it when an input gets focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setView(view);
        return view;
    }


    /**
     * Runs once per view creation. pd and requestQueue must exist before apiMobileCertify is
     * called at the end, since it shows pd and queues on requestQueue.
     */
    private void setView(View view) {
        context = getActivity();
        pd = new ProgressDialog(context);
        requestQueue = Volley.newRequestQueue(context);
        onHeaderFooterDisplayListener.doHeaderFooterDisplay(getString(R.string.mobile).toUpperCase(), true, true);
        al_certify = new ArrayList<>();
        noData = view.findViewById(R.id.tv_no_data);
        mobileCertify = view.findViewById(R.id.lv_mobile_certify);
        certify = view.findViewById(R.id.tv_certify);
        certify.setOnClickListener(this);
        // First load. Later loads come from onRefresh or from a save reply.
        apiMobileCertify();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hands the queue and progress dialog to SupportFunction.stopRequests as the view goes
        // away, since the request callbacks write to this layout's views.
        SupportFunction.stopRequests(requestQueue, pd);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both casts throw if the host is not an OnHeaderFooterDisplayListener and a MainActivity.
        // The exception is rethrown with the activity's name in the message.
        try {
            onHeaderFooterDisplayListener =
                    (OnHeaderFooterDisplayListener) activity;
            ((MainActivity) activity).setFragmentRefreshListener(MobileCertifyFragment.this);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement HeaderInterface");
        }
    }


    @Override
    public void onRefresh() {
        // Reissues the list request. The current selection is cleared only if the reply holds at
        // least one row, through implementListView.
        apiMobileCertify();
    }


    @Override
    public void onClick(View view) {
        // Certify needs a ticked row. With none, selected_position is -1 and an alert is shown
        // instead of the remark dialog.
        if (view.getId() == R.id.tv_certify) {
            if (selected_position == -1) {
                SupportFunction.showAlert(context, getString(R.string.select_row_check), getString(R.string.text_alert));
            } else {
                openRemarkDialog();
            }
        }
    }

    /**
     * Shows pd before queuing, and both callbacks dismiss it. This request keeps Volley's default
     * retry policy, unlike the save request.
     */
    private void apiMobileCertify() {
        pd.setMessage(getString(R.string.please_wait));
        pd.show();
        try {
            JsonObjectRequest myRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    ServerLinks.BASE_URL + ServerLinks.GetPendingMobDataCertifyList, postMobileCertifyListParams(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            pd.dismiss();
                            Log.i(TAG, "*** onResponse Mobile Certify Leave ==>> " + response);
                            setResultMobileCertify(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pd.dismiss();
                            Log.d(TAG, "onError Response: " + error.toString());
                            String message = null;
                            // NoConnectionError extends NetworkError in Volley, so the first
                            // branch already catches it. Both give the same message either way.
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
                            // For a VolleyError that matches none of the branches, message is
                            // still null when passed here.
                            SupportFunction.showAlert(context, message, getString(R.string.text_alert));
                        }
                    }
            );
            requestQueue.add(myRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Body holds the logged-in employee's code and the mobile connection constant. JSON errors are
     * caught inside, so the declared exception does not reach the caller from these puts.
     */
    private JSONObject postMobileCertifyListParams() throws JSONException {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("EmpCode", UserModel.getUserData(context).getEmployee_code());
            jsonParams.put("ConnectionId", Constant.CONNECTION_ID_MOBILE);
            System.out.println("*** Mobile Certify json Post: to url ***" + jsonParams.toString() + "   " + "https://hris-portal.example/api/WebApi/getPendingMobDataCertifyList");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonParams;
    }


    /**
     * Handles both the list reply and the save reply. Status "001" means rows follow in the data
     * array. Every field is read with getString, so a missing key throws JSONException, which is
     * caught at the end. The list then stays as it was on screen.
     */
    private void setResultMobileCertify(JSONObject response) {
        try {
            if (response.getString(Constant.STATUS_CODE).equals("001")) {
                JSONArray jArry = response.getJSONArray(Constant.DATA);
                // An empty array switches to the no-data view and leaves selected_position
                // unchanged.
                if (jArry.length() > 0) {
                    // A fresh list per reply, so the new adapter never shares rows with the
                    // previous one.
                    al_certify = new ArrayList<>();
                    for (int i = 0; i < jArry.length(); i++) {
                        JSONObject jObj = jArry.getJSONObject(i);
                        MobileDataCardCertifyModel model = new MobileDataCardCertifyModel();
                        model.BillId = jObj.getString("billId");
                        model.EmployeeName = jObj.getString("empName");
                        model.EmployeeCode = jObj.getString("ecn");
                        model.MobileNo = jObj.getString("connectionNo");
                        model.ServiceProvider = jObj.getString("serviceProvider");
                        model.MaxLimit = jObj.getString("maxLimit");
                        model.MonthlyRental = jObj.getString("MonthlyRental");
                        model.Usage = jObj.getString("Usage");
                        model.Discount = jObj.getString("Discount");
                        model.Tax = jObj.getString("Tax");
                        model.TotalAmount = jObj.getString("Total");
                        model.DocName = jObj.getString("docName");
                        model.DocPath = jObj.getString("docPath");
                        model.BillMonth = jObj.getString("BillMonth");
                        model.BillYear = jObj.getString("BillYear");
                        model.Billacceptstatus = jObj.getString("billacceptstatus");
                        model.FinalTotalAmt = jObj.getString("finalTotalAmt");
                        model.FinalPersonalCallAmt = jObj.getString("finalPersonalCallAmt");
                        model.FinalOfficialCallAmt = jObj.getString("finalOfficialCallAmt");
                        model.Comments = jObj.getString("comments");
                        model.Billapprovalstatus = jObj.getString("billapprovalstatus");
                        model.Billapprovedon = jObj.getString("billapprovedon");
                        model.MobId = jObj.getString("mobId");
                        model.Billacceptedby = jObj.getString("billacceptedby");
                        model.EmpPerAmount = jObj.getString("empPerAmount");
                        model.Act_Bill_WithoutTax = jObj.getString("Act_Bill_WithoutTax");
                        model.Act_Bill_WithoutDefault = jObj.getString("Act_Bill_WithoutDefault");
                        model.EmpPerAmountDate = jObj.getString("empPerAmountDate");
                        model.UrlForPdfDownload = jObj.getString("UrlForPdfDownload");
                        al_certify.add(model);
                    }
                    implementListView(al_certify);
                } else {
                    noDataAvailableMethod();
                }
            } else {
                // Any other status code shows the reply's status text and leaves the current list
                // and selection as they are.
                SupportFunction.showAlert(context, response.getString(Constant.STATUS), getString(R.string.text_alert));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds a new adapter over the given list each time rather than updating the old one. It also
     * shows the certify button, which noDataAvailableMethod hides.
     */
    private void implementListView(ArrayList<MobileDataCardCertifyModel> al_certify) {
        // The copied row fields keep the old row's values, but with -1 here onClick blocks certify
        // until a new row is ticked.
        selected_position = -1;
        certify.setVisibility(View.VISIBLE);
        noData.setVisibility(View.GONE);
        mobileCertify.setVisibility(View.VISIBLE);
        adapter = new MobileCertifyAdapter(context, al_certify);
        mobileCertify.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    /**
     * Hides the certify button along with the list, so certify cannot be pressed while there are
     * no rows.
     */
    private void noDataAvailableMethod() {
        noData.setVisibility(View.VISIBLE);
        mobileCertify.setVisibility(View.GONE);
        certify.setVisibility(View.GONE);
    }

    /**
     * ************************************ View Holder
     *******************************************/

    class ViewHolder {
        int id;
        LinearLayout cell;
        CheckBox checkboxMobileNo;
        /**
         * Row views for the max limit, the bill period, the total amount and the "View" link.
         */
        TextView limit, billPeriod, billAmount, viewBill;
    }

    /**
     * ************************************ Adapter *******************************************/

    public class MobileCertifyAdapter extends BaseAdapter {
        /**
         * Row kinds by parity, used only to pick the alternating background in getView.
         */
        private static final int CELL1 = 0;
        private static final int CELL2 = 1;
        /**
         * Same list object the fragment built; rows are read from it by position.
         */
        ArrayList<MobileDataCardCertifyModel> my_al;
        private Context mContext;

        public MobileCertifyAdapter(Context mContext, ArrayList<MobileDataCardCertifyModel> al) {
            this.mContext = mContext;
            this.my_al = al;
        }


        @Override
        public int getCount() {
            return my_al.size();
        }


        @Override
        public Object getItem(int position) {
            // Returns the position, not the model. getView reads rows straight from my_al.
            return position;
        }


        @Override
        public long getItemId(int position) {
            return position;
        }


        /**
         * Even positions give CELL1 and odd ones give CELL2. For example, position 3 gives 3 % 2 =
         * 1, so CELL2, the whitish background.
         */
        @Override
        public int getItemViewType(int position) {
            final int cellNo;
            if (position % 2 == 0) {
                cellNo = CELL1;
            } else {
                cellNo = CELL2;
            }
            return cellNo;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = convertView;
            String text;
            // Inflates and looks up the child views only when there is no recycled row, then keeps
            // them in the tag for reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.fragment_checkbox_cell, null);
                holder.cell = view.findViewById(R.id.ll_cell);
                holder.checkboxMobileNo = view.findViewById(R.id.cb_check);
                holder.limit = view.findViewById(R.id.tv_text2);
                holder.billPeriod = view.findViewById(R.id.tv_text3);
                holder.billAmount = view.findViewById(R.id.tv_text4);
                holder.viewBill = view.findViewById(R.id.tv_text5);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The checked state is recomputed on every bind from selected_position, because a
            // recycled row would otherwise keep another row's tick. At most one row shows as
            // checked.
            if (position == selected_position) {
                holder.checkboxMobileNo.setChecked(true);
            } else {
                holder.checkboxMobileNo.setChecked(false);
            }
            // Replaced on every bind so the listener captures this row's position, not that of the
            // row the view was first made for.
            holder.checkboxMobileNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The rebind from notifyDataSetChanged unticks the previous row. Tapping the
                    // already ticked row toggles the box off, but the rebind sets it checked
                    // again, since selected_position still equals position.
                    selected_position = position;
                    notifyDataSetChanged();
                    // Copies the row into the fragment fields that openRemarkDialog and
                    // postMobileCertifyParams read later.
                    excessUsageStr = my_al.get(position).Usage;
                    defaultAmountStr = my_al.get(position).FinalTotalAmt;
                    officialStr = "0.00";
                    //required for post
                    billId_str = my_al.get(position).BillId;
                    empCode_str = my_al.get(position).EmployeeCode;
                    // Two crossings to note: the sent finalTotalAmt_str takes TotalAmount, while
                    // the default amount shown in the dialog takes FinalTotalAmt.
                    finalTotalAmt_str = my_al.get(position).TotalAmount;
                    initialPersonalCallAmt_str = "0.00";
                    finalPersonalCallAmt = 0.00;
                    initialOfficialCallAmt_str = "0.00";
                    billacceptstatus_str = "Accepted";
                    billacceptedby_str = UserModel.getUserData(context).getEmployee_code();
                    //excess Usage: Act_Bill_WithoutTax-MaxLimit, if -, then it is 0
                    if (Double.parseDouble(my_al.get(position).Act_Bill_WithoutTax) > Double.parseDouble(my_al.get(position).MaxLimit)) {
                        excessUsagePersonal = Double.parseDouble(my_al.get(position).Act_Bill_WithoutTax) - Double.parseDouble(my_al.get(position).MaxLimit);
                    } else {
                        excessUsagePersonal = 0.0;
                    }
                }
            });
            holder.checkboxMobileNo.setText(my_al.get(position).MobileNo);
            holder.limit.setText(my_al.get(position).MaxLimit);
            holder.billAmount.setText(my_al.get(position).TotalAmount);
            // Keeps the first three characters of the month, so "March" becomes "Mar" followed by
            // a space and the year. A month under three characters throws
            // StringIndexOutOfBoundsException.
            text = my_al.get(position).BillMonth.substring(0, 3) + " " + my_al.get(position).BillYear;
            holder.billPeriod.setText(text);
            holder.viewBill.setVisibility(View.VISIBLE);
            holder.viewBill.setText("View");
            // Opens the details of this row only. It does not change selected_position or the
            // copied fields.
            holder.viewBill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDetails(my_al.get(position));
                }
            });
            holder.id = position;
            // Sets the background on every bind, since a recycled view may come from a row of the
            // other parity.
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
     * Read-only dialog for one row, with no title and a transparent window so only the inflated
     * layout shows. It reuses builder, so its close button dismisses this dialog.
     */
    private void showDetails(MobileDataCardCertifyModel model) {
        View dialogLayout = LayoutInflater.from(context).inflate(R.layout.alert_dialog_bill_details, null);
        builder = new AlertDialog.Builder(context).create();
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView employeeName = dialogLayout.findViewById(R.id.tv_employee_name);
        TextView billId = dialogLayout.findViewById(R.id.tv_bills_id);
        TextView mobileNo = dialogLayout.findViewById(R.id.tv_mobile_no);
        TextView serviceProvider = dialogLayout.findViewById(R.id.tv_service_provider);
        TextView actualBillWithTax = dialogLayout.findViewById(R.id.tv_actual_bill_with_tax);
        TextView taxAmount = dialogLayout.findViewById(R.id.tv_tax_amount);
        TextView actualBillWithOutTax = dialogLayout.findViewById(R.id.tv_actual_bill_without_tax);
        TextView defaultAmount = dialogLayout.findViewById(R.id.tv_default_amount);
        TextView actualBillWithOutDefault = dialogLayout.findViewById(R.id.tv_actual_bill_without_default);
        TextView maxLimit = dialogLayout.findViewById(R.id.tv_max_limit);
        TextView excessUsage = dialogLayout.findViewById(R.id.tv_excess_usage);
        TextView finalTotal = dialogLayout.findViewById(R.id.tv_final_total);

        //set values
        employeeName.setText(model.EmployeeName);
        billId.setText(model.BillId);
        mobileNo.setText(model.MobileNo);
        serviceProvider.setText(model.ServiceProvider);
        // Labels and sources differ: "with tax" shows TotalAmount, "default amount" shows
        // FinalTotalAmt, and "final total" further down shows Act_Bill_WithoutTax.
        actualBillWithTax.setText(model.TotalAmount);
        taxAmount.setText(model.Tax);
        actualBillWithOutTax.setText(model.Act_Bill_WithoutTax);
        defaultAmount.setText(model.FinalTotalAmt);
        actualBillWithOutDefault.setText(model.Act_Bill_WithoutDefault);
        maxLimit.setText(model.MaxLimit);
        // Same excess rule as the row checkbox, for the viewed row only; the ticked row's
        // excessUsagePersonal, used by the remark dialog and the save request, stays as it is.
        double excess = 0.0;
        // Above the limit, the value is printed with two decimals, for example 150.5 as "150.50".
        // Otherwise String.valueOf gives "0.0".
        if (Double.parseDouble(model.Act_Bill_WithoutTax) > Double.parseDouble(model.MaxLimit)) {
            excess = Double.parseDouble(model.Act_Bill_WithoutTax) - Double.parseDouble(model.MaxLimit);
            excessUsage.setText(String.format(Locale.US, "%.2f", excess));
        } else {
            excessUsage.setText(String.valueOf(excess));
        }
        finalTotal.setText(model.Act_Bill_WithoutTax);

        ImageView close = dialogLayout.findViewById(R.id.iv_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
        // The layout is attached to the created dialog before show, which is what puts it on
        // screen.
        builder.setView(dialogLayout);
        builder.show();
    }


    /**
     * Reads the fields set when the row was ticked. onClick opens it only when selected_position
     * is not -1.
     */
    private void openRemarkDialog() {
        View dialogLayout = LayoutInflater.from(context).inflate(R.layout.alert_dialog_certify_remarks, null);
        builder = new AlertDialog.Builder(context).create();
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView excessUsage = dialogLayout.findViewById(R.id.tv_excess_usage);
        TextView defaultAmount = dialogLayout.findViewById(R.id.tv_default_amount);
        TextView official = dialogLayout.findViewById(R.id.tv_official);
        EditText personalUsage = dialogLayout.findViewById(R.id.et_personal);
        EditText remarks = dialogLayout.findViewById(R.id.et_remarks);
        TextView submit = dialogLayout.findViewById(R.id.tv_submit);
        TextView cancel = dialogLayout.findViewById(R.id.tv_cancel);

        //set value to textview
        excessUsage.setText(String.format(Locale.US, "%.2f", excessUsagePersonal));
        defaultAmount.setText(defaultAmountStr);
        official.setText(officialStr);
        // Starts the official part at officialStr, which the row click set to "0.00". Submit
        // overwrites it with the computed value.
        finalOfficialCallAmt_str = officialStr;
        //TextChange of Personal Usage
        personalUsage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example with excess 150.50: typing "40" shows 110.50, typing "200" goes below
                // zero and shows 0.00, and clearing the field shows 0.00.
                if (editable.length() > 0 && !editable.toString().equals(".")) {
                    // Shows the official part as excess minus typed personal amount, floored at
                    // 0.00 for display. A lone ".", the only text the decimal field takes that is
                    // not a number, counts as nothing typed.
                    if (excessUsagePersonal - Float.valueOf(editable.toString()) < 0) {
                        official.setText("0.00");
                    } else {
                        official.setText(String.format(Locale.US, "%.2f", excessUsagePersonal - Float.valueOf(editable.toString())));
                    }
                } else {
                    official.setText("0.00");
                }
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed before validating, so if the amount is rejected the alert appears and
                // the user must reopen the dialog and type again.
                builder.dismiss();
                // An empty field or a lone "." counts as a personal amount of 0.00.
                if (!SupportFunction.isEditTextHasvalue(personalUsage) || personalUsage.getText().toString().trim().equals(".")) {
                    finalPersonalCallAmt = 0.00;
                } else {
                    finalPersonalCallAmt = Double.parseDouble(personalUsage.getText().toString().trim());
                }
                if (!SupportFunction.isEditTextHasvalue(remarks)) {
                    remarks_str = "";
                } else {
                    remarks_str = remarks.getText().toString().trim();
                }
                // Not floored here. Excess 150.50 with personal 40 gives "110.50", and personal
                // 160 would give "-9.50", but the check below stops that case before any request.
                finalOfficialCallAmt_str = String.format(Locale.US, "%.2f", excessUsagePersonal - finalPersonalCallAmt);
                //check if entered personal amount > excess usage amount then show msg: Invalid personal call amount
                if (finalPersonalCallAmt > Double.parseDouble(excessUsage.getText().toString().trim())) {
                    SupportFunction.showAlert(context, getString(R.string.personal_call_amount_validation), getString(R.string.text_alert));
                } else {
                    apiSaveCertifyMobDataCardData();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
        builder.setView(dialogLayout);
        builder.show();
    }


    /**
     * Same flow as the list call, but its reply also goes to setResultMobileCertify. A "001" reply
     * with a data array redraws or empties the list, a reply without that array throws and is
     * caught there, and any other status is shown as an alert.
     */
    private void apiSaveCertifyMobDataCardData() {
        pd.setMessage(getString(R.string.please_wait));
        pd.show();
        try {
            JsonObjectRequest myRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    ServerLinks.BASE_URL + ServerLinks.SaveCertifyMobDataCardData, postMobileCertifyParams(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            pd.dismiss();
                            Log.i(TAG, "*** onResponse Save Certify Mob DataCard Data ==>> " + response);
                            setResultMobileCertify(response);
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
                    }
            );
            // 30000 ms socket timeout and zero retries, so Volley does not resend the save after a
            // timeout.
            int socketTimeout = 30000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            myRequest.setRetryPolicy(policy);
            requestQueue.add(myRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * empCode and billacceptedby come from the logged-in user, not from the row's employee code.
     * finalPersonalCallAmt goes in as a number while the other amounts go in as strings.
     */
    private JSONObject postMobileCertifyParams() throws JSONException {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("billId", billId_str);
            jsonParams.put("empCode", UserModel.getUserData(context).getEmployee_code());
            jsonParams.put("finalTotalAmt", finalTotalAmt_str);
            // The initial personal amount sent is the computed excess, formatted with two
            // decimals.
            jsonParams.put("initialPersonalCallAmt", String.format(Locale.US, "%.2f", excessUsagePersonal));
            jsonParams.put("finalPersonalCallAmt", finalPersonalCallAmt);
            jsonParams.put("initialOfficialCallAmt", "0.00");
            jsonParams.put("finalOfficialCallAmt", finalOfficialCallAmt_str);
            jsonParams.put("billacceptstatus", "Accepted");
            jsonParams.put("billacceptedby", UserModel.getUserData(context).getEmployee_code());
            // Sent empty, and the accept status is sent as the fixed text "Accepted".
            jsonParams.put("billacceptedon", "");
            jsonParams.put("remarks", remarks_str);
            // A positive official amount needs approval: "110.50" gives "Pending", while "0.00",
            // reached when personal equals the excess, gives "NR".
            if (Double.parseDouble(finalOfficialCallAmt_str) > 0) {
                jsonParams.put("billapprovalstatus", "Pending");
            } else {
                jsonParams.put("billapprovalstatus", "NR");
            }
            jsonParams.put("HODmailAlertCnt", "1"); //constant value
            System.out.println("*** SaveCertifyMobDataCardData json Post: to url ***" + jsonParams.toString() + "   " + "https://hris-portal.example/api/WebApi/SaveCertifyMobDataCardData");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonParams;
    }

}

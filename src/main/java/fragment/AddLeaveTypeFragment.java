/*
 * Runs a two-step leave application screen. It loads the employee's leave types into a spinner and
 * fetches the balance whenever a type is picked. It then asks the server to count the days for the
 * chosen date and shift range before the user can submit. The flag field holds the mode: at 0 the
 * action button validates, and a successful day count sets it to 1, locks the inputs and turns the
 * same button into save. Every request goes through one Volley queue, shows the shared progress
 * dialog and treats a status code of "001" as success. A successful save replaces the screen with
 * ApplyFragment, while a rejected save or a host refresh calls resetValues to return to the
 * validate step.
 */
package fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import model.LeaveTypeModel;
import model.UserModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import training.com.mjunction.hrismobapp.MainActivity;
import training.com.mjunction.hrismobapp.R;

import utils.SupportFunction;

/**
 * The host must be a MainActivity that also implements OnHeaderFooterDisplayListener, because
 * onAttach casts the activity to both and setView calls the header listener straight away.
 */
public class AddLeaveTypeFragment extends Fragment implements FragmentRefreshListener, View.OnClickListener {

    /**
     * One progress dialog is shared by every request. Each call sets its message and shows it, and
     * each request's response and error listeners dismiss it.
     */
    private ProgressDialog pd;
    public static final String TAG = "AddLeaveTypeFragment";
    /**
     * fromDate and toDate hold yyyy-MM-dd strings written by the date listeners, and balanceLeave
     * holds the balance text from the server. These displayed texts are read back as request
     * values rather than kept in separate fields.
     */
    TextView balanceLeave, fromDate, toDate, noOfDays, saveValidateAction;
    OnHeaderFooterDisplayListener onHeaderFooterDisplayListener;
    Activity context;
    private RequestQueue requestQueue;
    Spinner spLeaveTypeSelect, spFromShift, spToShift;
    Calendar calendar;
    /**
     * These are parallel lists rebuilt on each leave type reply. The spinner adapter is built from
     * al_leavetype_string, and its selected position is read back through al_leavetype.get(pos),
     * so both lists must keep the same order and length.
     */
    ArrayList<LeaveTypeModel> al_leavetype;
    ArrayList<String> al_leavetype_string;
    CarFragment.CarAdapter adapter;
    /**
     * Holds two labels, first half then second half. The shift listeners compare the picked label
     * with first_half to choose between "1" and "2".
     */
    ArrayList<String> shiftArray;
    /**
     * At 0 the action button runs checkInputValidationLeaveApply. At 1 it runs
     * checkInputValidationAddLeaveApply. Only setResultLeaveNoOfDays sets it to 1, and onRefresh
     * and a rejected save set it back to 0.
     */
    int flag = 0;
    /**
     * Today's date is taken once in setView, and both date dialogs always open on it.
     */
    int year, month, day;
    /**
     * These stay empty until a spinner reports a selection, and the validators reject an empty
     * shift. A leave code of "000" is also rejected by both validators.
     */
    String selectedLeaveCode = "", selectedLeaveName = "", selectedFromShift = "", selectedToShift = "";

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        View view = layoutInflater.inflate(R.layout.fragment_add_leave_type,
                viewGroup,false);
        // Keeps the soft keyboard hidden when the screen opens and pans the window rather than
        // resizing it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // setView looks the views up in the freshly inflated layout, so it has to run after
        // inflation and before the view is returned. It also starts the first leave type request.
        setView(view);
        return view;
    }

    private void setView(View view) {

        context = getActivity();
        pd = new ProgressDialog(context);
        // One queue is created per view. onDestroyView passes it to SupportFunction.stopRequests
        // together with the progress dialog.
        requestQueue = Volley.newRequestQueue(context);

        // This relies on onAttach having already stored the listener. A host that is not the
        // listener fails earlier, with a ClassCastException in onAttach.
        onHeaderFooterDisplayListener.doHeaderFooterDisplay(context.getString(R.string.apply_leave), true, true);

        shiftArray = new ArrayList<>();

        shiftArray.add(context.getString(R.string.first_half));
        shiftArray.add(context.getString(R.string.second_half));

        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        balanceLeave = view.findViewById(R.id.tv_balance);
        fromDate = view.findViewById(R.id.tv_from_date);
        toDate = view.findViewById(R.id.tv_to_date);
        noOfDays = view.findViewById(R.id.tv_no_of_days);
        fromDate.setOnClickListener(this);
        toDate.setOnClickListener(this);
        saveValidateAction = view.findViewById(R.id.tv_validate_save);
        saveValidateAction.setOnClickListener(this);
        spLeaveTypeSelect = view.findViewById(R.id.sp_leave_type_select);
        spLeaveTypeSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // pos indexes al_leavetype directly. This only holds because the adapter list and
                // al_leavetype are filled in the same loop and in the same order.
                selectedLeaveCode = al_leavetype.get(pos).LeaveCode;
                selectedLeaveName = al_leavetype.get(pos).LeaveName;

                // A leave code of "000" sends no balance request, so balanceLeave keeps whatever
                // text it had before.
                if (!selectedLeaveCode.equals("000")) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("EmpCode", UserModel.getUserData(context).getEmployee_code());
                        jsonObject.put("Leavetype", selectedLeaveCode);

                        // The tag "leaveBalance" routes the reply to setResultLeaveBalance, which
                        // writes the figure into balanceLeave.
                        apiGetEmployeeLeaveBalNoOfdays(jsonObject,"leaveBalance");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spFromShift = (Spinner) view.findViewById(R.id.sp_from_shift);
        ArrayAdapter fromcategoryAdapter = new ArrayAdapter<>(context, R.layout.spinner_text_black, shiftArray);
        fromcategoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spFromShift.setAdapter(fromcategoryAdapter);
        spFromShift.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                // Compares the label text rather than the index. With shiftArray's order, index 0
                // yields "1" and index 1 yields "2".
                if (shiftArray.get(i).equalsIgnoreCase(getString(R.string.first_half))) {
                    selectedFromShift = "1";
                } else {
                    selectedFromShift = "2";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spToShift = (Spinner) view.findViewById(R.id.sp_to_shift);
        ArrayAdapter tocategoryAdapter = new ArrayAdapter<>(context, R.layout.spinner_text_black, shiftArray);
        tocategoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spToShift.setAdapter(tocategoryAdapter);
        spToShift.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                // Uses the same mapping as the from shift, so both shifts are sent as "1" or "2".
                if (shiftArray.get(i).equalsIgnoreCase(getString(R.string.first_half))) {
                    selectedToShift = "1";
                } else {
                    selectedToShift = "2";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Starts the first leave type load. Its reply sets the spinner adapter, and selecting an
        // entry from that adapter drives the balance request above.
        apiGetLeaveType();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Called whenever the view is torn down, so requests still queued for this view are handed
        // over together with the dialog.
        SupportFunction.stopRequests(requestQueue, pd);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // Both casts share one try block, so failing either cast, the header listener or
            // MainActivity, raises the same ClassCastException message.
            onHeaderFooterDisplayListener = (OnHeaderFooterDisplayListener) activity;
            ((MainActivity)activity).setFragmentRefreshListener(this);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement HeaderInterface");
        }
    }
    @Override
    public void onRefresh() {
        // Returns to validate mode before the fields are cleared, so the next button press
        // recounts the days instead of saving.
        flag = 0;
        resetValues();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_from_date:
                // Opens on the date captured in setView every time, not on a previously picked
                // date. The listener writes the result into fromDate.
                DatePickerDialog datePickerDialog1 = new DatePickerDialog(getActivity(), datePickerFromDate,
                        year, month, day);
                calendar.set(year, month, day);
                datePickerDialog1.show();
                break;

            case R.id.tv_to_date:

                // Opens on the same start date as the from dialog, and datePickerToDate writes the
                // result into toDate.
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), datePickerToDate,
                        year, month, day);
                calendar.set(year, month, day);
                datePickerDialog.show();
                break;

            case R.id.tv_validate_save:
                // The same button serves both steps, and flag alone decides whether this press
                // validates the range or saves the application.
                if (flag == 0) {
                    checkInputValidationLeaveApply();
                } else {
                    checkInputValidationAddLeaveApply();
                }
                break;
        }
    }
    private void resetValues() {
        // Reloads the leave type list, which rebuilds al_leavetype and replaces the spinner
        // adapter when the server returns entries.
        apiGetLeaveType();
        // Resets the balance to the text "0.0" rather than to an empty string.
        balanceLeave.setText("0.0");
        fromDate.setText("");
        toDate.setText("");
        noOfDays.setText("");

        // Re-enables the five inputs that disableEnableFieldsForApply locked after a successful
        // day count.
        spLeaveTypeSelect.setEnabled(true);
        fromDate.setEnabled(true);
        toDate.setEnabled(true);
        spFromShift.setEnabled(true);
        spToShift.setEnabled(true);

        // setAdapter puts a spinner back on its first entry, so new adapters return both shift
        // spinners to first half.
        ArrayAdapter fromcategoryAdapter = new ArrayAdapter<>(context, R.layout.spinner_text_black, shiftArray);
        fromcategoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spFromShift.setAdapter(fromcategoryAdapter);

        ArrayAdapter tocategoryAdapter = new ArrayAdapter<>(context, R.layout.spinner_text_black, shiftArray);
        tocategoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spToShift.setAdapter(tocategoryAdapter);

        // Restores the validate label that setResultLeaveNoOfDays replaced with the save label.
        saveValidateAction.setText(getString(R.string.action_validate));
    }

    /**
     * Writes the picked date as yyyy-MM-dd into the from/to date fields
     */
    final DatePickerDialog.OnDateSetListener datePickerFromDate = new DatePickerDialog.OnDateSetListener() {
        // monthOfYear is zero-based, so it is shifted by one, and both parts are zero-padded to
        // two digits. For example, day 7 of monthOfYear 8 gives month "09" and day "07", producing
        // the yyyy-MM-dd text that isDateAfter parses.
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            String date1, month;
            if (dayOfMonth < 10) {
                date1 = "0" + dayOfMonth;
            } else {
                date1 = "" + dayOfMonth;
            }
            if ((monthOfYear + 1) < 10) {
                month = "0" + (monthOfYear + 1);
            } else {
                month = "" + (monthOfYear + 1);
            }
            String selected_date = year + "-" + month + "-" + date1;
            fromDate.setText(selected_date);
        }
    };
    final DatePickerDialog.OnDateSetListener datePickerToDate = new DatePickerDialog.OnDateSetListener() {
        // Uses the same formatting as the from listener, but writes into toDate.
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            String date1, month;
            if (dayOfMonth < 10) {
                date1 = "0" + dayOfMonth;
            } else {
                date1 = "" + dayOfMonth;
            }
            if ((monthOfYear + 1) < 10) {
                month = "0" + (monthOfYear + 1);
            } else {
                month = "" + (monthOfYear + 1);
            }
            String selected_date = year + "-" + month + "-" + date1;
            toDate.setText(selected_date);
        }
    };
    /**
     * Checks run in a fixed order and only the first failure shows an alert. When every check
     * passes, the range is posted with the tag "NoOfDays", so the reply goes to
     * setResultLeaveNoOfDays and nothing is saved yet.
     */
    public void checkInputValidationLeaveApply() {
        if (selectedLeaveCode.equals("000")) {
            SupportFunction.showAlert(context,context.getString(R.string.select_leave_type),getString(R.string.text_alert));
        } else if (!SupportFunction.isTextViewHasvalue(balanceLeave)) {
            SupportFunction.showAlert(context,context.getString(R.string.select_leave_balance),getString(R.string.text_alert));

        } else if (!SupportFunction.isTextViewHasvalue(fromDate)) {
            SupportFunction.showAlert(context,context.getString(R.string.select_from_date),getString(R.string.text_alert));
        } else if (selectedFromShift.equals("")) {

            SupportFunction.showAlert(context,context.getString(R.string.select_from_shift),getString(R.string.text_alert));
        } else if (!SupportFunction.isTextViewHasvalue(toDate)) {

            SupportFunction.showAlert(context,context.getString(R.string.select_to_date),getString(R.string.text_alert));
        } else if (selectedToShift.equals("")) {

            SupportFunction.showAlert(context,context.getString(R.string.select_to_shift),getString(R.string.text_alert));
        } else if (!isDateAfter(fromDate.getText().toString().trim(), toDate.getText().toString().trim())) {

            // Reached when the to date is earlier than the from date, or when either text fails to
            // parse. A range that starts and ends on the same day passes.
            SupportFunction.showAlert(context,context.getString(R.string.select_to_from_date),getString(R.string.text_alert));
        } else {

            try {

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("EmpCode", UserModel.getUserData(context).getEmployee_code());
                jsonObject.put("Leavetype", selectedLeaveCode);
                jsonObject.put("FromDate", fromDate.getText().toString().trim());
                jsonObject.put("FromShift", selectedFromShift);
                jsonObject.put("Todate", toDate.getText().toString().trim());
                jsonObject.put("ToShift", selectedToShift);
                // LeaveBalance is the displayed text: either the last balance reply or the "0.0"
                // that resetValues writes.
                jsonObject.put("LeaveBalance", balanceLeave.getText().toString().trim());
                System.out.println("*** jsonObject print ***" + jsonObject.toString());

                // Uses the same endpoint as the balance lookup, but this payload also carries
                // dates and shifts, and its tag selects the day-count parser.
                apiGetEmployeeLeaveBalNoOfdays(jsonObject,"NoOfDays");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Repeats the checks of checkInputValidationLeaveApply in the same order, now in save mode.
     * The payload adds CreateId, set to the same employee code, and the NoOfDay text from the
     * validate step.
     */
    public void checkInputValidationAddLeaveApply() {

        if (selectedLeaveCode.equals("000")) {

            SupportFunction.showAlert(context,context.getString(R.string.select_leave_type),getString(R.string.text_alert));
        } else if (!SupportFunction.isTextViewHasvalue(balanceLeave)) {

            SupportFunction.showAlert(context,context.getString(R.string.select_leave_balance),getString(R.string.text_alert));
        } else if (!SupportFunction.isTextViewHasvalue(fromDate)) {

            SupportFunction.showAlert(context,context.getString(R.string.select_from_date),getString(R.string.text_alert));
        } else if (selectedFromShift.equals("")) {
            SupportFunction.showAlert(context,context.getString(R.string.select_from_shift),getString(R.string.text_alert));
        } else if (!SupportFunction.isTextViewHasvalue(toDate)) {

            SupportFunction.showAlert(context,context.getString(R.string.select_to_date),getString(R.string.text_alert));
        } else if (selectedToShift.equals("")) {

            SupportFunction.showAlert(context,context.getString(R.string.select_to_shift),getString(R.string.text_alert));
        } else if (!isDateAfter(fromDate.getText().toString().trim(), toDate.getText().toString().trim())) {

            SupportFunction.showAlert(context,context.getString(R.string.select_to_from_date),getString(R.string.text_alert));
        } else {

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("EmpCode", UserModel.getUserData(context).getEmployee_code());
                jsonObject.put("CreateId", UserModel.getUserData(context).getEmployee_code());
                jsonObject.put("Leavetype", selectedLeaveCode);
                jsonObject.put("FromDate", fromDate.getText().toString().trim());
                jsonObject.put("FromShift", selectedFromShift);
                jsonObject.put("Todate", toDate.getText().toString().trim());
                jsonObject.put("ToShift", selectedToShift);
                // NoOfDay is the count that setResultLeaveNoOfDays wrote. The range inputs were
                // disabled at that point, so the dates sent here are the ones that were counted.
                jsonObject.put("NoOfDay", noOfDays.getText().toString().trim());
                jsonObject.put("LeaveBalance", balanceLeave.getText().toString().trim());
                System.out.println("*** jsonObject Add leave print ***" + jsonObject.toString());

                // Only this path posts to the add-leave endpoint. It is reachable once flag is 1.
                apiGetEmployeeAddLeaveList(jsonObject);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * API for add employee leave
     */
    private void apiGetEmployeeAddLeaveList(final JSONObject jsonObjectParams) {
        // The dialog is shown before the request is queued, and both listeners below dismiss it
        // first.
        pd.setMessage(getString(R.string.please_wait));
        pd.show();

        try {

            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                    ServerLinks.BASE_URL + ServerLinks.AddLeaveTypeAndroid, jsonObjectParams, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    pd.dismiss();
                    Log.i(TAG, "*** onResponse Add Leave to get list ==>> " + response);
                    try {
                        String statusCode = response.getString(Constant.STATUS_CODE);
                        // A "001" status hands the reply to setResultEmployeeAddLeaveList. Any
                        // other status shows the server's STATUS text and resets the screen to
                        // validate mode, so the user has to validate the range again.
                        if (statusCode.equals("001")) {
                            setResultEmployeeAddLeaveList(response);
                        } else {
                            SupportFunction.showAlert(context,response.getString(Constant.STATUS),getString(R.string.text_alert));
                            flag = 0;
                            resetValues();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A transport failure only shows an alert, and flag stays at 1, so the save
                    // button can be pressed again with the same locked inputs. The instanceof
                    // chain uses the first Volley error class that matches.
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
                    SupportFunction.showAlert(context,errorMessage,getString(R.string.text_alert));
                }
            });
            // Adding the request to the queue is what sends it. Both outcomes arrive later through
            // the listeners above.
            requestQueue.add(jsObjRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Parse the Json data from APPLY API response
     */
    private void setResultEmployeeAddLeaveList(JSONObject response) {

        // The whole reply is passed on as a string argument under "apply_leave_list" for
        // ApplyFragment to read.
        ApplyFragment fragment = new ApplyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("apply_leave_list", response.toString());
        fragment.setArguments(bundle);
        // Replaces the content of ll_content_mobile with ApplyFragment, tagged Constant.FragApply,
        // so this screen is swapped out after a successful save.
        getFragmentManager().beginTransaction()
                .replace(R.id.ll_content_mobile,fragment,Constant.FragApply)
                .commit();
        // If a LeaveApplyFragment is registered under Constant.FragApplyLeave, it is told to
        // select "apply". If none is found, this step is skipped.
        LeaveApplyFragment fragApplyFragment = (LeaveApplyFragment) getFragmentManager().findFragmentByTag(Constant.FragApplyLeave);
        if (fragApplyFragment != null){
            fragApplyFragment.setApplyFragmentSelected("apply");
        }
    }
    /**
     * API call for get Employee Leave Balance & No of days
     */
    private void apiGetEmployeeLeaveBalNoOfdays(final JSONObject jsonObjectParams, String from) {
        // Both the balance lookup and the day count use this one endpoint. Only the payload and
        // the from tag differ.
        pd.setMessage(getString(R.string.please_wait));
        pd.show();

        try {
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                    ServerLinks.BASE_URL + ServerLinks.GetEmployeeLeaveBalNoOfdays, jsonObjectParams, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    pd.dismiss();
                    Log.i(TAG, "*** onResponse Leave Balance ==>> " + response);

                    // The tag picks the parser. Any tag other than these two dismisses the dialog
                    // and changes nothing.
                    if (from.equals("leaveBalance")) {
                        setResultLeaveBalance(response);
                    } else if (from.equals("NoOfDays")) {
                        setResultLeaveNoOfDays(response);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failures here only show an alert. The mode and the fields stay as they were,
                    // so validate can simply be pressed again.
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
                    SupportFunction.showAlert(context,errorMessage,getString(R.string.text_alert));
                }
            });
            requestQueue.add(jsObjRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Parse the Json data from the leave balance API response
     */
    private void setResultLeaveBalance(JSONObject response) {
        try {
            // On "001", the data object's LeaveBalance string is shown as-is. Any other status
            // shows a generic server message and keeps the old balance.
            String statusCode = response.getString(Constant.STATUS_CODE);
            if (statusCode.equals("001")) {
                JSONObject dataObject = response.getJSONObject("data");
                balanceLeave.setText(dataObject.getString("LeaveBalance"));
            } else {
                SupportFunction.showAlert(context,getString(R.string.text_server_error_message),getString(R.string.text_alert));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void setResultLeaveNoOfDays(JSONObject response) {
        try {

            String statusCode = response.getString(Constant.STATUS_CODE);
            if (statusCode.equals("001")) {
                Log.i(TAG, "*** onResponse Leave No days==>> " + response.toString());
                JSONObject dataObject = response.getJSONObject("data");
                // Switches to save mode only when ErrorMessage is empty and NoOfDay parses above
                // zero. For example, "1.5" passes, while "0" shows the holiday_checking alert and
                // leaves flag at 0.
                if (dataObject.getString("ErrorMessage").equals("")) {
                    if (Float.parseFloat(dataObject.getString("NoOfDay")) > 0.0) {

                        noOfDays.setText(dataObject.getString("NoOfDay"));
                        // From here the action button saves. resetValues or a rejected save is
                        // needed to return to validation.
                        flag = 1;
                        saveValidateAction.setText(getString(R.string.action_save));
                        // Locks the range so the saved values match the values that were counted.
                        disableEnableFieldsForApply();
                    } else {
                        SupportFunction.showAlert(context,getString(R.string.holiday_checking),getString(R.string.text_alert));
                    }
                } else {
                    // The server value "Upload" is replaced by a local message. Any other
                    // non-empty ErrorMessage is shown word for word.
                    if (dataObject.getString("ErrorMessage").equals("Upload")) {

                        SupportFunction.showAlert(context,getString(R.string.SickLeaveGreterThan3Days),getString(R.string.text_alert));
                    } else {
                        SupportFunction.showAlert(context,dataObject.getString("ErrorMessage"),getString(R.string.text_alert));
                    }
                }
            } else {
                SupportFunction.showAlert(context,getString(R.string.text_server_error_message),getString(R.string.text_alert));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * API call to get leave type list
     */
    private void apiGetLeaveType() {
        // Called both from setView and from resetValues, so each reset shows the dialog and
        // fetches the list again.
        pd.setMessage(getString(R.string.please_wait));
        pd.show();

        try {
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                    ServerLinks.BASE_URL + ServerLinks.GetLeaveType, postLeaveTypeParams(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    pd.dismiss();
                    Log.i(TAG, "*** onResponse Leave Type ==>> " + response);
                    // The response listener always parses the reply; the status check happens in
                    // setResultLeaveType.
                    setResultLeaveType(response);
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
                    SupportFunction.showAlert(context,errorMessage,getString(R.string.text_alert));
                }
            });
            requestQueue.add(jsObjRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Post parameters of the leave type list API
     */
    private JSONObject postLeaveTypeParams() throws JSONException {
        JSONObject params = new JSONObject();
        try {
            // The only parameter is the current employee code read through UserModel.
            params.put("EmpCode", UserModel.getUserData(context).getEmployee_code());
            System.out.println("*** Get Leave type Post: to url ***" + params.toString() + "   https://hris-api.example/api/WebApi/getListOfEmpLeave");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If the put fails, the exception is logged and an empty object is returned, and that
        // empty object is still sent as the body.
        return params;
    }

    /**
     * Parse the Json data from the leave type API response
     */
    private void setResultLeaveType(JSONObject response) {
        try {
            String statusCode = response.getString(Constant.STATUS_CODE);
            if (statusCode.equals("001")) {
                JSONArray jsonDataArray = response.getJSONArray(Constant.DATA);
                // An empty data array leaves the previous lists and adapter untouched and shows no
                // alert.
                if (jsonDataArray.length() > 0) {
                    // Both lists are rebuilt only for a reply that also sets a new adapter, so
                    // the spinner entries always match al_leavetype.
                    al_leavetype = new ArrayList<>();
                    al_leavetype_string = new ArrayList<>();
                    LeaveTypeModel leaveTypeModel;
                    // Each entry must have all six keys, because getString throws JSONException
                    // for an absent key and ends the parse.
                    for (int dataCount = 0; dataCount < jsonDataArray.length(); dataCount++) {
                        JSONObject jsonObject = jsonDataArray.getJSONObject(dataCount);
                        leaveTypeModel = new LeaveTypeModel();
                        leaveTypeModel.LeaveCode = jsonObject.getString("LeaveCode");
                        leaveTypeModel.LeaveName = jsonObject.getString("LeaveName");
                        leaveTypeModel.LeaveUnit = jsonObject.getString("LeaveUnit");
                        leaveTypeModel.LeaveStretch = jsonObject.getString("LeaveStretch");
                        leaveTypeModel.IsSpecialLeave = jsonObject.getString("IsSpecialLeave");
                        leaveTypeModel.LeaveShortName = jsonObject.getString("LeaveShortName");
                        al_leavetype.add(leaveTypeModel);
                        al_leavetype_string.add(leaveTypeModel.LeaveName);
                    }
                    if (al_leavetype.size() > 0) {

                        // The adapter is built from the names, in the same order as al_leavetype,
                        // which keeps position lookups in the leave type listener aligned.
                        ArrayAdapter categoryAdapter = new ArrayAdapter<>(context, R.layout.spinner_text_black, al_leavetype_string);
                        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spLeaveTypeSelect.setAdapter(categoryAdapter);
                    } else {
                        SupportFunction.showAlert(context,getString(R.string.text_no_data_available),getString(R.string.text_alert));
                    }
                }
            } else {
                // A status other than "001" shows a generic server message and keeps the current
                // spinner contents.
                SupportFunction.showAlert(context,getString(R.string.text_server_error_message),getString(R.string.text_alert));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Disables the leave type spinner, both date fields and both shift spinners. resetValues is
     * the only code shown that enables them again.
     */
    public void disableEnableFieldsForApply() {
        spLeaveTypeSelect.setEnabled(false);
        fromDate.setEnabled(false);
        toDate.setEnabled(false);
        spFromShift.setEnabled(false);
        spToShift.setEnabled(false);
    }
    /**
     * Returns true when endDate is the same day as startDate or later. Both strings must use the
     * yyyy-MM-dd form that the date listeners write.
     */
    public static boolean isDateAfter(String startDate, String endDate) {
        try {
            String myFormatString = "yyyy-MM-dd";
            SimpleDateFormat df = new SimpleDateFormat(myFormatString);
            Date date1 = df.parse(endDate);
            Date startingDate = df.parse(startDate);
            // The same day gives true through equals. An end date one day before the start date
            // gives false.
            return date1.after(startingDate) || date1.equals(startingDate);
        } catch (Exception e) {
        }
        // Any parse failure, such as an empty or malformed string, is swallowed and reported as
        // false.
        return false;
    }
}

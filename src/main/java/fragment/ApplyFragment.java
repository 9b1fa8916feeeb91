/*
 * Lists the leave entries passed in as a JSON string under the argument "apply_leave_list" and
 * lets the user submit them with a reason. setView builds the progress dialog and request queue,
 * then parses the "data" array into ApplyFragmentModel rows that ApplyListAdapter shows. The
 * submit text opens a reason dialog, and a non-empty reason is posted to the SaveLeaveData
 * endpoint. A reply with status code "001" swaps the content to AddLeaveTypeFragment and passes
 * "addLeaveType" to the leave screen. The dialog and queue are handed to
 * SupportFunction.stopRequests when the view is destroyed.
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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

import constant.Constant;
import constant.ServerLinks;

import interfaces.FragmentRefreshListener;
import interfaces.OnHeaderFooterDisplayListener;

import java.util.ArrayList;

import model.ApplyFragmentModel;
import model.UserModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import training.com.mjunction.hrismobapp.MainActivity;
import training.com.mjunction.hrismobapp.R;

import utils.SupportFunction;

public class ApplyFragment extends Fragment implements FragmentRefreshListener, View.OnClickListener {

    /**
     * Log tag for the save request and its errors.
     */
    public static final String TAG = "save leave";
    Activity context;
    ListView apply;
    TextView noData;
    TextView submit;
    ArrayList<ApplyFragmentModel> al_apply;
    OnHeaderFooterDisplayListener onHeaderFooterDisplayListener;

    ApplyListAdapter adapter;
    /**
     * Both are created again in each setView call and passed to SupportFunction.stopRequests in
     * onDestroyView. The request and its callbacks use these same instances.
     */
    private ProgressDialog pd;
    private RequestQueue requestQueue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apply, container, false);
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setView(view);
        return view;
    }

    private void setView(View view) {
        context = getActivity();
        pd = new ProgressDialog(context);
        requestQueue = Volley.newRequestQueue(context);

        // The header title is the apply-leave string, where the accommodation and car screens use
        // the employee name.
        onHeaderFooterDisplayListener.doHeaderFooterDisplay(getString(R.string.apply_leave), true, true);
        noData = (TextView) view.findViewById(R.id.tv_no_data);
        submit = (TextView) view.findViewById(R.id.tv_submit);
        apply = (ListView) view.findViewById(R.id.lv_apply);

        submit.setOnClickListener(this);

        // The argument must be present: a null value would make the equals check below throw, and
        // nothing here catches it.
        System.out.println("***apply leave list ***" + getArguments().getString("apply_leave_list"));

        al_apply = new ArrayList<>();
        // An empty string means there is nothing to apply, so the list and submit text are hidden
        // and the no-data text is shown.
        if (!getArguments().getString("apply_leave_list").equals("")) {
            setValueInAppliedLeaveList(getArguments().getString("apply_leave_list"));
        } else {
            //visiiblity configuration for listview
            noData.setVisibility(View.VISIBLE);
            apply.setVisibility(View.GONE);
            submit.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the submit text registers this listener, so other ids fall through unhandled.
        switch (v.getId()) {
            case R.id.tv_submit:
                openRemarkDialog();
                break;
        }
    }

    /**
     * Parses the JSON text into al_apply. Each field is read with getString, which throws
     * JSONException if a key is missing. The loop then stops, rows already added stay in al_apply,
     * and implementListView is never called. A reply without "data" changes no visibility at all.
     */
    private void setValueInAppliedLeaveList(String apply_leave_list) {
        try {
            JSONObject jsonObject = new JSONObject(apply_leave_list);

            if (jsonObject.has(Constant.DATA)) {
                JSONArray data_json_array = jsonObject.getJSONArray(Constant.DATA);
                // An empty array, such as {"data":[]}, shows the no-data text and hides submit.
                if (data_json_array.length() > 0) {

                    for (int i = 0; i < data_json_array.length(); i++) {
                        JSONObject data_json_object = data_json_array.getJSONObject(i);
                        ApplyFragmentModel applyFragmentModel = new ApplyFragmentModel();

                        applyFragmentModel.setEmployee_code(data_json_object.getString("empcode"));
                        applyFragmentModel.setApplication_date(data_json_object.getString("applicationDate"));
                        applyFragmentModel.setLeave_year(data_json_object.getString("leaveYr"));
                        applyFragmentModel.setLeave_type(data_json_object.getString("leaveType"));
                        applyFragmentModel.setLeave_name(data_json_object.getString("LeaveName"));
                        applyFragmentModel.setFrom_date(data_json_object.getString("fromDt"));
                        applyFragmentModel.setFrom_shift(data_json_object.getString("fromShift"));
                        applyFragmentModel.setTo_date(data_json_object.getString("toDt"));
                        applyFragmentModel.setTo_shift(data_json_object.getString("toShift"));
                        applyFragmentModel.setLeave_days(data_json_object.getString("Days"));
                        applyFragmentModel.setFile_type(data_json_object.getString("FileType"));

                        al_apply.add(applyFragmentModel);
                    }

                    implementListView(al_apply);
                } else {
                    //visiiblity configuration for listview
                    noData.setVisibility(View.VISIBLE);
                    apply.setVisibility(View.GONE);
                    submit.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This is the only place that makes submit visible, so a leave can be submitted only after at
     * least one row was parsed.
     */
    private void implementListView(ArrayList<ApplyFragmentModel> al_apply) {
        submit.setVisibility(View.VISIBLE);
        //visiiblity configuration for listview
        noData.setVisibility(View.GONE);
        apply.setVisibility(View.VISIBLE);

        // The adapter is built over al_apply itself, so later changes to that list, as in
        // onRefresh, reach the adapter.
        adapter = new ApplyListAdapter(context, al_apply);
        apply.setAdapter(adapter);
        adapter.notifyDataSetChanged();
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
            // Both casts throw ClassCastException for a host that is not both a MainActivity and a
            // header listener, and either failure is rethrown with one message.
            onHeaderFooterDisplayListener = (OnHeaderFooterDisplayListener) activity;
            ((MainActivity) activity).setFragmentRefreshListener(this);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement HeaderInterface");
        }
    }

    @Override
    public void onRefresh() {
        // Clears the shared list and hides the list and submit, leaving only the no-data text.
        // al_apply is only set in setView, so this relies on the view having been built first.
        al_apply.clear();
        //visiiblity configuration for listview
        noData.setVisibility(View.VISIBLE);
        apply.setVisibility(View.GONE);
        submit.setVisibility(View.GONE);
    }

    /**
     * Typed adapter over ApplyFragmentModel rows, reusing the five-column cell layout of the other
     * list screens.
     */
    public class ApplyListAdapter extends ArrayAdapter<ApplyFragmentModel> {
        Context context;
        ArrayList<ApplyFragmentModel> my_al;

        // Constants
        private static final int CELL1 = 0, CELL2 = 1;

        public ApplyListAdapter(Context context, ArrayList<ApplyFragmentModel> my_al) {
            super(context, 0, my_al);
            this.context = context;
            this.my_al = my_al;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Even rows are grey and odd rows white. For example, position 4 gives 4 % 2 = 0, so
            // CELL1 and the greyish background.
            if (position % 2 == 0) {
                return CELL1;
            } else {
                return CELL2;
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.fragment_travel_accept_reject_cell, null);
            }

            // assign Id to layout
            LinearLayout ll_cell = (LinearLayout) convertView.findViewById(R.id.ll_cell);

            TextView cell1 = (TextView) convertView.findViewById(R.id.tv_cell1);
            TextView cell2 = (TextView) convertView.findViewById(R.id.tv_cell2);
            TextView cell3 = (TextView) convertView.findViewById(R.id.tv_cell3);
            TextView cell4 = (TextView) convertView.findViewById(R.id.tv_cell4);
            TextView cell5 = (TextView) convertView.findViewById(R.id.tv_cell5);

            // Four columns: leave name, from date, to date and number of days. The fifth cell is
            // hidden on every row, so recycled rows stay consistent.
            cell1.setText(my_al.get(position).getLeave_name());
            cell2.setText(my_al.get(position).getFrom_date());
            cell3.setText(my_al.get(position).getTo_date());
            cell4.setText(my_al.get(position).getLeave_days());
            cell5.setVisibility(View.GONE);

            switch (getItemViewType(position)) {
                case CELL1:
                    ll_cell.setBackgroundResource(R.color.transparent_greyish);
                    break;
                case CELL2:
                    ll_cell.setBackgroundResource(R.color.transparent_whitish);
                    break;
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            return convertView;
        }
    }

    /**
     * Builds the reason dialog from a custom layout. requestWindowFeature is called on the created
     * dialog before show(), because a window feature cannot be requested after content is added.
     */
    private void openRemarkDialog() {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.alert_dialog_rejection_comment, null);

        final AlertDialog builder = new AlertDialog.Builder(context).create();
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the inflated layout's own background show.
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText et_comment = (EditText) view.findViewById(R.id.et_comment);
        ImageView iv_clean = (ImageView) view.findViewById(R.id.iv_clean);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        iv_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clear icon empties the reason field but keeps the dialog open.
                et_comment.setText("");
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty reason shows an alert instead of sending. The dialog is dismissed in
                // both cases, so the user must tap submit again to retry.
                if (!SupportFunction.isEditTextHasvalue(et_comment)) {
                    SupportFunction.showAlert(context, getString(R.string.txt_valid_reason), getString(R.string.text_alert));
                } else {
                   apiCallSaveLeave(et_comment.getText().toString());
                }
                builder.dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });

        builder.setView(view);
        builder.show();
    }

    private void apiCallSaveLeave(String comment) {
        // The progress dialog stays up until one of the two Volley callbacks dismisses it.
        pd.setMessage(getString(R.string.please_wait));
        pd.show();
        try {
            JsonObjectRequest jsonObjRequest = new JsonObjectRequest(
                Request.Method.POST, ServerLinks.BASE_URL + ServerLinks.SaveLeaveData, postSaveLeaveParams(comment),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            pd.dismiss();
                            Log.i(TAG, "*** onResponse Login ==>> " + response);
                            setResultSaveLeave(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pd.dismiss();
                            Log.d(TAG, "onError Response: " + error.toString());
                            String message = null;
                            // Order matters here. Volley's NoConnectionError is a subclass of
                            // NetworkError, so the first branch catches it, and both branches give
                            // the same text. Any other error type leaves message null.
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
            // Add the request to the RequestQueue.
            jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            ));
            requestQueue.add(jsonObjRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private JSONObject postSaveLeaveParams(String comment) throws JSONException {
        // Request body: EmpCode and CreateId both take the stored user's employee code, and Reason
        // takes the dialog text, e.g. {"EmpCode":code,"CreateId":code,"Reason":"family function"}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("EmpCode", UserModel.getUserData(context).getEmployee_code());
            jsonObject.put("CreateId", UserModel.getUserData(context).getEmployee_code());
            jsonObject.put("Reason", comment);

            System.out.println("*** Log in json Post: to url ***" + jsonObject.toString() + "   " + ServerLinks.BASE_URL + ServerLinks.Login);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private void setResultSaveLeave(JSONObject response) {
        String status_str = null;
        try {
            // Only "001" counts as success. A reply without StatusCode or Status throws
            // JSONException, which is printed, and no toast is shown.
            if (response.getString(Constant.STATUS_CODE).equals("001")) {
                status_str = response.getString(Constant.STATUS);
                Toast.makeText(getActivity(), status_str, Toast.LENGTH_LONG).show();
                        // On success, the content container ll_content_mobile is replaced by
                        // AddLeaveTypeFragment under the FragAddLeaveType tag.
                        getFragmentManager().beginTransaction().replace(R.id.ll_content_mobile, new AddLeaveTypeFragment(), Constant.FragAddLeaveType).commit();
                        // The cast assumes that the fragment under FragApplyLeave is a
                        // LeaveApplyFragment. If no fragment has that tag, the null check skips
                        // the call.
                        LeaveApplyFragment fragApplyLeave = (LeaveApplyFragment) getFragmentManager().findFragmentByTag(Constant.FragApplyLeave);
                        if (fragApplyLeave != null) {
                            fragApplyLeave.setApplyFragmentSelected("addLeaveType");
                        }
            } else {
                status_str = response.getString(Constant.STATUS);
                // A blank Status, or the literal text "null" that org.json's getString returns for
                // a JSON null, falls back to the generic server error message.
                if (status_str == null || status_str.equals("") || status_str.equals("null")) {
                    Toast.makeText(getActivity(), getString(R.string.text_server_error_message), Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(getActivity(), status_str, Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Shows a paged list of travel requisitions for the signed-in employee and opens a detail fragment
 * for the one the user picks. On creation it wires the views, then posts a first fetch that sends
 * EmpCode, Limit and Skip as JSON to the travel list endpoint through Volley. A successful reply's
 * data array goes to setResult, which parses each row into a Travel with its accommodation, car
 * and travel sub-lists, appends it to list_travel and rebinds the list through TravelListAdapter.
 * Pull-to-refresh moves skip forward by limit and fetches again, and errors move it back and show
 * an alert. The skip and limit fields are shared by onRefresh, the error handler and params.
 */
package fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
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

import java.util.ArrayList;

import model.Accommodation;
import model.Car;
import model.Travel;
import model.TravelDetails;
import model.UserModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import training.com.mjunction.hrismobapp.MainActivity;
import training.com.mjunction.hrismobapp.R;

import utils.SupportFunction;

/**
 * Registers itself with MainActivity as its refresh listener in onAttach and with the
 * SwipeRefreshLayout as its pull listener in setView.
 */
public class TravelListFragment extends Fragment implements FragmentRefreshListener, SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "TravelListFragment";
    /**
     * Built per view in setView and handed to SupportFunction.stopRequests in onDestroyView.
     */
    private RequestQueue requestQueue;
    OnHeaderFooterDisplayListener onHeaderFooterDisplayListener;
    private ProgressDialog pd;
    ListView lv_travel;
    TextView noData;
    SwipeRefreshLayout swipeRefreshLayout;
    Activity mActivity;
    /**
     * Paging window sent with every request: limit is the page size and skip is the offset,
     * starting at the first row.
     */
    int skip = 0, limit = 5;
    /**
     * Only ever appended to, never cleared, so each page that loads adds its rows after the ones
     * already shown.
     */
    ArrayList<Travel> list_travel;
    TravelListAdapter adapter;
    /**
     * These three hold the sub-lists of the last row parsed. Each row gets fresh lists, so every
     * Travel keeps its own.
     */
    ArrayList<Accommodation> list_accommodation;
    ArrayList<Car> list_car;
    ArrayList<TravelDetails> travels_list;

    /**
     * Inflates the list layout and keeps the soft keyboard hidden, with pan mode, while the
     * fragment is shown, then hands the view to setView.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_travel_list, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setView(view);
        return view;
    }

    /**
     * Runs from onCreateView, after onAttach, so onHeaderFooterDisplayListener is already set when
     * the header title is passed to it.
     */
    private void setView(View view) {
        mActivity = getActivity();
        pd = new ProgressDialog(mActivity);
        requestQueue = Volley.newRequestQueue(mActivity);
        onHeaderFooterDisplayListener.doHeaderFooterDisplay(getString(R.string.tr_details), true, true);
        lv_travel = (ListView) view.findViewById(R.id.lv_travel);
        noData = (TextView) view.findViewById(R.id.tv_no_data);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        list_travel = new ArrayList<>();
        swipeRefreshLayout.setOnRefreshListener(this);
        // Posting delays the first fetch until the layout is attached, so setRefreshing takes
        // effect. apiGetTravelList then turns the spinner off and shows the progress dialog
        // instead.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                apiGetTravelList();
            }
        });
    }

    /**
     * Passes the queue and dialog to SupportFunction.stopRequests as the view goes away, so no
     * response handler runs against views that are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SupportFunction.stopRequests(requestQueue, pd);
    }

    /**
     * The activity must be both an OnHeaderFooterDisplayListener and a MainActivity. If either
     * cast fails, a ClassCastException with a clearer message is thrown and the fragment cannot
     * attach.
     */
    @Override
    public void onAttach(Activity activity) {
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
        // Each pull-to-refresh advances the page window before fetching, so it loads the next page
        // rather than reloading the current one. With limit 5, the first load asks for Skip 0, the
        // first pull for Skip 5 and the second for Skip 10. A failed fetch moves the window back,
        // so the next pull asks for the same page again.
        skip = skip + limit;
        apiGetTravelList();
    }

    /**
     * Shared by the first load and every pull. It reads skip at the moment params() builds the
     * body, so onRefresh must change skip before calling it.
     */
    private void apiGetTravelList() {
        swipeRefreshLayout.setRefreshing(false);
        pd.setMessage(getString(R.string.please_wait));
        pd.show();
        try {
            // Volley delivers both callbacks on the main thread, so they can touch the dialog and
            // views directly.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ServerLinks.BASE_URL + ServerLinks.travelDetailsList, params(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    pd.dismiss();
                    Log.i(TAG, "*** onResponse travel list ==>> " + response);
                    try {
                        String status = response.getString("Status");
                        // Only a "Success" status reaches setResult. Any other status just
                        // dismisses the dialog, leaving the list and skip as they are.
                        if (status.equals("Success")) {
                            JSONArray data = response.getJSONArray("data");
                            setResult(data.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    skip = Math.max(0, skip - limit);
                    // onDestroyView cancels the request, so the callback only comes while the
                    // fragment is attached, as getString needs.
                    if (mActivity != null && isAdded()) {
                        swipeRefreshLayout.setRefreshing(false);
                        pd.dismiss();
                        Log.d(TAG, "onError Response: " + error.toString());
                        // Stays null if the error matches none of the checked types, and showAlert
                        // then gets a null message.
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
                        SupportFunction.showAlert(mActivity, message, getString(R.string.text_alert));
                    }
                }
            });
            requestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Limit and Skip go out as strings, not numbers. For example, the second pull sends Limit "5"
     * and Skip "10". The employee code comes from UserModel.getUserData for the current activity.
     */
    private JSONObject params() throws JSONException {
        JSONObject obj = new JSONObject();
        try {
            obj.put("EmpCode", UserModel.getUserData(mActivity).getEmployee_code());
            obj.put("Limit", String.valueOf(limit));
            obj.put("Skip", String.valueOf(skip));
            System.out.println("*** Travel list json Post: to url ***" + obj.toString() + "   https://myportalapi.example/api/WebApi/travelDetailsList");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Wraps the same list_travel instance it is given, so reads through my_al and list_travel see
     * the same rows.
     */
    public class TravelListAdapter extends ArrayAdapter {
        Context context;
        ArrayList<Travel> my_al;

        public TravelListAdapter(Context context, ArrayList<Travel> my_al) {
            super(context, 0, my_al);
            this.context = context;
            this.my_al = my_al;
        }

        /**
         * Two view types make ListView keep separate recycle pools for even and odd rows, even
         * though both use the same cell layout.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Alternates by position: row 0 is CELL1, row 1 is CELL2, row 2 is CELL1, which gives the
         * striped backgrounds chosen further down.
         */
        @Override
        public int getItemViewType(int position) {
            if (position % 2 == 0) {
                return CELL1;
            } else {
                return CELL2;
            }
        }

        private static final int CELL1 = 0, CELL2 = 1;

        /**
         * A recycled cell keeps its old text and listeners. Every field, both click listeners and
         * the background are set again on each call, so no stale row data shows through.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater;
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with a null parent, so the cell's root layout params from XML are not
                // applied against the ListView.
                convertView = inflater.inflate(R.layout.fragment_travel_list_cell, null);
            }
            ((TextView) convertView.findViewById(R.id.tv_tr_no)).setText(list_travel.get(position).tr_no);
            ((TextView) convertView.findViewById(R.id.tv_employee_id)).setText(my_al.get(position).empId);
            ((TextView) convertView.findViewById(R.id.tv_employee_name)).setText(list_travel.get(position).EmpName);
            ((TextView) convertView.findViewById(R.id.tv_from)).setText(list_travel.get(position).LocationFrom);
            ((TextView) convertView.findViewById(R.id.tv_to)).setText(my_al.get(position).LocationTo);
            ((TextView) convertView.findViewById(R.id.tv_amount)).setText(list_travel.get(position).ProjectedAmount);
            TextView tvShowDetails = (TextView) convertView.findViewById(R.id.tv_show_details);
            TextView purposeTV = (TextView) convertView.findViewById(R.id.tv_purpose);
            // setResult gives every row three non-null sub-lists, empty ones for non-"Travel"
            // rows, so these size() calls do not meet null.
            ArrayList<Accommodation> accomodation_list = list_travel.get(position).getList_accomodation();
            System.out.println("**** Accomodation List Size : " + accomodation_list.size());
            ArrayList<Car> car_list = list_travel.get(position).getList_car();
            System.out.println("**** Car List Size : " + car_list.size());
            ArrayList<TravelDetails> travels_list = list_travel.get(position).getList_travel();
            System.out.println("**** Travel List Size : " + travels_list.size());

            // position is final, so each listener shows the remarks of the row it was bound for.
            // The next bind of a recycled cell replaces the listener.
            purposeTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SupportFunction.showAlert(mActivity, list_travel.get(position).remarks, getString(R.string.purpose));
                }
            });

            tvShowDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both branches build the same arguments: the three sub-lists as Serializable,
                    // plus TRId. They differ only in LocalOrOut, which is OUTSTATION for "Travel"
                    // rows and LOCAL for every other type.
                    if (list_travel.get(position).traveltype.equals("Travel")) {
                        TravelAcceptRejectFragment travelAcceptRejectFragment = new TravelAcceptRejectFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("Accommodation", list_travel.get(position).getList_accomodation());
                        bundle.putSerializable("Car", list_travel.get(position).getList_car());
                        bundle.putSerializable("Travel", list_travel.get(position).getList_travel());
                        bundle.putString("LocalOrOut", Constant.OUTSTATION);
                        bundle.putString("TRId", list_travel.get(position).travelID);
                        travelAcceptRejectFragment.setArguments(bundle);
                        // replace swaps this list out of ll_content_frame. No addToBackStack call
                        // is made here.
                        getFragmentManager().beginTransaction()
                                .replace(R.id.ll_content_frame, travelAcceptRejectFragment, Constant.FragTravelAcceptReject)
                                .commit();
                    } else {
                        TravelAcceptRejectFragment travelAcceptRejectFragment = new TravelAcceptRejectFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("Accommodation", list_travel.get(position).getList_accomodation());
                        bundle.putSerializable("Car", list_travel.get(position).getList_car());
                        bundle.putSerializable("Travel", list_travel.get(position).getList_travel());
                        bundle.putString("LocalOrOut", Constant.LOCAL);
                        bundle.putString("TRId", list_travel.get(position).travelID);
                        travelAcceptRejectFragment.setArguments(bundle);
                        getFragmentManager().beginTransaction()
                                .replace(R.id.ll_content_frame, travelAcceptRejectFragment, Constant.FragTravelAcceptReject)
                                .commit();
                    }

                }
            });
            // Matches getItemViewType: even rows get the greyish background and odd rows get the
            // whitish one.
            switch (getItemViewType(position)) {
                case CELL1:
                    convertView.setBackgroundResource(R.color.transparent_greyish);
                    break;
                case CELL2:
                    convertView.setBackgroundResource(R.color.transparent_whitish);
                    break;
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            return convertView;
        }
    }


    /**
     * Called with the response's data array as a string. getString throws for any missing key,
     * which jumps to the catch. Rows parsed before that stay in list_travel, but the adapter is
     * not rebuilt for them.
     */
    public void setResult(String json) {
        try {
            JSONArray resultArray = new JSONArray(json);
            // Each row becomes one Travel. "Ecn" fills empId, "requisitionno" fills tr_no and
            // "Remarks" fills remarks.
            for (int i = 0; i < resultArray.length(); i++) {
                JSONObject row = resultArray.getJSONObject(i);
                Travel travel = new Travel();
                travel.travelID = row.getString("id");
                travel.tr_no = row.getString("requisitionno");
                travel.EmpName = row.getString("EmpName");
                travel.JourneyFromdate = row.getString("JourneyFromdate");
                travel.ProjectedAmount = row.getString("ProjectedAmount");
                travel.traveltype = row.getString("traveltype");
                travel.empId = row.getString("Ecn");
                travel.LocationFrom = row.getString("LocationFrom");
                travel.LocationTo = row.getString("LocationTo");
                travel.remarks = row.getString("Remarks");
                // The traveltype decides the nested keys to read. "Travel" rows carry
                // Accomodation, Car and Travel arrays. Every other type carries only LocalCar.
                if (row.getString("traveltype").equals("Travel")) {
                    // The nested arrays are read with getString and parsed again. This works
                    // whether the server sends them as real arrays or as JSON text.
                    JSONArray accomodation = new JSONArray(row.getString("Accomodation"));
                    list_accommodation = new ArrayList<>();
                    for (int j = 0; j < accomodation.length(); j++) {
                        JSONObject accomodation_row = accomodation.getJSONObject(j);
                        Accommodation accommodation = new Accommodation();
                        accommodation.FromDate = accomodation_row.getString("FromDate");
                        accommodation.ToDate = accomodation_row.getString("ToDate");
                        accommodation.PlaceFrom = accomodation_row.getString("PlaceFrom");
                        accommodation.ArrangeBy = accomodation_row.getString("ArrangeBy");
                        accommodation.ProjectedAmount = accomodation_row.getString("ProjectedAmount");
                        list_accommodation.add(accommodation);
                    }
                    travel.setList_accomodation(list_accommodation);

                    JSONArray car = new JSONArray(row.getString("Car"));
                    list_car = new ArrayList<>();
                    for (int j = 0; j < car.length(); j++) {
                        JSONObject car_row = car.getJSONObject(j);
                        Car car_object = new Car();
                        car_object.FromDate = car_row.getString("FromDate");
                        car_object.PlaceFrom = car_row.getString("PlaceFrom");
                        car_object.PlaceTo = car_row.getString("PlaceTo");
                        car_object.ProjectedAmount = car_row.getString("ProjectedAmount");
                        list_car.add(car_object);
                    }
                    travel.setList_car(list_car);

                    JSONArray travelArray = new JSONArray(row.getString("Travel"));
                    travels_list = new ArrayList<>();
                    for (int j = 0; j < travelArray.length(); j++) {
                        JSONObject travelsRow = travelArray.getJSONObject(j);
                        TravelDetails travels = new TravelDetails();
                        travels.FromDate = travelsRow.getString("FromDate");
                        travels.PlaceFrom = travelsRow.getString("PlaceFrom");
                        travels.PlaceTo = travelsRow.getString("PlaceTo");
                        travels.ExpenditureType = travelsRow.getString("ExpenditureType");
                        travels.ProjectedAmount = travelsRow.getString("ProjectedAmount");

                        travels_list.add(travels);
                    }
                    travel.setList_travel(travels_list);

                } else {
                    JSONArray localcar = new JSONArray(row.getString("LocalCar"));
                    list_car = new ArrayList<>();
                    for (int j = 0; j < localcar.length(); j++) {
                        JSONObject car_row = localcar.getJSONObject(j);
                        Car car_object = new Car();
                        car_object.FromDate = car_row.getString("FromDate");
                        car_object.PlaceFrom = car_row.getString("PlaceFrom");
                        car_object.PlaceTo = car_row.getString("PlaceTo");
                        car_object.ProjectedAmount = car_row.getString("ProjectedAmount");
                        list_car.add(car_object);
                    }
                    travel.setList_car(list_car);

                    list_accommodation = new ArrayList<>();
                    travel.setList_accomodation(list_accommodation);

                    travels_list = new ArrayList<>();
                    travel.setList_travel(travels_list);
                }

                // Appended after any rows from earlier pages. With limit 5, after the first load
                // and one pull the list holds up to 10 rows.
                list_travel.add(travel);
            }
            // Checks the total across all pages, not this page. An empty later page keeps the
            // earlier rows visible, and the no-data text appears only when nothing has loaded at
            // all.
            if (list_travel.size() > 0) {
                lv_travel.setVisibility(View.VISIBLE);
                noData.setVisibility(View.GONE);
                // A new adapter over the whole list is set on every page, so the ListView redraws
                // all rows each time.
                adapter = new TravelListAdapter(mActivity, list_travel);
                lv_travel.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                lv_travel.setVisibility(View.GONE);
                noData.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}

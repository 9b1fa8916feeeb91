/*
 * Shows the travel rows of one request as a list, and is used as the travel tab of
 * TravelAcceptRejectFragment, which supplies the "Travel" argument. setView shows either the list
 * or a no-data label, depending on whether that argument is present. TravelAdapter fills one
 * five-column row per TravelDetails entry and gives rows alternating backgrounds.
 */
package fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import interfaces.FragmentRefreshListener;
import interfaces.OnHeaderFooterDisplayListener;

import java.util.ArrayList;

import model.TravelDetails;
import model.UserModel;

import training.com.mjunction.hrismobapp.MainActivity;
import training.com.mjunction.hrismobapp.R;

public class TravelFragment extends Fragment implements FragmentRefreshListener {

    Activity context;
    OnHeaderFooterDisplayListener onHeaderFooterDisplayListener;
    ListView travel;
    TextView noData;
    TravelAdapter adapter;
    /**
     * Holds the same list object that arrived in the arguments; the adapter reads from it
     * directly.
     */
    ArrayList<TravelDetails> al_travel;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_travel, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setView(v);
        return v;
    }

    private void setView(View v) {
        context = getActivity();
        // Passes (false, true), while the hosting TravelAcceptRejectFragment passes (false,
        // false).
        onHeaderFooterDisplayListener.doHeaderFooterDisplay(UserModel.getUserData(context).getEmployee_name(), false, true);
        travel = (ListView) v.findViewById(R.id.lv_travel);
        noData = (TextView) v.findViewById(R.id.tv_no_data);
        try {
            // Only a missing or null argument shows the no-data label; an empty list still shows
            // the ListView, just with no rows.
            if (getArguments().getSerializable("Travel") != null) {
                al_travel = (ArrayList<TravelDetails>) getArguments().getSerializable("Travel");
                travel.setVisibility(View.VISIBLE);
                noData.setVisibility(View.GONE);
                adapter = new TravelAdapter(context, al_travel);
                travel.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                travel.setVisibility(View.GONE);
                noData.setVisibility(View.VISIBLE);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Has the same requirements as the host fragment: the activity must implement
        // OnHeaderFooterDisplayListener and be a MainActivity.
        try {
            onHeaderFooterDisplayListener = (OnHeaderFooterDisplayListener) activity;
            ((MainActivity) activity).setFragmentRefreshListener(this);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement HeaderInterface");
        }
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Lists travel rows with alternating row backgrounds.
     */
    public class TravelAdapter extends ArrayAdapter {
        /**
         * View types returned by getItemViewType: even positions get CELL1 and odd positions get
         * CELL2.
         */
        private static final int CELL1 = 0;
        private static final int CELL2 = 1;
        Context context;
        ArrayList<TravelDetails> my_al;

        public TravelAdapter(Context context, ArrayList<TravelDetails> list) {
            // Resource id 0 because getView inflates its own row layout; the row count comes from
            // the same list given to super.
            super(context, 0, list);
            this.context = context;
            my_al = list;
        }

        /**
         * Position 0 gives CELL1 (greyish), 1 gives CELL2 (whitish), 2 gives CELL1 again.
         */
        public int getItemViewType(int position) {
            return position % 2 == 0 ? CELL1 : CELL2;
        }

        public int getViewTypeCount() {
            // Must equal the number of distinct values getItemViewType can return, which is two
            // here.
            return 2;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            // Inflates a new row only when no recycled view is offered; the layout is inflated
            // without a parent.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.fragment_travel_accept_reject_cell, null);
            }

            LinearLayout llCell = (LinearLayout) convertView.findViewById(R.id.ll_cell);
            TextView tv_cell1 = (TextView) convertView.findViewById(R.id.tv_cell1);
            TextView tv_cell2 = (TextView) convertView.findViewById(R.id.tv_cell2);
            TextView tv_cell3 = (TextView) convertView.findViewById(R.id.tv_cell3);
            TextView tv_cell4 = (TextView) convertView.findViewById(R.id.tv_cell4);
            TextView tv_cell5 = (TextView) convertView.findViewById(R.id.tv_cell5);

            // Every text field is set on each call, so a recycled row never keeps text from the
            // position it showed before.
            tv_cell1.setText(my_al.get(position).FromDate);
            tv_cell2.setText(my_al.get(position).PlaceFrom);
            tv_cell3.setText(my_al.get(position).PlaceTo);
            tv_cell4.setText(my_al.get(position).ExpenditureType);
            tv_cell5.setText(my_al.get(position).ProjectedAmount);


            // The background is also set on every call, so a reused row takes the colour of its
            // new position.
            switch (getItemViewType(position)) {
                case CELL1:
                    llCell.setBackgroundResource(R.color.transparent_greyish);
                    break;
                case CELL2:
                    llCell.setBackgroundResource(R.color.transparent_whitish);
            }



            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                }
            });

            return convertView;
        }
    }

}

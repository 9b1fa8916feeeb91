/*
 * Shows a list of accommodation records that the caller passes in the fragment arguments under the
 * key "Accommodation". onAttach runs first: it keeps the host activity as the header listener and
 * registers the fragment with MainActivity for refresh. onCreateView then inflates the layout, and
 * setView sets the header, chooses between the list and the no-data text, and attaches
 * AccommodationAdapter. The adapter draws each record in a shared five-column row layout with
 * alternating backgrounds.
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

import model.Accommodation;
import model.UserModel;

import training.com.mjunction.hrismobapp.MainActivity;
import training.com.mjunction.hrismobapp.R;

public class AccommodationFragment extends Fragment implements FragmentRefreshListener {
    Activity context;
    ListView accommodation;
    TextView noData;
    ArrayList<Accommodation> al_accommodation;

    AccommodationAdapter adapter;
    OnHeaderFooterDisplayListener onHeaderFooterDisplayListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_accomodation, container, false);
        // Keeps the keyboard hidden when the screen opens, and pans the window instead of resizing
        // it if the keyboard does appear.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setView(view);
        return view;
    }

    private void setView(View view) {
        context = getActivity();

        // The listener is already set here because onAttach runs before onCreateView. The title is
        // the stored employee's name.
        onHeaderFooterDisplayListener.doHeaderFooterDisplay(UserModel.getUserData(context).getEmployee_name(), false, true);
        accommodation = (ListView) view.findViewById(R.id.lv_accommodation);
        noData = (TextView) view.findViewById(R.id.tv_no_data);

        // A fragment created without arguments makes getArguments() return null. The
        // NullPointerException is caught and printed, and both views keep the visibility the
        // layout declares.
        try {
            if (getArguments().getSerializable("Accommodation") != null) {
                // This cast checks only that the value is an ArrayList. Elements of another type
                // fail later, in getView, when they are read as Accommodation.
                al_accommodation = (ArrayList<Accommodation>) getArguments().getSerializable("Accommodation");

                //visiiblity configuration for listview
                accommodation.setVisibility(View.VISIBLE);
                noData.setVisibility(View.GONE);

                adapter = new AccommodationAdapter(context, al_accommodation);
                accommodation.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                accommodation.setVisibility(View.GONE);
                noData.setVisibility(View.VISIBLE);
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Both casts throw ClassCastException for a host that is not a MainActivity
            // implementing OnHeaderFooterDisplayListener. Either failure is rethrown with the same
            // message.
            onHeaderFooterDisplayListener = (OnHeaderFooterDisplayListener) activity;
            ((MainActivity) activity).setFragmentRefreshListener(this);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement HeaderInterface");
        }
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Built with layout resource 0 because getView inflates its own row layout instead of using
     * ArrayAdapter's default one.
     */
    public class AccommodationAdapter extends ArrayAdapter {
        Context context;
        ArrayList<Accommodation> my_al;

        // Constants
        private static final int CELL1 = 0, CELL2 = 1;

        public AccommodationAdapter(Context context, ArrayList<Accommodation> my_al) {
            super(context, 0, my_al);
            this.context = context;
            this.my_al = my_al;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types make the list recycle grey rows only into grey rows and white rows
            // only into white rows.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Even positions are grey and odd ones white. For example, position 3 gives 3 % 2 = 1,
            // so CELL2 and the whitish background.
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
                // Inflates only when no recycled row is offered. A reused row keeps its views,
                // which are refilled below.
                convertView = inflater.inflate(R.layout.fragment_travel_accept_reject_cell, null);
            }

            // assign Id to layout
            LinearLayout ll_cell = (LinearLayout) convertView.findViewById(R.id.ll_cell);

            TextView cell1 = (TextView) convertView.findViewById(R.id.tv_cell1);
            TextView cell2 = (TextView) convertView.findViewById(R.id.tv_cell2);
            TextView cell3 = (TextView) convertView.findViewById(R.id.tv_cell3);
            TextView cell4 = (TextView) convertView.findViewById(R.id.tv_cell4);
            TextView cell5 = (TextView) convertView.findViewById(R.id.tv_cell5);

            // Columns in order: from date, to date, place from, arranged by, projected amount.
            cell1.setText(my_al.get(position).FromDate);
            cell2.setText(my_al.get(position).ToDate);
            cell3.setText(my_al.get(position).PlaceFrom);
            cell4.setText(my_al.get(position).ArrangeBy);
            cell5.setText(my_al.get(position).ProjectedAmount);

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
}

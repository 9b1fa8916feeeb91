/*
 * Reuses the data card screen's two-tab layout to switch between adding a leave type and applying
 * for leave, loading the matching child fragment into the shared content container. It always
 * opens on the add-leave-type tab, and taps restyle the labels and replace the child.
 * setApplyFragmentSelected lets other code restyle the labels alone, leaving the child unchanged.
 */
package fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import constant.Constant;

import training.com.mjunction.hrismobapp.R;

public class LeaveApplyFragment extends Fragment implements View.OnClickListener {

    TextView addLeaveType, apply;
    Activity context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mobile, container, false);
        setView(view);
        return view;
    }

    private void setView(View view) {

        context = getActivity();

        // The layout's certify and approve/reject labels get new text here, so the click ids in
        // onClick keep their data-card names.
        addLeaveType = (TextView) view.findViewById(R.id.tv_certify);
        addLeaveType.setText(getString(R.string.add_leave_type));
        addLeaveType.setOnClickListener(this);
        apply = (TextView) view.findViewById(R.id.tv_approve_reject);
        apply.setText(getString(R.string.apply));
        apply.setOnClickListener(this);

        addLeaveType.setBackgroundResource(R.drawable.rect_rounded_left_blue);
        apply.setBackgroundResource(R.drawable.rect_rounded_right_white_blue_border);
        addLeaveType.setTextColor(getResources().getColor(R.color.white));
        apply.setTextColor(getResources().getColor(R.color.MenuBlue));
        // No argument is read, so the first tab is fixed to add-leave-type, unlike the
        // source-driven choice in DataCardFragment.
        getFragmentManager().beginTransaction().replace(R.id.ll_content_mobile, new AddLeaveTypeFragment(), Constant.FragAddLeaveType).commit();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tv_certify:
                addLeaveType.setBackgroundResource(R.drawable.rect_rounded_left_blue);
                apply.setBackgroundResource(R.drawable.rect_rounded_right_white_blue_border);
                addLeaveType.setTextColor(getResources().getColor(R.color.white));
                apply.setTextColor(getResources().getColor(R.color.MenuBlue));
                getFragmentManager().beginTransaction().replace(R.id.ll_content_mobile, new AddLeaveTypeFragment(), Constant.FragAddLeaveType).commit();

                break;

            case R.id.tv_approve_reject:
                addLeaveType.setBackgroundResource(R.drawable.rect_rounded_left_white_blue_border);
                apply.setBackgroundResource(R.drawable.rect_rounded_right_blue);
                addLeaveType.setTextColor(getResources().getColor(R.color.MenuBlue));
                apply.setTextColor(getResources().getColor(R.color.white));

                // Every tap on this tab creates a new ApplyFragment whose "apply_leave_list"
                // argument is an empty string.
                Fragment applyFragment = new ApplyFragment();
                Bundle bundle = new Bundle();
                bundle.putString("apply_leave_list", "");
                applyFragment.setArguments(bundle);
                getFragmentManager().beginTransaction().replace(R.id.ll_content_mobile, applyFragment, Constant.FragApply).commit();


                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only restyles the labels and does not replace the child, so the caller must already have
     * shown the matching fragment. It works only after onCreateView has assigned the labels,
     * throws on a null argument, and treats any value other than "apply" as the left tab.
     */
    public void setApplyFragmentSelected(String applyFragmentSelectedTab) {
        if (applyFragmentSelectedTab.equals("apply")) {
            addLeaveType.setBackgroundResource(R.drawable.rect_rounded_left_white_blue_border);
            apply.setBackgroundResource(R.drawable.rect_rounded_right_blue);
            addLeaveType.setTextColor(getResources().getColor(R.color.MenuBlue));
            apply.setTextColor(getResources().getColor(R.color.white));

        } else {
            addLeaveType.setBackgroundResource(R.drawable.rect_rounded_left_blue);
            apply.setBackgroundResource(R.drawable.rect_rounded_right_white_blue_border);
            addLeaveType.setTextColor(getResources().getColor(R.color.white));
            apply.setTextColor(getResources().getColor(R.color.MenuBlue));
        }
    }
}

/*
 * Hosts a two-tab header whose left and right labels swap highlight styles and load either the
 * certify or the approve/reject child fragment into the content container. The "source" argument
 * picks the first tab, and after that each tap on a label repeats the same restyle-and-replace
 * step. Both paths use replace with a fixed tag, so only one child fills the content area at a
 * time.
 */
package fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import constant.Constant;

import training.com.mjunction.hrismobapp.R;

public class DataCardFragment extends Fragment implements View.OnClickListener {

    /**
     * These are the tab labels wired to this fragment's onClick, and their ids are the only values
     * the switch in onClick tells apart.
     */
    TextView certify, approveReject;
    Activity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mobile, container, false);
        // Keeps the soft keyboard hidden on entry, and pans the window instead of resizing it if
        // the keyboard does appear.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setView(view);
        return view;
    }

    private void setView(View view) {
        mActivity = getActivity();
        certify = (TextView) view.findViewById(R.id.tv_certify);
        certify.setOnClickListener(this);
        approveReject = (TextView) view.findViewById(R.id.tv_approve_reject);
        approveReject.setOnClickListener(this);

        // Needs arguments that carry a non-null "source"; any value other than "certify_data_card"
        // selects the approve/reject tab.
        if (getArguments().getString("source").equals("certify_data_card")) {
            // The selected tab gets the filled blue shape with white text, while the other gets
            // the white shape with a blue border and blue text.
            certify.setBackgroundResource(R.drawable.rect_rounded_left_blue);
            approveReject.setBackgroundResource(R.drawable.rect_rounded_right_white_blue_border);
            certify.setTextColor(getResources().getColor(R.color.white));
            approveReject.setTextColor(getResources().getColor(R.color.MenuBlue));
            // Using replace rather than add removes whatever child is in the content container, so
            // repeated taps never stack fragments.
            getFragmentManager().beginTransaction().replace(R.id.ll_content_mobile, new DataCardCertifyFragment(), Constant.FragDataCardCertify).commit();
        } else {
            certify.setBackgroundResource(R.drawable.rect_rounded_left_white_blue_border);
            approveReject.setBackgroundResource(R.drawable.rect_rounded_right_blue);
            certify.setTextColor(getResources().getColor(R.color.MenuBlue));
            approveReject.setTextColor(getResources().getColor(R.color.white));
            getFragmentManager().beginTransaction().replace(R.id.ll_content_mobile, new DataCardApproveRejectFragment(), Constant.FragDataCardApproveReject).commit();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_certify:
                // Same styling and child swap as the initial certify case, so a tap gives the same
                // state that a "certify_data_card" source gives at creation.
                certify.setBackgroundResource(R.drawable.rect_rounded_left_blue);
                approveReject.setBackgroundResource(R.drawable.rect_rounded_right_white_blue_border);
                certify.setTextColor(getResources().getColor(R.color.white));
                approveReject.setTextColor(getResources().getColor(R.color.MenuBlue));
                getFragmentManager().beginTransaction().replace(R.id.ll_content_mobile, new DataCardCertifyFragment(), Constant.FragDataCardCertify).commit();

                break;

            case R.id.tv_approve_reject:
                // Mirrors the certify branch: the right label is filled, the left is outlined, and
                // a new approve/reject child is created on every tap.
                certify.setBackgroundResource(R.drawable.rect_rounded_left_white_blue_border);
                approveReject.setBackgroundResource(R.drawable.rect_rounded_right_blue);
                certify.setTextColor(getResources().getColor(R.color.MenuBlue));
                approveReject.setTextColor(getResources().getColor(R.color.white));
                getFragmentManager().beginTransaction().replace(R.id.ll_content_mobile, new DataCardApproveRejectFragment(), Constant.FragDataCardApproveReject).commit();


                break;
        }
    }


}

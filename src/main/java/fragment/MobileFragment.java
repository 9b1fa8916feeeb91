/*
 * Hosts the mobile section as two tab-like buttons that swap the content area between
 * MobileCertifyFragment and MobileApproveReject. The starting tab comes from the "source"
 * argument, so the fragment must be created with arguments that hold that string. Each tap
 * restyles both buttons and replaces the content area with a new instance, so the chosen screen
 * always loads afresh.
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

public class MobileFragment extends Fragment implements View.OnClickListener {

    TextView certify, approveReject;
    Activity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mobile, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setView(view);
        return view;
    }

    private void setView(View view) {
        mActivity = getActivity();
        certify = (TextView) view.findViewById(R.id.tv_certify);
        certify.setOnClickListener(this);
        approveReject = (TextView) view.findViewById(R.id.tv_approve_reject);
        approveReject.setOnClickListener(this);
        // Only the exact value certify_mobile selects certify; any other value, including an empty
        // one, opens approve/reject.
        if (getArguments().getString("source").equals("certify_mobile")){
            // The buttons mirror each other: the selected one gets a blue fill and white text, and
            // the other a white fill with a blue border and MenuBlue text.
            certify.setBackgroundResource(R.drawable.rect_rounded_left_blue);
            approveReject.setBackgroundResource(R.drawable.rect_rounded_right_white_blue_border);
            certify.setTextColor(getResources().getColor(R.color.white));
            approveReject.setTextColor(getResources().getColor(R.color.MenuBlue));
            getFragmentManager().beginTransaction()
                    .replace(R.id.ll_content_mobile, new MobileCertifyFragment(), Constant.FragMobileCertify)
                    .commit();
        }else {
            certify.setBackgroundResource(R.drawable.rect_rounded_left_white_blue_border);
            approveReject.setBackgroundResource(R.drawable.rect_rounded_right_blue);
            certify.setTextColor(getResources().getColor(R.color.MenuBlue));
            approveReject.setTextColor(getResources().getColor(R.color.white));
            getFragmentManager().beginTransaction()
                    .replace(R.id.ll_content_mobile, new MobileApproveReject(), Constant.FragMobileApproveReject)
                    .commit();
        }
    }

    @Override
    public void onClick(View view) {
        // Repeats the setView styling and replacement for the tapped button. Tapping the tab
        // already selected still creates a new instance, so that screen reloads.
        switch (view.getId()) {
            case R.id.tv_certify:
                certify.setBackgroundResource(R.drawable.rect_rounded_left_blue);
                approveReject.setBackgroundResource(R.drawable.rect_rounded_right_white_blue_border);
                certify.setTextColor(getResources().getColor(R.color.white));
                approveReject.setTextColor(getResources().getColor(R.color.MenuBlue));
                getFragmentManager().beginTransaction()
                        .replace(R.id.ll_content_mobile, new MobileCertifyFragment(), Constant.FragMobileCertify)
                        .commit();
                break;
            case R.id.tv_approve_reject:
                certify.setBackgroundResource(R.drawable.rect_rounded_left_white_blue_border);
                approveReject.setBackgroundResource(R.drawable.rect_rounded_right_blue);
                certify.setTextColor(getResources().getColor(R.color.MenuBlue));
                approveReject.setTextColor(getResources().getColor(R.color.white));
                getFragmentManager().beginTransaction()
                        .replace(R.id.ll_content_mobile, new MobileApproveReject(), Constant.FragMobileApproveReject)
                        .commit();
                break;
        }
    }
}

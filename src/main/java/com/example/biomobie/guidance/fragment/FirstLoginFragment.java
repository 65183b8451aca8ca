/*
 * Asks whether this is the user's first login. Yes moves the guidance flow to its next step, and
 * no opens LoginActivity prefilled with the phone and area code saved in preferences. kefu asks
 * for customer service.
 */
package com.example.biomobie.guidance.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.example.biomobie.LoginActivity;
import com.example.biomobie.R;
import com.example.biomobie.utils.SharedPreferencesUtils;

public class FirstLoginFragment extends GuidanceBaseFragment {

    private Button btn_yse;
    private Button btn_no;
    private Button kefu;

    @Override
    public int getLayoutView() {
        return R.layout.fragment_first_login;
    }

    @Override
    protected void initView(View view) {

        btn_yse = (Button) view.findViewById(R.id.btn_yes);
        btn_no =  (Button) view.findViewById(R.id.btn_no);
        kefu =  (Button) view.findViewById(R.id.kefu);
        kefu.setOnClickListener(this);
        btn_yse.setOnClickListener(this);
        btn_no.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_yes:
                mListener.onFragmentNextStep();
                break;

            case R.id.btn_no:
                gotoLoginActivity();
                break;

            case R.id.kefu:
                mListener.callService();
                break;
        }
    }

    private void gotoLoginActivity() {

        // CheckLoginFragment writes both keys after a successful check. Before that they fall back
        // to empty strings, so LoginActivity receives empty extras rather than null.
        final String phone = (String) SharedPreferencesUtils.getParam(getActivity(), "phone", "");
        final String area_code = (String) SharedPreferencesUtils.getParam(getActivity(), "area_code", "");

        startActivity(new Intent(getActivity(), LoginActivity.class)
                .putExtra("phone", phone)
                .putExtra("area_code", area_code));

    }
}

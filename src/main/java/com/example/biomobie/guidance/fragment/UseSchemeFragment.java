/*
 * Runs one guidance step that offers three exits: moving on to the next step, ending the guidance,
 * or opening a dialog that shows a customer service number and can dial it. Clicks on all three
 * views route through this fragment's single onClick, and the two step changes are handed to the
 * listener held by the base fragment.
 */
package com.example.biomobie.guidance.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.biomobie.R;
import com.example.biomobie.utils.SharedPreferencesUtils;

public class UseSchemeFragment extends GuidanceBaseFragment {
    private AlertDialog mPhoneDialog;
    private Button kefu;
    private TextView tvleft;
    private TextView mNextStep;
    @Override
    protected int getLayoutView() {
        return R.layout.fragment_use_scheme;
    }

    @Override
    protected void initView(View pView) {

        tvleft = (TextView)pView.findViewById(R.id.tvleft);
        mNextStep = (TextView) pView.findViewById(R.id.tv_next_step);
        // The fragment itself is registered as the click listener for each of the three views, so
        // every tap arrives in onClick below.
        mNextStep.setOnClickListener(this);
        kefu =(Button)pView.findViewById(R.id.kefu);
        kefu.setOnClickListener(this);
        tvleft.setOnClickListener(this);
    }

    @Override
    public void onClick(View pView) {
        // Dispatches by view id; the last case needs no break because nothing follows it.
        switch (pView.getId()) {
            case R.id.tv_next_step:
                mListener.onFragmentNextStep();
                break;
            case  R.id.tvleft:
                mListener.onFragmentGameOver();
                break;
            case R.id.kefu:
                showPhoneDialog();
        }
    }


    private void showPhoneDialog(){
        // The number comes from the stored parameter customer_phone, falling back to the built-in
        // default when none is saved; it is final so the positive button's callback can use it.
        final String phone = (String) SharedPreferencesUtils.getParam(getActivity(), "customer_phone", "400-123-4567");

        mPhoneDialog = new AlertDialog.Builder(getActivity())
                .setIcon(R.mipmap.biomobie)
                .setTitle("客服电话")
                .setMessage(phone)
                .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        gotoPhone(phone);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // mPhoneDialog is assigned before show is called, so it is already set by
                        // the time this button can be pressed.
                        mPhoneDialog.dismiss();
                    }
                })
                .create();
        mPhoneDialog.show();
    }

    private void gotoPhone(String phone){
        // Without CALL_PHONE the method asks for it with request code 16 and returns without
        // dialing; after the grant the user has to press the call button again to reach the
        // intent.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 16);
            return;
        }
        // ACTION_CALL dials directly rather than opening the dialer, which is why the runtime
        // permission check above has to come first.
        Intent in = new Intent( Intent.ACTION_CALL, Uri.parse( "tel:" + phone));
        startActivity(in);
    }
}

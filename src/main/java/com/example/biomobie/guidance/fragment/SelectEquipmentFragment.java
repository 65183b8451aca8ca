/*
 * Lets the user pick one of three equipment kinds with checkboxes that act as a single choice.
 * Each click clears all three boxes, checks the clicked one, stores the kind under
 * "equipmentkindone" via EquipmentUtil and records the current-equipment key. New and old
 * equipment continue the guide through the listener; GetoutR7EquipmentFragment later reads the
 * same key to choose its text. No equipment records an empty key and opens LoginActivity instead.
 */
package com.example.biomobie.guidance.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.example.biomobie.LoginActivity;
import com.example.biomobie.R;
import com.example.biomobie.utils.EquipmentUtil;
import com.example.biomobie.utils.SharedPreferencesUtils;

public class SelectEquipmentFragment extends GuidanceBaseFragment {

    private CheckBox newEquipmentChecked;
    private CheckBox oldEquipmentChecked;
    private CheckBox nonEquipmentChecked;

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_select_equipment;
    }

    @Override
    protected void initView(View view) {
        newEquipmentChecked = view.findViewById(R.id.check_new);
        oldEquipmentChecked = view.findViewById(R.id.check_old);
        nonEquipmentChecked = view.findViewById(R.id.check_non);
        newEquipmentChecked.setOnClickListener(this);
        oldEquipmentChecked.setOnClickListener(this);
        nonEquipmentChecked.setOnClickListener(this);
    }

    /**
     * Called at the start of every click so that only the clicked box ends up checked, giving
     * radio-button behaviour.
     */
    private void initChecked() {
        newEquipmentChecked.setChecked(false);
        oldEquipmentChecked.setChecked(false);
        nonEquipmentChecked.setChecked(false);
    }

    private void gotoLoginActivity() {
        String phone = (String) SharedPreferencesUtils.getParam(getActivity(), "phone", "");
        String area_code = (String) SharedPreferencesUtils.getParam(getActivity(), "area_code", "");
        // Passes the saved phone and area code as extras, using empty strings when they are
        // absent.
        startActivity(new Intent(getActivity(), LoginActivity.class).putExtra("phone", phone).putExtra("area_code", area_code));
    }

    @Override
    public void onClick(View v) {
        initChecked();
        switch (v.getId()) {
            case R.id.check_new:
                newEquipmentChecked.setChecked(true);
                EquipmentUtil.setEquipmentType(getActivity(), "equipmentkindone", "newequipment");
                // 当前使用设备
                EquipmentUtil.setNowUseEquipmentNo(getActivity(),"equipmentkindone");
                mListener.onFragmentNextStep();
                break;
            case R.id.check_old:
                oldEquipmentChecked.setChecked(true);
                EquipmentUtil.setEquipmentType(getActivity(), "equipmentkindone", "oldequipment");
                // 当前使用设备
                EquipmentUtil.setNowUseEquipmentNo(getActivity(),"equipmentkindone");
                mListener.onFragmentNextStep();
                break;
            case R.id.check_non:
                nonEquipmentChecked.setChecked(true);
                EquipmentUtil.setEquipmentType(getActivity(), "equipmentkindone", "nonequipment");
                // 当前使用设备
                EquipmentUtil.setNowUseEquipmentNo(getActivity(),"");
                // This branch does not call the listener, so the guide does not advance; the login
                // activity is started on top of it.
                gotoLoginActivity();
                break;
        }
    }
}

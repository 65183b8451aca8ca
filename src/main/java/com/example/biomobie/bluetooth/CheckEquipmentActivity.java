/*
 * Lets the user choose which kind of device to pair, using three check boxes as a single choice.
 * Picking the new or old box records that type against the current equipment number through
 * EquipmentUtil, then opens BmBlueToothActivity and closes. Picking the third box just closes the
 * screen. onCheckedChanged clears all boxes before handling a checked event, and unchecked events
 * return early.
 */
package com.example.biomobie.bluetooth;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.example.biomobie.R;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.utils.EquipmentUtil;

/**
 * 选择设备
 *
 */
public class CheckEquipmentActivity extends BasActivity implements CompoundButton.OnCheckedChangeListener {
    // 新设备 旧设备
    private CheckBox checkNew , checkOld, checkNon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_select_equipment);
        initView();
        initEvn();
        initData();
    }

    private void initView() {
        checkNew = (CheckBox) findViewById(R.id.check_new);
        checkOld = (CheckBox) findViewById(R.id.check_old);
        checkNon = (CheckBox) findViewById(R.id.check_non);
    }

    private void initEvn() {
        checkNew.setOnCheckedChangeListener(this);
        checkOld.setOnCheckedChangeListener(this);
        checkNon.setOnCheckedChangeListener(this);
    }

    private void initData() {
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
        // The setChecked(false) calls in initCheck re-enter this listener with false and return at
        // once.
        if (isCheck) {
            initCheck();
        } else {
            return;
        }
        switch (compoundButton.getId()) {
            case R.id.check_new:
                checkNew();
                break;
            case R.id.check_old:
                checkOld();
                break;

            case R.id.check_non:
                checkNon.setChecked(true);
                finish();
                break;
        }
    }

    /**
     * 清除所有选中状态
     */
    private void initCheck() {
        checkNew.setChecked(false);
        checkOld.setChecked(false);
        checkNon.setChecked(false);
    }


    /**
     * 新设备处理
     */
    private void checkNew() {
        // 正在选择新设备
        checkNew.setChecked(true);
        // 设置设备类型
        String type = EquipmentUtil.getNowUseEquipmentNo(CheckEquipmentActivity.this);
        // Stored before BmBlueToothActivity starts; that screen chooses new- or old-device
        // handling through EquipmentUtil.
        EquipmentUtil.setEquipmentType(CheckEquipmentActivity.this, type, "newequipment");

        startActivity(new Intent(this, BmBlueToothActivity.class));
        finish();
    }

    /**
     * 设备R7处理
     */
    private void checkOld() {
        checkOld.setChecked(true);
        String type = EquipmentUtil.getNowUseEquipmentNo(CheckEquipmentActivity.this);
        // Same flow as checkNew, differing only in the type string saved.
        EquipmentUtil.setEquipmentType(CheckEquipmentActivity.this, type, "oldequipment");
        // 开始蓝牙连接流程(bluetoothActivity 流程)
        startActivity(new Intent(this, BmBlueToothActivity.class));

        finish();
    }





}

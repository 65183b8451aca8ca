/*
 * Shows the user's two equipment slots, stored under "equipmentkindone" and "equipmentkindtwo",
 * and lets the user bind, unbind and pick the slot in use. onCreate reads both slots through
 * getEquipmentInfo, fills the screen in showView, then restores the in-use slot and its status
 * row, all before any switch listener is attached. Binding drops the Bluetooth link, records the
 * target slot and opens CheckEquipmentActivity. Unbinding posts the user id to a server and, on
 * success, clears the local record, sends a broadcast and redraws. All four switches route into
 * onCheckedChanged, which keeps the stored in-use slot and the two slot switches in step and drops
 * the Bluetooth link when the slot changes.
 */
package com.example.biomobie.me;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.example.biomobie.R;
import com.example.biomobie.bluetooth.BmBluetooth;
import com.example.biomobie.bluetooth.CheckEquipmentActivity;
import com.example.biomobie.myutils.dialog.MyAlertDialog;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.NoDoubleClick;
import com.example.biomobie.utils.EquipmentUtil;
import com.example.biomobie.utils.ToastUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 我的设备
 */
public class BmMyEquipmentActivity extends BasActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Log tag used by both unbind requests; every message in this class is logged at error level.
     */
    private static final String TAG = "BmBluetoothTAG";
    private TextView tvback,TVnotice;
    private TextView tvid,tvnumstudas,tvcount,tvdate,tvmac;
    private TextView text_seri_left,text_seri_right,text_cisu_right,text_expire_date_right,text_address_right;
    private Button equipment_btn_bind_one;
    private Button equipment_btn_bind_two;
    /**
     * Slot selectors: switch one marks slot one as in use, switch two marks slot two.
     */
    private Switch equipment_checked_one,equipment_checked_two;
    /**
     * Status switches for the two slots; both write the same stored flag through
     * setNowUseEquimentStatus, so only the one in the visible row has any effect.
     */
    private Switch equip_status_eq1,equip_status_eq2;

    /**
     * Rows holding the status switches; this code makes at most one of them visible, and only when
     * isUseNewEquipment returns true.
     */
    private RelativeLayout eq_status_lay1,eq_status_lay2;

    public static final String SYNCHRONIZATION_TIME = "com.example.biomobie.SYNCHRONIZATION_TIME";
    /**
     * Opened on the "phoneNameID" file; its "phoneNameID" key supplies the UserId sent by both
     * unbind requests, or "" when the key is absent.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;


    /**
     * Snapshots filled by getEquipmentInfo and read by showView and the unbind dialogs; a null or
     * isEmpty() value means that slot is treated as unbound.
     */
    private EquipmentUtil.EquipmentInfoBean equipmentOne,equipmentTwo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myfacility_layout );
        sharedPreferences = getSharedPreferences("phoneNameID", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // initData runs before initEvt, so the setChecked calls made while the screen is first
        // drawn never reach onCheckedChanged. After an unbind, LoadIsBinding runs again with the
        // listeners attached, and its setChecked calls can then reach it.
        initView();//初始化view
        initData();
        initEvt();




    }


    private void initView() {
        tvback = (TextView) findViewById(R.id.back) ;
        TVnotice = (TextView) findViewById(R.id.TVnotice);
        tvid = (TextView) findViewById(R.id.facility_numid) ;
        tvnumstudas = (TextView) findViewById(R.id.textView5);
        tvcount =(TextView) findViewById(R.id.facility_cishu) ;
        tvdate =(TextView) findViewById(R.id.facility_date) ;
        tvmac =(TextView) findViewById(R.id.facility_mac) ;
        text_seri_left = (TextView) findViewById(R.id.text_seri_left);
        text_seri_right = (TextView) findViewById(R.id.text_seri_right);
        text_cisu_right = (TextView) findViewById(R.id.text_cisu_right);
        text_expire_date_right = (TextView) findViewById(R.id.text_expire_date_right);
        text_address_right = (TextView) findViewById(R.id.text_address_right);
        equipment_btn_bind_one = (Button) findViewById(R.id.equipment_btn_bind_one);
        equipment_btn_bind_two = (Button) findViewById(R.id.equipment_btn_bind_two);
        equipment_checked_one = (Switch) findViewById(R.id.equipment_checked_one);
        equipment_checked_two = (Switch) findViewById(R.id.equipment_checked_two);
        equip_status_eq1 = (Switch) findViewById(R.id.equip_status_eq1);
        equip_status_eq2 = (Switch) findViewById(R.id.equip_status_eq2);
        eq_status_lay1 = (RelativeLayout) findViewById(R.id.eq_status_lay1);
        eq_status_lay2 = (RelativeLayout) findViewById(R.id.eq_status_lay2);
    }

    private void initEvt() {
        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //绑定不同的设备切换选择使用的设备
        equipment_checked_one.setOnCheckedChangeListener(this);
        equipment_checked_two.setOnCheckedChangeListener(this);
        equip_status_eq1.setOnCheckedChangeListener(this);
        equip_status_eq2.setOnCheckedChangeListener(this);
    }

    private void initData() {
        TVnotice.setText( "注意事项：\n" +
                "1.解决馈电功能只针对当前已匹配的R7设备。\n" +
                "2.请确认已匹配的R7设备电源已打开。\n");
        // Loads both slots, which may rewrite the stored in-use slot, before initNowUseEquipment
        // reads that value back.
        LoadIsBinding();
        initNowUseEquipment();
    }

    //展示
    private void initNowUseEquipment() {
        // With no binding, both status rows are hidden and the stored status is forced to false,
        // so no status stays on without a device.
        if (!EquipmentUtil.isBind(this)) {
            eq_status_lay1.setVisibility(View.GONE);
            eq_status_lay2.setVisibility(View.GONE);
            EquipmentUtil.setNowUseEquimentStatus(this,false);
            return;
        }
        String type =  EquipmentUtil.getNowUseEquipmentNo(this);
        // An empty in-use value falls back to slot one and is written back, so "" becomes
        // "equipmentkindone". Any value other than the two keys leaves the switches and rows as
        // they are.
        if ("equipmentkindone".equals(type) || TextUtils.isEmpty(type)) {
            EquipmentUtil.setNowUseEquipmentNo(this,"equipmentkindone");
            equipment_checked_one.setChecked(true);
            equipment_checked_two.setChecked(false);
            isShowCommandEq1();
        }else if ("equipmentkindtwo".equals(type)) {
            equipment_checked_one.setChecked(false);
            equipment_checked_two.setChecked(true);
            isShowCommandEq2();
        }

    }

    private void isShowCommandEq1() {
        // The row is shown only for new equipment, and its switch is synced from the stored
        // status. Otherwise the stored status is reset to false, so a hidden row cannot leave it
        // on.
        if (EquipmentUtil.isUseNewEquipment(this)) {
            eq_status_lay1.setVisibility(View.VISIBLE);
            eq_status_lay2.setVisibility(View.GONE);
            equip_status_eq1.setChecked(EquipmentUtil.getNowUseEquipmentStatus(this));
        }else {
            eq_status_lay1.setVisibility(View.GONE);
            eq_status_lay2.setVisibility(View.GONE);
            EquipmentUtil.setNowUseEquimentStatus(this,false);
        }
    }

    private void isShowCommandEq2() {
        // Mirror of isShowCommandEq1 for slot two: it shows row two instead of row one.
        if (EquipmentUtil.isUseNewEquipment(this)) {
            eq_status_lay1.setVisibility(View.GONE);
            eq_status_lay2.setVisibility(View.VISIBLE);
            equip_status_eq2.setChecked(EquipmentUtil.getNowUseEquipmentStatus(this));
        }else {
            eq_status_lay2.setVisibility(View.GONE);
            eq_status_lay1.setVisibility(View.GONE);
            EquipmentUtil.setNowUseEquimentStatus(this,false);
        }
    }





    /**
     * Re-reads both slots and redraws. Called at start-up and again after each successful unbind.
     */
    public void LoadIsBinding() {
        getEquipmentInfo();
        showView();
    }

    /**
     * Sets the in-use slot from what is stored. If both slots hold data, the in-use value is kept.
     * If only one does, that slot becomes in use. If neither does, the value is cleared to "". For
     * example, slot one bound and slot two empty writes "equipmentkindone".
     */
    public void getEquipmentInfo() {
        equipmentOne = EquipmentUtil.getEquipmentInfo(this, "equipmentkindone");
        equipmentTwo = EquipmentUtil.getEquipmentInfo(this, "equipmentkindtwo");

        //判断是否需要修改正在使用的设备
        //两个都为空则置空设备序列号
        if(equipmentOne != null && !equipmentOne.isEmpty() || equipmentTwo != null && !equipmentTwo.isEmpty()){
            //一个不为空一个为空，改变当前正在使用的设备
            if (equipmentOne != null && !equipmentOne.isEmpty()) {
                //设备一不为空，且设备二为空
                if (equipmentTwo == null || equipmentTwo.isEmpty()) {
                    EquipmentUtil.setNowUseEquipmentNo(this,"equipmentkindone");
                }
                // Slot one is bound here; if slot two is bound too, this returns without changing
                // the stored in-use slot.
                return;
            }
            // Reached only when slot one is empty and slot two holds data.
            EquipmentUtil.setNowUseEquipmentNo(this,"equipmentkindtwo");
        }else {
            // Neither slot holds data, so no slot is in use.
            EquipmentUtil.setNowUseEquipmentNo(this,"");
        }
    }

    /**
     * Fills the left column from slot one and the right column from slot two, and gives each bind
     * button a click listener that matches the slot's current state. setOnClickListener replaces
     * the earlier listener, so after an unbind the same button starts a bind.
     */
    public void showView() {
        //第一个设备
        if (equipmentOne != null && !equipmentOne.isEmpty()) {
            tvid.setText(equipmentOne.getSerialNum());
            tvnumstudas.setText(R.string.string_serial_number_bind);
            // The "" prefix turns the count into text; setText given a bare int would read it as a
            // string resource id.
            tvcount.setText(""+equipmentOne.getCouseNum());
            tvdate.setText(equipmentOne.getExpirationTime());
            tvmac.setText(equipmentOne.getAddress());
            equipment_btn_bind_one.setText("取消绑定");

            equipment_btn_bind_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap that NoDoubleClick reports as a fast repeat is ignored.
                    if (NoDoubleClick.isFastDoubleClick()) {
                        // 双击的 事件
                    } else {
                        // 正常的 事件
                        final MyAlertDialog mdialog = new MyAlertDialog(BmMyEquipmentActivity.this,
                                R.style.Theme_dialog);
                        mdialog.show();
                        mdialog.setTitle(getString(R.string.string_cancle_match));
                        // The serial is read from equipmentOne when the button is tapped, so it
                        // matches the latest snapshot.
                        mdialog.setMessage("是否与序列号为"+ equipmentOne.getSerialNum() +"的R7设备\n" +
                                "断开连接");
                        mdialog.setOKClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog closes as soon as the request is queued; the result
                                // arrives later in the OkHttp callback.
                                UnBindUserLifeBox();
                                mdialog.dismiss();
                            }
                        });
                        mdialog.setNoClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mdialog.dismiss();
                            }
                        });
                    }

                }
            });

        }else {
            // Slot one unbound: its fields are cleared and its selector is unchecked. Once
            // listeners are attached, this unchecking can enter onCheckedChanged.
            tvnumstudas.setText(R.string.string_serial_number_unbind);
            tvid.setText(null);
            tvcount.setText(null);
            tvdate.setText(null);
            tvmac.setText(null);
            equipment_btn_bind_one.setText("绑定设备");
            equipment_checked_one.setChecked(false);

            equipment_btn_bind_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NoDoubleClick.isFastDoubleClick()) {
                        // 双击的 事件
                    } else {
                        // 正常的 事件
                        BmBluetooth.getInstance().disconnect();
                        EquipmentUtil.setNowUseEquipmentNo(BmMyEquipmentActivity.this,"equipmentkindone");
                        startActivity(new Intent(BmMyEquipmentActivity.this,CheckEquipmentActivity.class));
                    }

                }
            });

        }

        //第二个设备
        if (equipmentTwo != null && !equipmentTwo.isEmpty()) {
            //绑定了
            text_seri_right.setText(equipmentTwo.getSerialNum());
            text_seri_left.setText(R.string.string_serial_number_bind);
            // Same "" conversion as the left column, for the same reason.
            text_cisu_right.setText(""+equipmentTwo.getCouseNum());
            text_expire_date_right.setText(equipmentTwo.getExpirationTime());
            text_address_right.setText(equipmentTwo.getAddress());
            equipment_btn_bind_two.setText("取消绑定");



            equipment_btn_bind_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NoDoubleClick.isFastDoubleClick()) {
                        // 双击的 事件
                    } else {
                        // 正常的 事件
                        final MyAlertDialog mdialog = new MyAlertDialog(BmMyEquipmentActivity.this,
                                R.style.Theme_dialog);
                        mdialog.show();
                        mdialog.setTitle(getString(R.string.string_cancle_match));
                        // The dialog text uses the serial from the equipmentTwo snapshot.
                        mdialog.setMessage("是否与序列号为"+ equipmentTwo.getSerialNum() +"的R7设备\n" +
                                "断开连接");


                        mdialog.setOKClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Slot two has its own unbind request against a different
                                // endpoint.
                                unBindUserLifeBoxTow();
                                mdialog.dismiss();
                            }
                        });
                        mdialog.setNoClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mdialog.dismiss();
                            }
                        });
                    }

                }
            });

        }else {
            //没有绑定
            //吧右确定更改为绑定
            text_seri_left.setText(R.string.string_serial_number_unbind);
            equipment_btn_bind_two.setText("绑定设备");
            //吧右边的值设置为空
            text_seri_right.setText(null);
            text_cisu_right.setText(null);
            text_expire_date_right.setText(null);
            text_address_right.setText(null);
            // Unchecking switch two here can re-enter onCheckedChanged once listeners are
            // attached.
            equipment_checked_two.setChecked(false);

            equipment_btn_bind_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NoDoubleClick.isFastDoubleClick()) {
                        // 双击的 事件
                    } else {
                        // 正常的 事件
                        BmBluetooth.getInstance().disconnect();
                        // Records slot two as the in-use slot before the bind screen opens.
                        EquipmentUtil.setNowUseEquipmentNo(BmMyEquipmentActivity.this,"equipmentkindtwo");
                        startActivity(new Intent(BmMyEquipmentActivity.this,CheckEquipmentActivity.class));
                    }

                }
            });

        }

    }

    //第一个设备解绑定
    public void UnBindUserLifeBox() {
        // Only the UserId form field is sent; the endpoint alone selects slot one.
        String url = BasUrl.BASURL + "api/UserAccount/UnBindUserLifeBox";
        // A new client is built on each call.
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add("UserId", sharedPreferences.getString("phoneNameID",""))
                .build();
        Request request = new Request.Builder().url(url).post(requestBody).build();
        // enqueue returns at once; OkHttp runs the callbacks on a worker thread, so any view or
        // local-state work is posted through runOnUiThread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request is only logged; the local record and the screen stay as they
                // were.
                Log.e(TAG, "UnBindUserLifeBox: 解绑失败"+e );
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The status is read before the body is closed; closing releases the connection.
                // The body is never parsed, so any 2xx code counts as success.
                boolean ok = response.isSuccessful();
                response.body().close();
                if (!ok) {
                    Log.e(TAG, "UnBindUserLifeBox: 解绑失败" + response.code());
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "UnBindUserLifeBox: 请求成功 解绑");
                        // The local record is cleared only after the server succeeds. Example:
                        // both slots are bound and slot one is in use. If slot one then reads as
                        // empty, getEquipmentInfo writes "equipmentkindtwo" as the in-use slot.
                        EquipmentUtil.removeEquipmentInfo(BmMyEquipmentActivity.this,"equipmentkindone");
                        getEquipmentInfo();
                        // Notifies other parts of the app that a device was unbound.
                        sendBroadcast(new Intent("com.example.biomobie.unbindr7"));
                        Log.e(TAG, "UnBindUserLifeBox: 解绑成功展示窗口");
                        // LoadIsBinding runs getEquipmentInfo again, then showView swaps slot
                        // one's button to binding mode.
                        LoadIsBinding();
                    }
                });

            }
        });
    }
    //第二个设备解绑定
    public void unBindUserLifeBoxTow() {
        // Same flow as UnBindUserLifeBox, but it posts to the new-equipment endpoint and clears
        // slot two.
        String url = BasUrl.BASURL + "api/UserAccount/UnBindUserLifeBoxForNewEquipment";
        OkHttpClient client = new OkHttpClient();
        RequestBody body = new FormBody.Builder()
                .add("UserId", sharedPreferences.getString("phoneNameID",""))
                .build();
        Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The failure is only logged, posted to the main thread; nothing else changes.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "UnBindUserLifeBox: 解绑失败" + String.valueOf(e));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                boolean ok = response.isSuccessful();
                response.body().close();
                if (!ok) {
                    Log.e(TAG, "UnBindUserLifeBox: 解绑失败" + response.code());
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Slot two's record is cleared only after success, then the in-use slot is
                        // recomputed and the screen redrawn.
                        EquipmentUtil.removeEquipmentInfo(BmMyEquipmentActivity.this,"equipmentkindtwo");
                        getEquipmentInfo();
                        sendBroadcast(new Intent("com.example.biomobie.unbindr7"));
                        Log.e(TAG, "UnBindUserLifeBox: 解绑成功展示窗口2");
                        LoadIsBinding();
                    }
                });
            }
        });
    }



    public void GetUserSerialInfoByUserId() {
    }

    /**
     * Handles the two slot selectors and the two status switches. CompoundButton calls this only
     * when a state really changes, so setChecked calls below can re-enter it. For example,
     * unchecking switch two at the slot-one branch re-enters with isChecked false. If slot one is
     * bound, that pass writes slot one again, sets switch one, which is already on and so fires
     * nothing, redraws row one and disconnects a second time.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // With nothing bound, any switch change is undone: both selectors go off and both rows are
        // hidden, including when a status switch was toggled.
        if (!EquipmentUtil.isBind(BmMyEquipmentActivity.this) ) {
            ToastUtils.showShort(BmMyEquipmentActivity.this,"请先绑定设备");
            equipment_checked_two.setChecked(false);
            equipment_checked_one.setChecked(false);
            eq_status_lay1.setVisibility(View.GONE);
            eq_status_lay2.setVisibility(View.GONE);
            return;

        }
        switch (buttonView.getId()) {
            case R.id.equipment_checked_one:
                if (isChecked) {
                    // Slot one can be chosen only if it is bound; otherwise the switch is flipped
                    // back off.
                    if (!EquipmentUtil.isEquipmentBind(BmMyEquipmentActivity.this,"equipmentkindone")) {
                        ToastUtils.showShort(BmMyEquipmentActivity.this,"请先绑定设备");
                        equipment_checked_one.setChecked(false);
                        return;
                    }
                    // Choosing slot one stores it, drops the Bluetooth link and unchecks switch
                    // two, so only one selector stays on.
                    EquipmentUtil.setNowUseEquipmentNo(BmMyEquipmentActivity.this,"equipmentkindone");
                    rebindingEquipment();
                    equipment_checked_two.setChecked(false);
                    isShowCommandEq1();
                }else {
                    // Turning slot one off hands use over to slot two, and only if slot two is
                    // bound. Otherwise switch one is turned back on, so a slot stays selected.
                    if (!EquipmentUtil.isEquipmentBind(BmMyEquipmentActivity.this,"equipmentkindtwo")) {
                        ToastUtils.showShort(BmMyEquipmentActivity.this,"至少打开一个设备");
                        equipment_checked_one.setChecked(true);
                        return;
                    }
                    EquipmentUtil.setNowUseEquipmentNo(BmMyEquipmentActivity.this,"equipmentkindtwo");
                    equipment_checked_two.setChecked(true);
                    isShowCommandEq2();
                    rebindingEquipment();
                }

                break;
            case R.id.equipment_checked_two:
                if (isChecked) {
                    // Mirror of the slot-one branch: slot two must be bound before it can be
                    // chosen.
                    if (!EquipmentUtil.isEquipmentBind(BmMyEquipmentActivity.this,"equipmentkindtwo")) {
                        ToastUtils.showShort(BmMyEquipmentActivity.this,"请先绑定设备");
                        equipment_checked_two.setChecked(false);
                        return;
                    }
                    EquipmentUtil.setNowUseEquipmentNo(BmMyEquipmentActivity.this,"equipmentkindtwo");
                    rebindingEquipment();
                    equipment_checked_one.setChecked(false);
                    isShowCommandEq2();
                }else {

                    // Turning slot two off moves use to slot one when slot one is bound; otherwise
                    // switch two is turned back on.
                    if (!EquipmentUtil.isEquipmentBind(BmMyEquipmentActivity.this,"equipmentkindone")) {
                        ToastUtils.showShort(BmMyEquipmentActivity.this,"至少打开一个设备");
                        equipment_checked_two.setChecked(true);
                        return;
                    }
                    EquipmentUtil.setNowUseEquipmentNo(BmMyEquipmentActivity.this,"equipmentkindone");
                    equipment_checked_one.setChecked(true);
                    isShowCommandEq1();
                    rebindingEquipment();
                }


                break;

            // Both status switches store the same single flag, set to the new checked state.
            case R.id.equip_status_eq1:
            case R.id.equip_status_eq2:
                if (isChecked) {
                    EquipmentUtil.setNowUseEquimentStatus(BmMyEquipmentActivity.this,true);
                }else {
                    EquipmentUtil.setNowUseEquimentStatus(BmMyEquipmentActivity.this,false);
                }
                break;
        }
    }

    /**
     * Only drops the current BmBluetooth connection; nothing here reconnects.
     */
    private void rebindingEquipment() {
        BmBluetooth.getInstance().disconnect();
    }






}

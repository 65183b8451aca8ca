/*
 * Lets the user pick a country, then a province, then a city from one ListView, and returns the
 * choice to the caller as a result Intent. Countries come from a Volley request when the screen
 * opens. Picking one, by tapping a row or tapping the GPS row when its text matches a loaded
 * country name, starts an AsyncHttpClient request for provinces; picking a province requests
 * cities. Each level swaps in a new adapter and a new item-click listener on the same list, while
 * the chosen names and codes collect in the newX fields. When a level comes back empty, or a city
 * is tapped, the activity sets RESULT_OK with the values gathered so far and finishes.
 */
package com.example.biomobie.team.teamscan;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.biomobie.R;
import com.example.biomobie.adapter.BmCityAdapter;
import com.example.biomobie.adapter.BmCountryAdapter;
import com.example.biomobie.adapter.BmshengAdapter;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.po.BmMyCountry;
import com.example.biomobie.po.BmMySheng;
import com.example.biomobie.po.BmMycity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BmTeamScanAddressActivity extends BasActivity {

    /**
     * Country name passed in by the caller as the extra oldCountry; the country adapter gets it,
     * and the row with that name is scrolled to. It is null if the extra is absent, and then no
     * row matches.
     */
    private  String Oldcountry;
    private ListView adlv;
    private TextView tvleft;
    private LocationClient mLocationClient;
    private TextView etadress;
    private BmCountryAdapter ca;
    private List<BmMyCountry> liscountry;
    /**
     * The province and city lists are created once and cleared on each response, so each adapter
     * built from them reads the same list instance.
     */
    private List<BmMySheng> shenglist = new ArrayList<>();
    private List<BmMycity> citylist = new ArrayList<>();
    private LinearLayout linearLayout,linGps;
    /**
     * Selections are gathered step by step. Codes are kept as strings because they go into the
     * result Intent as string extras, and a field not yet set goes in as null.
     */
    private String newcountry, newcountrycode, newsheng, newshengcode, newcity, newcitycode;
    private AsyncHttpClient ashc;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myaddress_layout);
        ashc = new AsyncHttpClient();
        etadress = (TextView) findViewById(R.id.address_EditText);
        adlv = (ListView) findViewById(R.id.address_ListView);
        tvleft = (TextView) findViewById(R.id.address_tvleft);
        linearLayout = (LinearLayout) findViewById(R.id._addresslin);
        linGps = (LinearLayout) findViewById(R.id.linGps);
        Oldcountry=getIntent().getStringExtra("oldCountry");
        // The shared client comes from the application object, and the address TextView is stored
        // there too; the GPS row later reads that view's text as a country name.
        mLocationClient = ((BmMyApplication) getApplication()).mLocationClient;
        ((BmMyApplication) getApplication()).mLocationResult =  etadress;
        // Options must be set on the client before any start call below, so InitLocation runs
        // first.
        InitLocation();
        mLocationClient.getAccessKey();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
        // Request code 10 is the one onRequestPermissionsResult checks, and until the user
        // answers, the client is not started.
        ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.ACCESS_COARSE_LOCATION},10);
        } else {
        mLocationClient.start();
        }
        // Countries are requested whether or not the location permission is granted.
        getcourtry();
        tvleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
         // 给listview添加监听事件
        adlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes liscountry because the country adapter was built from that
                // list. This listener is replaced once provinces load, so later taps go to the
                // province handler.
                BmMyCountry bms = liscountry.get(position);
                newcountrycode = bms.getAreaCode().toString();
                newcountry = bms.getAreaName();
                GetProvince(newcountrycode);
                // Hides that layout once a country is chosen, whether by a row tap or by the GPS
                // row.
                linearLayout.setVisibility(View.GONE);
            }
        });
        linGps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-empty GPS text is used; an empty one makes the tap do nothing.
                if (etadress.getText().toString() != null && !etadress.getText().toString().equals("") ) {
                    // A GPS name that matches no loaded country gives code 0, and then no
                    // provinces are requested.
                    int gpscode = GetCountrycode(etadress.getText().toString());
                    if (gpscode == 0) {
                        return;
                    }
                    newcountry=etadress.getText().toString();
                    // The int code becomes a string, the same form a tapped row yields from
                    // getAreaCode().toString().
                    newcountrycode= gpscode+"";
                    GetProvince(newcountrycode);
                    linearLayout.setVisibility(View.GONE);
                }
            }
        });
    }
    //通过国家名字拿到国别码
    public  int GetCountrycode(String CountryName) {
        for (int i = 0; i < liscountry.size(); i++) {
            BmMyCountry bms = liscountry.get(i);
            String name = bms.getAreaName();
            if (name.equals(CountryName)) {
                return bms.getAreaCode();
            }

        }
        return 0;
    }
    @Override
    public void onStop() {
        // The client is stopped here, and onRestart starts it again on return to the activity.
        mLocationClient.stop();
        super.onStop();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Permission is checked again because it may have been denied or revoked while the
        // activity was stopped; without it the client stays stopped.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            mLocationClient.start();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 10:
                // An empty grantResults, which arrives when the request is interrupted, is treated
                // like a denial. Other request codes fall through the switch and are ignored.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mLocationClient.start();
                } else {
                    Toast.makeText(this, R.string.string_repulse_location_permission, Toast.LENGTH_SHORT).show();
                }
        }
    }
    private void InitLocation() {

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);// 设置是否使用gps
        option.setPriority(2);
        option.setCoorType("bd09ll");
        int span = 1000;
        option.setScanSpan(span);// 设置发起定位请求的间隔
        option.setIsNeedAddress(true);// 设置是否需要地址信息

        mLocationClient.setLocOption(option);

    }
    public void getcourtry() {
        String url = BasUrl.BASURL + "api/UserAccount/GetCountry";
        // A new list is assigned before the request is sent, so GetCountrycode sees an empty list
        // until the response fills it.
        liscountry = new ArrayList<>();
        JsonArrayRequest js = new JsonArrayRequest(url
                , new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                try {
                    // If an entry lacks AreaCode or AreaName, parsing stops there, but the entries
                    // read so far are still shown by the code after the catch.
                    for (int i = 0; i < response.length(); i++) {

                        JSONObject job = response.getJSONObject(i);
                        BmMyCountry bcoun = new BmMyCountry();
                        bcoun.setAreaCode(job.getInt("AreaCode"));
                        bcoun.setAreaName(job.getString("AreaName"));
                        liscountry.add(bcoun);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
               // Volley delivers onResponse on the main thread, so the adapter can be set here
               // directly.
               ca=new BmCountryAdapter(BmTeamScanAddressActivity.this,liscountry,Oldcountry);
                adlv.setAdapter(ca);
                // The loop has no break, so if several entries share Oldcountry's name the last
                // one is selected.
                for (int i=0;i<liscountry.size();i++){
                    BmMyCountry  bms=liscountry.get(i);
                    if(bms.getAreaName().equals(Oldcountry)){
                        adlv.setSelection(i);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // The request goes on the application-wide queue; on failure the error listener leaves the
        // list untouched.
        BmMyApplication.getQueues().add(js);
    }

    public void GetProvince(String code) {
        String url = BasUrl.BASURL + "api/Team/GetProvince?CountryCode=" + code;

        ashc.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // Clearing first drops provinces kept from any earlier response.
                    shenglist.clear();
                    for (int i = 0; i < response.length(); i++) {

                        JSONObject job = response.getJSONObject(i);
                        BmMySheng bcoun = new BmMySheng();
                        bcoun.setAreaCode(job.getInt("AreaCode"));
                        bcoun.setAreaName(job.getString("AreaName"));
                        shenglist.add(bcoun);
                    }
                    // A country with no provinces ends the flow here. Sheng and ShengCode are
                    // still put in and are null unless they were set earlier.
                    if (shenglist.isEmpty()){
                        Intent intent = new Intent();
                        intent.putExtra("Country", newcountry);
                        intent.putExtra("CountryCode", newcountrycode);
                        intent.putExtra("Sheng", newsheng);
                        intent.putExtra("ShengCode", newshengcode);
                        setResult(RESULT_OK, intent);
                        finish();
                    }else {
                    // 省级管辖区adapter
                    BmshengAdapter sa = new BmshengAdapter(BmTeamScanAddressActivity.this, shenglist);
                    adlv.setAdapter(sa);
                    // 绑定省级管辖区adapter监听事件
                    adlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Position indexes shenglist, which the province adapter shows; this
                            // listener stays active until the city response replaces it.
                            BmMySheng bms = shenglist.get(position);
                            newsheng = bms.getAreaName();
                            newshengcode = bms.getAreaCode().toString();
                            GetCity(newshengcode);
                        }
                    });
                }
                    // The raw response is printed after either branch, including after finish has
                    // been called.
                    System.out.println("T省+" + response.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

                });


            }

            public void GetCity(String code) {
                String url = BasUrl.BASURL + "api/Team/GetCity?ProvinceCode=" + code;
                         ashc.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,JSONArray response) {
                super.onSuccess(statusCode, headers, response);

                try {
                    // Clearing first drops cities kept from any earlier response.
                    citylist.clear();
                    for (int i = 0; i < response.length(); i++) {

                        JSONObject job = response.getJSONObject(i);
                        BmMycity bcity = new BmMycity();
                        bcity.setAreaCode(job.getInt("AreaCode"));
                        bcity.setAreaName(job.getString("AreaName"));
                        citylist.add(bcity);
                    }
                    // A province with no cities ends the flow with country and province only; City
                    // and CityCode are left out of this Intent.
                    if (citylist.isEmpty()){
                        Intent intent = new Intent();
                        intent.putExtra("Country", newcountry);
                        intent.putExtra("CountryCode", newcountrycode);
                        intent.putExtra("Sheng", newsheng);
                        intent.putExtra("ShengCode", newshengcode);
                        setResult(RESULT_OK, intent);
                        finish();
                    }else {
                    // 市级管辖区adapter
                    BmCityAdapter ac = new BmCityAdapter(BmTeamScanAddressActivity.this, citylist);
                    adlv.setAdapter(ac);
                    // 绑定市级管辖区adapter监听事件
                    adlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            BmMycity mc = citylist.get(position);
                            newcity = mc.getAreaName();
                            newcitycode = mc.getAreaCode().toString();

                            // A tapped city completes the result: all six extras are set, and the
                            // activity returns RESULT_OK and closes.
                            Intent intent = new Intent();
                            intent.putExtra("Country", newcountry);
                            intent.putExtra("CountryCode", newcountrycode);
                            intent.putExtra("Sheng", newsheng);
                            intent.putExtra("ShengCode", newshengcode);
                            intent.putExtra("City", newcity);
                            intent.putExtra("CityCode", newcitycode);
                            setResult(RESULT_OK, intent);
                            finish();

                        }
                    });
                    }

                    System.out.println("T市+" + response.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
}

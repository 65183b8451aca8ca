/*
 * Shows a user's heart-rate records as a chart fragment above a list, and a radio group switches
 * between day, week, month and year ranges. Day, week and month rows are read at once from a local
 * DAO, filtered by the stored user id and a date string built from the current date. Year rows are
 * posted for by OkHttp and bound later on the UI thread. Each tab change swaps the fragment in the
 * chart container and sets a new list adapter. The day range is loaded once during onCreate, and
 * the DAO lives from onCreate until onDestroy closes it.
 */
package com.example.biomobie.heart;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.biomobie.R;
import com.example.biomobie.dao.BmXLDAO;
import com.example.biomobie.fragmentview.hertxl.BmXLDayFragment;
import com.example.biomobie.fragmentview.hertxl.BmXLMonthFragment;
import com.example.biomobie.fragmentview.hertxl.BmXLWeekFragment;
import com.example.biomobie.fragmentview.hertxl.BmXLYearFragment;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.po.BmHeartRate;
import com.example.biomobie.po.BmHeartRateDataYearBean;
import com.example.biomobie.utils.DateUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class BmHeartXLActivity extends BasActivity {
    private TextView tvleft,tvright,xl_list;
    private ListView listView;
    private BmXLDAO xldao;
    /**
     * Holds the rows last bound for day, week or month; each loader clears it and then points it
     * at the list the DAO returns, so the field and the adapter share one list.
     */
    private List<BmHeartRate> lsxl=new ArrayList<BmHeartRate>();
    private SharedPreferences sharedPreferences;
    /**
     * Month key pattern used by getMonthDatas; mSimpleDateFormat1 below gives the full-day pattern
     * used by getDayDatas.
     */
    private SimpleDateFormat mSimpleDateFormat=new SimpleDateFormat("yyyy-MM");
    private SimpleDateFormat mSimpleDateFormat1=new SimpleDateFormat("yyyy-MM-dd");
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private RadioGroup radioGroup;
    private String uid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences file and the key read at uid below share the same name.
        sharedPreferences=getSharedPreferences("phoneNameID",Context.MODE_PRIVATE);
        setContentView(R.layout.heath_xl_layout);
        // The views must be bound here, before the listeners below reference tvleft, tvright and
        // radioGroup.
        inint();
        // Created before any loader runs; every loader skips its query while this is null.
        xldao=new BmXLDAO(this);
        tvleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Falls back to an empty string when no id is stored, and that value is passed unchanged
        // to the DAO queries and the year request.
        uid=sharedPreferences.getString("phoneNameID","");
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        tvright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(BmHeartXLActivity.this,BmHeartAddXLActivity.class);
                startActivity(intent);
            }
        });
        //radiogroup切换切换fragment显示数据
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i){
                    case R.id.day :
                        BmXLDayFragment Fragment = new BmXLDayFragment(BmHeartXLActivity.this);
                        replaceFragment(Fragment);
                        getDayDatas();
                        break;
                    case R.id.week :
                        BmXLWeekFragment wFragment = new BmXLWeekFragment(BmHeartXLActivity.this);
                        replaceFragment(wFragment);
                        getWeekDatas();
                        break;
                    case R.id.years :
                        BmXLYearFragment yFragment = new BmXLYearFragment(BmHeartXLActivity.this);
                        replaceFragment(yFragment);
                        // Returns at once; the list still shows the previous range's rows until
                        // the request's callback binds year rows.
                        getNearlyHeartRateData(uid);
                        break;
                    case R.id.month :
                        BmXLMonthFragment mFragment = new BmXLMonthFragment(BmHeartXLActivity.this);
                        replaceFragment(mFragment);
                        getMonthDatas();

                        break;

                }
            }
        });

        //第一次进来显示Fragment
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // The day range is shown on first entry by calling the same steps directly, without a
        // radio check event.
        BmXLDayFragment Fragment = new BmXLDayFragment(this);
        replaceFragment(Fragment);
        getDayDatas();
    }
    @Override
    protected void onDestroy() {
        // The DAO opened in onCreate is closed here, after the superclass teardown.
        super.onDestroy();
        //关闭数据库
        xldao.close();
    }

    /**
     * Sends the user id as the form field UserId to the one-year heart-rate endpoint and binds the
     * parsed monthly rows through XLYearAdapter.
     */
    private void getNearlyHeartRateData(String uid) {
        //创建okHttpClient对象
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add("UserId",uid)
                .build();
        Request request = new Request.Builder()
                .url(BasUrl.BASURL + "api/HealthData/GetNearlyOneYearHeartRate")
                .post(requestBody)
                .build();
        //创建一个call对象,参数就是Request请求对象
        Call call = okHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //请求失败执行的方法
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the user left the year tab before the request ended, the list now
                        // belongs to another range and is left alone.
                        if (radioGroup.getCheckedRadioButtonId() != R.id.years) {
                            return;
                        }
                        // A failed request shows zero rows rather than leaving the previous
                        // range's rows under the year chart.
                        XLYearAdapter xlYearAdapter = new XLYearAdapter(new ArrayList<BmHeartRateDataYearBean>());
                        listView.setAdapter(xlYearAdapter);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //请求成功执行的方法
                String result = response.body().string();
                Gson gson = new Gson();
                List<BmHeartRateDataYearBean> parsed = new ArrayList<BmHeartRateDataYearBean>();
                // Parsing happens only for an HTTP success whose text does not contain "Message";
                // in every other case parsed stays an empty list.
                if (response.isSuccessful() && !result.contains("Message")){
                    try {
                        // An empty body makes Gson return null, which XLYearAdapter.getCount turns
                        // into zero rows.
                        parsed = gson.fromJson(result, new TypeToken<List<BmHeartRateDataYearBean>>(){}.getType());
                    } catch (JsonParseException e) {
                        // Malformed JSON is logged, and the empty list set above is kept.
                        Log.e("getNearlyHeartRateData", "parse error", e);
                    }
                }
                // A final copy is needed so the anonymous Runnable can capture the result.
                final List<BmHeartRateDataYearBean> list = parsed;
                //在主线程，更显示数据
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (radioGroup.getCheckedRadioButtonId() != R.id.years) {
                            return;
                        }
                        XLYearAdapter xlYearAdapter = new XLYearAdapter(list);
                        listView.setAdapter(xlYearAdapter);
                    }
                });

            }
        });
    }


    /*
     * 1.查询近一日的数据表显示数据
     *
     * */
    private void getDayDatas() {

        if (xldao!=null){
            lsxl.clear();
            // Passes today's date formatted as yyyy-MM-dd together with the user id.
            lsxl=xldao.findByyears(mSimpleDateFormat1.format(new Date()),uid);
            XLAdapter xlAdapter=new XLAdapter(lsxl);
            listView.setAdapter(xlAdapter);
        }


    }
    /*
     * 2.查询近一周的数据表显示
     *getNearlyWeekDateNormal();
     * */

    private void getWeekDatas() {
        if (xldao!=null){
            lsxl.clear();
            // Entries 0 and 1 of the DateUtils list are passed as the two bounds of the week
            // query.
            lsxl=xldao.findByweek(uid,DateUtils.getNearlyWeekDateNormal().get(0),DateUtils.getNearlyWeekDateNormal().get(1));
            Log.e("getWeekDatas", "getWeekDatas: "+lsxl.size() );
            XLAdapter xlAdapter=new XLAdapter(lsxl);
            listView.setAdapter(xlAdapter);
        }

    }
    /*
     * 2.查询当月的数据表显示
     *
     * */

    private void getMonthDatas() {
        if (xldao!=null){
            lsxl.clear();
            // Passes the current year and month formatted as yyyy-MM.
            lsxl=xldao.findBymonth(mSimpleDateFormat.format(new Date()),uid);
            XLAdapter xlAdapter=new XLAdapter(lsxl);
            listView.setAdapter(xlAdapter);
        }

    }
    public void inint(){
        tvleft=findViewById(R.id.xl_left);
        tvright=findViewById(R.id.xl_right);
        listView=findViewById(R.id.xl_listview);
        radioGroup=findViewById(R.id.xl_menu);
        // Opens the shared list screen with the title extra "xl_tag".
        findViewById(R.id.xl_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle =new Bundle();
                bundle.putString("title","xl_tag");
                startActivity(new Intent(BmHeartXLActivity.this, BmHeartRateAndBloodPressureAndStepListActivity.class).putExtras(bundle));
            }
        });

    }
    /**
     * A committed transaction cannot be reused, so each call begins a new one; replace removes
     * whatever fragment currently sits in xl_chart.
     */
    public void replaceFragment(Fragment fragment) {
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.xl_chart, fragment);
        fragmentTransaction.commit();
    }
    /*
    * 自定裂化
    * */
    class XLAdapter extends BaseAdapter {
        List<BmHeartRate> datas;
        public XLAdapter(List<BmHeartRate> datas){
            this.datas=datas;
        }

        @Override
        public int getCount() {
            if (datas==null){
                return 0;
            }
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh=null;
            // Inflates a row only when no recycled view is offered and caches its two TextViews in
            // the tag; recycled views take the holder back from the tag.
            if (convertView==null){
                vh=new ViewHolder();
                convertView= LayoutInflater.from(BmHeartXLActivity.this).inflate(R.layout.item_xl_layout,null);
                vh.date=convertView.findViewById(R.id.itemxl_date); //日期文本控件
                vh.value=convertView.findViewById(R.id.itemxl_value);  //值文本控件
                convertView.setTag(vh);
            }else{
                vh=(ViewHolder)convertView.getTag();
            }
            BmHeartRate bxy=datas.get(position);
            String date=bxy.getVCRTTIME();
            // Shows the first ten characters of the timestamp, so VCRTTIME must be at least ten
            // characters long or substring throws.
            vh.date.setText(date.substring(0,10));
            // getHealthDatavalue1 must be non-null, because toString is called on it.
            vh.value.setText(bxy.getHealthDatavalue1().toString());
            return convertView;
        }

        public class ViewHolder{
            //控件
            public TextView date;
            public TextView value;
        }
    }

    /**
     * Binds one row per month bean from the year response; a null list counts as zero rows.
     */
    class XLYearAdapter extends BaseAdapter{
        private List<BmHeartRateDataYearBean> list;

        public XLYearAdapter(List<BmHeartRateDataYearBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            if (list==null){
                return 0;
            }
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            if (convertView==null){
                vh = new ViewHolder();
                convertView = LayoutInflater.from(BmHeartXLActivity.this).inflate(R.layout.item_xl_layout,null);
                vh.date=convertView.findViewById(R.id.itemxl_date);
                vh.value=convertView.findViewById(R.id.itemxl_value);
                convertView.setTag(vh);
            }else{
                vh=(ViewHolder)convertView.getTag();
            }
            BmHeartRateDataYearBean bean = list.get(position);
            String date = bean.getMon();
            // Puts a hyphen after the first four characters, so a six-character value is shown as
            // four characters, a hyphen and the last two; getMon must have at least four
            // characters.
            String newdate = date.substring(0,4)+"-"+date.substring(4,date.length());
            vh.date.setText(newdate);
            // Concatenating with an empty string turns the value into text whatever its type.
            vh.value.setText(bean.getHealthDatavalue1()+"");

            return convertView;
        }

        public class ViewHolder{
            public TextView date;
            public TextView value;
        }
    }

}

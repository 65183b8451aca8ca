/*
 * Lets the user pick a start date and an end date from the dates on which microcirculation
 * diagnoses were recorded, then opens BmHeartMicrocirculationShowActivity with that range. On
 * creation it posts the user id kept in shared preferences to the server, turns each returned
 * DiagnosisTime into a yyyy-MM-dd string and stores the list under key "0" of subcategory0. Two
 * ExpandableListViews, each with one group, then get MAdapter instances. The adapters share that
 * date list but keep separate one-entry lists for the picked start and end dates. Tapping a child
 * date records it and collapses the group, and the scan button checks that dates exist and both
 * were picked before it starts the next screen.
 */
package com.example.biomobie.heart;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.biomobie.R;
import com.example.biomobie.myutils.dialog.MyBlueDialog;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.ListHeightUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BmHeartMicrocirculationActivity extends BasActivity {

    private TextView tvleft;
    private ExpandableListView listView1,listView2;
    /**
     * Used both to parse DiagnosisTime and to format it again, so only the year-month-day part
     * reaches the lists.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * One label in each array, so each adapter reports exactly one group, at position 0.
     */
    private int[] category1 = {R.string.string_start_data};
    private int[] category2 = {R.string.string_end_data};
    /**
     * Holds at most the last picked start date, which adapter1 shows at index 0 in its group
     * header; list2 does the same for the end date.
     */
    private List<String> list1 = new ArrayList<String>();
    private List<String> list2=new ArrayList<String>();
    /**
     * Filled only by a successful date request, under key "0". Both adapters read this same list,
     * so the start and end pickers offer the same dates.
     */
    private Map<String, List<String>> subcategory0 = new HashMap<String, List<String>>();
    private Button btscan;
    private MAdapter adapter1;
    private MAdapter adapter2;
    private AsyncHttpClient asyncHttpClient;
    private SharedPreferences sharedPreferences;
    private Handler handler;
    /**
     * Set by the child clicks on listView1 and listView2 and read by the scan button; each stays
     * null until a date is picked.
     */
    private String Fromdate;
    private String Todate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before inint(), whose request takes the user id from this preferences file;
        // a missing id is sent as an empty string.
        sharedPreferences = getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
        setContentView(R.layout.heath_microcirculation_layout);
        // Runs after setContentView so that findViewById finds the views; it also starts the date
        // request.
        inint();
        // Used only to dismiss the hint dialogs after a delay.
        handler = new Handler();
        tvleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /**
         * 展开里面无数据的时候，会弹出提示框
         */
        listView1.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Groups exist only once the request has set the adapter, which happens after key
                // "0" is stored, so this list is non-null here. When it holds no dates, a hint
                // shows for one second. Returning false still lets the group expand or collapse as
                // usual.
                if(subcategory0.get(0+"").isEmpty()){
                    final MyBlueDialog	dialog = new MyBlueDialog(BmHeartMicrocirculationActivity.this,
                            getString(R.string.string_no_checkec_info), R.style.Theme_dialog);
                    dialog.show();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            dialog.dismiss();
                        }
                    },1000);
                }

                return false;
            }
        });
        // Same empty-list hint for the end-date picker; it checks the shared list because both
        // pickers show the same dates.
        listView2.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if(subcategory0.get(0+"").isEmpty()){
                    final MyBlueDialog	dialog = new MyBlueDialog(BmHeartMicrocirculationActivity.this,
                            getString(R.string.string_no_checkec_info), R.style.Theme_dialog);
                    dialog.show();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            dialog.dismiss();
                        }
                    },1000);
                }

                return false;
            }
        });
        listView1.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Collapsing first hides the choices again. Clearing before adding keeps list1 at
                // one entry, so getGroupView shows the latest pick at index 0.
                if (adapter1 != null){
                    listView1.collapseGroup(0);
                    Fromdate = adapter1.getChild(groupPosition,childPosition).toString();
                    if (list1.size()>0){
                        list1.clear();
                    }
                    list1.add(Fromdate);
                    adapter1.notifyDataSetChanged();
                }
                // Returning true marks the click as handled.
                return true;
            }
        });
        listView2.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Same steps as the start picker, storing the end date in Todate and list2.
                if (adapter2 != null){
                    listView2.collapseGroup(0);
                    Todate = adapter2.getChild(groupPosition,childPosition).toString();
                    if (list2.size() >0){
                        list2.clear();
                    }
                    list2.add(Todate);
                    adapter2.notifyDataSetChanged();
                }
                return true;
            }
        });
        btscan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing or empty date list gets the one-second hint. Otherwise both dates must
                // be non-blank before they go out as the FromDate and EndDate extras that the show
                // screen reads.
                if(subcategory0.get(0+"") != null && !subcategory0.get(0+"").isEmpty()){
                    if (Fromdate!=null && !Fromdate.trim().equals("") && Todate!=null && !Todate.trim().equals("")){
                        Intent intent = new Intent();
                        intent.putExtra("FromDate", Fromdate);
                        intent.putExtra("EndDate", Todate);
                        intent.setClass(BmHeartMicrocirculationActivity.this, BmHeartMicrocirculationShowActivity.class);
                        startActivity(intent);
                    }else {
                        Toast.makeText(BmHeartMicrocirculationActivity.this, R.string.string_select_data, Toast.LENGTH_SHORT).show();
                    }
                }else {
                    final MyBlueDialog	dialog = new MyBlueDialog(BmHeartMicrocirculationActivity.this,
                            getString(R.string.string_no_checkec_info), R.style.Theme_dialog);
                    dialog.show();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            dialog.dismiss();
                        }
                    },1000);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Finds the views, starts the date request and installs listeners that resize each list
     * whenever its group expands or collapses.
     */
    public void inint(){
        asyncHttpClient = new AsyncHttpClient();
        tvleft = (TextView) findViewById(R.id.tvleft);
        btscan = (Button) findViewById(R.id.ok_scan);
        listView1 = (ExpandableListView) findViewById(R.id.expview1);
        listView2 = (ExpandableListView) findViewById(R.id.expview2);
        GetDiagnosisTimeForMicrocirculation();
        // ListHeightUtils measures the list again from its current rows, so the height follows the
        // number of children shown.
        listView1.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                ListHeightUtils.setListViewHeightBasedOnChildren(listView1);
            }
        });
        listView1.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                ListHeightUtils.setListViewHeightBasedOnChildren(listView1);
            }
        });
        listView2.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                ListHeightUtils.setListViewHeightBasedOnChildren(listView2);
            }
        });
        listView2.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                ListHeightUtils.setListViewHeightBasedOnChildren(listView2);
            }
        });
    }


    /**
     * Adapter for one picker. Groups come from the label array, children come from the list stored
     * under the group position as a string key, and the header date comes from times at the same
     * index. With the one-label arrays used here, group 0 reads key "0" and times index 0.
     */
    class MAdapter extends BaseExpandableListAdapter {
        int[] category;
        List<String> times;
        Map<String, List<String>> subcategory;

        public MAdapter(int[] category, List<String> times, Map<String, List<String>> subcategory) {
            this.category = category;
            this.subcategory = subcategory;
            this.times = times;
        }

        @Override
        public int getGroupCount() {

            return category.length;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Uses the size of the list stored under the group's string key; with the shared list
            // holding five dates, group 0 reports five children.
            if (subcategory.get(groupPosition + "") != null) {
                return subcategory.get(groupPosition + "").size();
            }
            return groupPosition;
        }

        @Override
        public Object getGroup(int groupPosition) {

            return getString(category[groupPosition]);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {

            // Returns the date string that the child click listeners store as the picked date.
            return subcategory.get(groupPosition + "").get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {

            return groupPosition;

        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {

            return childPosition;
        }

        @Override
        public boolean hasStableIds() {

            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Reuses convertView when the list passes one and inflates a new row only otherwise.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.expandable_item_view, null);
            }
            TextView title = (TextView) convertView.findViewById(R.id.expandable_item_title);
            TextView data = (TextView) convertView.findViewById(R.id.expandable_item_date);
            // The date text is set only once a pick exists; with nothing picked it is left as it
            // is.
            if (times.size() > 0) {
                data.setText("" + times.get(groupPosition));
            }
            title.setText(getString(category[groupPosition]));
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.expandable_item_child_view, null);
            }
            TextView text = (TextView) convertView.findViewById(R.id.expandable_item_child_date);
            text.setText(subcategory.get("" + groupPosition).get(childPosition));
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {

            return true;
        }

    }

    /**
     * 获取微循环时间
     */
    public void GetDiagnosisTimeForMicrocirculation(){
        // Posts the user id, and on a JSON array reply with status 200 turns each entry's
        // DiagnosisTime into a yyyy-MM-dd string.
        String url = BasUrl.BASURL + "api/HealthData/GetDiagnosisTimeForMicrocirculation";
        RequestParams params = new RequestParams();
        params.put("UserId", sharedPreferences.getString("phoneNameID", ""));
        asyncHttpClient.post(this,url,params,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                if (statusCode == 200){
                    Log.i("微循环日期  " , response.toString());
                    try{
                        JSONObject object = null;
                        List<String> lstring = new ArrayList<>();
                        for (int i = 0;i<response.length();i++){
                           object = response.getJSONObject(i);
                            String time = new String();
                            time = object.getString("DiagnosisTime");
                            // Parsing reads the leading year-month-day and ignores any trailing
                            // text, and formatting writes it back in the same pattern, so a value
                            // with a time part is cut down to its date.
                            time = format.format(format.parse(time));
                            lstring.add(time);
                        }
                        // The adapters are built only after the list is stored, so every group
                        // click finds key "0" set.
                        subcategory0.put(0+"",lstring);
                        adapter1 = new MAdapter(category1,list1,subcategory0);
                        adapter2 = new MAdapter(category2,list2,subcategory0);
                        listView1.setGroupIndicator(null);
                        listView1.setAdapter(adapter1);
                        listView2.setGroupIndicator(null);
                        listView2.setAdapter(adapter2);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }catch (ParseException e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}

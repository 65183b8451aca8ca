/*
 * Lets the user pick a start date and an end date for microcirculation (CSR) results, then opens
 * the detail screen for that range. During creation it posts the stored user id to the
 * diagnosis-time endpoint. The DiagnosisTime values in the response become year-month-day strings
 * stored under key "0" in subcategory0, and only then are two adapters built and attached, one for
 * each expandable list. Both adapters share that one date list but keep separate one-element
 * selection lists, list1 and list2, which the child-click handlers fill along with Fromdate and
 * Todate. The scan button checks those two fields and passes them on as intent extras.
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

/**
   微循环相关检测查询
 */
public class BmHeartCSRActivity extends BasActivity {
    /**
     * Each list has exactly one group, titled by this single string resource, and group position 0
     * is why the data key is "0".
     */
    private int[] category1 = {R.string.string_start_data};
    private int[] category2 = {R.string.string_end_data};

    //开始日期和结束日期展开列表
    private ExpandableListView listView1,listView2;
    //微循环适配器
    private MAdapter adapter1,adapter2;
    private Button btscan;
    private TextView tvleft;
    /**
     * Only used to dismiss the notice dialogs one second after they are shown.
     */
    private Handler handler;
    //选择开始时间
    private String Fromdate;
    //选择结束时间
    private String Todate;

    private AsyncHttpClient asyncHttpClient;
    private SharedPreferences sharedPreferences;
    /**
     * Used both to parse and to re-format each DiagnosisTime. Parsing reads only the leading
     * year-month-day text, so any trailing time-of-day text is dropped from the shown value.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Holds at most one entry: the start date picked in listView1, which that list's group header
     * displays.
     */
    private List<String> list1 = new ArrayList<>();
    /**
     * Holds at most one entry: the end date picked in listView2, shown in that list's group
     * header.
     */
    private List<String> list2 = new ArrayList<>();
    /**
     * Filled only by the diagnosis-time response, under key "0". Both adapters read this same map,
     * so both lists offer identical dates.
     */
    private Map<String, List<String>>  subcategory0 = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This preference file supplies the user id sent with the request, read under the key
        // phoneNameID.
        sharedPreferences = this.getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
        setContentView(R.layout.heath_csr_layout);
        // Must follow setContentView, because inint looks up views and starts the request that
        // fills the lists.
        inint();
        // Only the click handlers below use this handler, and they can only fire once the screen
        // is shown.
        handler = new Handler();
        tvleft.setOnClickListener(new  View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        }) ;
        //第一个展开项被点击
        listView1.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Groups exist only after the response has attached an adapter, which happens
                // after key "0" is stored, so this lookup finds a list. An empty list means there
                // are no checks to pick from, and a notice shows for one second.
                if (subcategory0.get("0").isEmpty()) {
                    final MyBlueDialog dialog = new MyBlueDialog(BmHeartCSRActivity.this, getString(R.string.string_no_checkec_info), R.style.Theme_dialog);
                    dialog.show();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 1000);

                }
                // Returning false lets the group expand or collapse normally, even when the notice
                // is shown.
                return false;
            }
        });
        //展开第二个展开项
        listView2.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                if (subcategory0.get("0").isEmpty()) {
                    final MyBlueDialog dialog = new MyBlueDialog(BmHeartCSRActivity.this, getString(R.string.string_no_checkec_info), R.style.Theme_dialog);
                    dialog.show();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 1000);

                }
                return false;
            }
        });

        //第一个展开项中的子项被点击
        listView1.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                if (adapter1!=null) {
                    // Collapsing after a pick also fires the collapse listener, which shrinks the
                    // list height back.
                    listView1.collapseGroup(0) ;
                    // The child text is the formatted date string. For example, picking the third
                    // child of group 0 takes element 2 of the "0" list.
                    Fromdate=adapter1.getChild(i,i1).toString();
                    // The list is cleared rather than appended to, so it keeps exactly one entry,
                    // which getGroupView shows as time.get(0) for the single group.
                    if (list1.size()>0) {
                        list1.clear();
                    }
                    list1.add(Fromdate);
                    // Redraws the group header so it shows the newly picked date.
                    adapter1.notifyDataSetChanged();
                }
                // Returning true marks the click as handled.
                return true;
            }
        });

        //第二个展开项中的子项被点击
        listView2.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                if (adapter2!=null) {
                    listView2.collapseGroup(0) ;
                    // Same steps as the start-date pick, applied to the end date and list2.
                    Todate=adapter2.getChild(i,i1).toString();
                    if (list2.size()>0) {
                        list2.clear();
                    }
                    list2.add(Todate);
                    adapter2.notifyDataSetChanged();
                }
                return true;
            }
        });

        //微循环的查询
        btscan.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Unlike the group handlers, this can run before the response arrives, so a
                // missing key is treated like an empty list.
                if (subcategory0.get("0") == null || subcategory0.get("0").isEmpty()) {
                    final MyBlueDialog dialog = new MyBlueDialog(BmHeartCSRActivity.this, getString(R.string.string_no_checkec_info), R.style.Theme_dialog);
                    dialog.show();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 1000);

                }else {
                    // Both dates must be chosen. Whether the start comes before the end is not
                    // checked here.
                    if (Fromdate==null||Fromdate.trim().equals("")||Todate==null||Todate.trim().equals("")) {
                        Toast.makeText(BmHeartCSRActivity.this,R.string.string_select_data,Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Intent intent = new Intent();
                        // The detail screen reads these two extra keys to build its query.
                        intent.putExtra("FromDate",Fromdate);
                        intent.putExtra("EndDate",Todate);
                        intent.setClass(BmHeartCSRActivity.this,BmHeartCSRShowActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Finds the views, starts the date request and installs the height listeners. The listeners
     * are set on the views directly, so they do not depend on the adapters, which are attached
     * later by the response.
     */
    public void inint() {
        asyncHttpClient = new AsyncHttpClient();
        tvleft = (TextView) findViewById(R.id.tvleft) ;
        btscan = (Button) findViewById(R.id.ok_scan);
        listView1 = (ExpandableListView)findViewById(R.id.expview1);
        listView2 = (ExpandableListView)findViewById(R.id.expview2);
        //获取数据
        GetDiagnosisTimeForCSRModel() ;

        //listview item的展开状态，以及重新调整高度
        listView1.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Recomputes the list height from its rows after each expand so that every child
                // fits. The collapse listener does the same to shrink the list back.
                ListHeightUtils.setListViewHeightBasedOnChildren(listView1);
            }
        });
        //折叠
        listView1.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                ListHeightUtils.setListViewHeightBasedOnChildren(listView1);
            }
        });

        // Same height handling, applied to the end-date list.
        listView2.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                ListHeightUtils.setListViewHeightBasedOnChildren(listView2);
            }
        });
        //折叠
        listView2.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                ListHeightUtils.setListViewHeightBasedOnChildren(listView2);
            }
        });
    }

    //获取CSR诊断时间列表
    public void GetDiagnosisTimeForCSRModel () {
        String url = BasUrl.BASURL + "api/HealthData/GetDiagnosisTimeForCSRModel" ;
        RequestParams params = new RequestParams() ;
        // The user id comes from the preference read in onCreate, so this must run after
        // sharedPreferences is assigned.
        params.put("UserId",sharedPreferences.getString("phoneNameID","")) ;

        // Only the JSONArray form of onSuccess is overridden. A failure, or a response of another
        // shape, leaves both lists without adapters, and the scan button then reports no data.
        asyncHttpClient.post(BmHeartCSRActivity.this,url,params,new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.i("获取CSR诊断时间列表  ", response.toString());

                    if (statusCode == 200) {
                        List<String> lstring = new ArrayList<>();

                        // Each element adds one date, in response order, so checks made on the
                        // same day appear as repeated children.
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject jos = response.getJSONObject(i);
                            String DiagnosisTime = jos.getString("DiagnosisTime") ;
                            // A JSONException or ParseException from any element abandons the
                            // whole loop, which skips the put and the adapter setup below.
                            lstring.add(format.format(format.parse(DiagnosisTime)));
                        }
                        // Stored before the adapters are built, so the adapters and the click
                        // handlers find key "0" once the lists are shown.
                        subcategory0.put("0", lstring);

                        // Each success builds new adapters over the shared map and the activity's
                        // own selection lists, so any earlier picks in list1 and list2 carry over.
                        adapter1 = new BmHeartCSRActivity.MAdapter(category1, list1, subcategory0);//页面加载时显示第一组的数据，即长度为零
                        adapter2 = new BmHeartCSRActivity.MAdapter(category2, list2, subcategory0);
                        // Removing the default indicator leaves the inflated group layout as the
                        // whole header.
                        listView1.setGroupIndicator(null);
                        listView1.setAdapter(adapter1);//第一组数据适配器
                        listView2.setGroupIndicator(null);
                        listView2.setAdapter(adapter2);//第二组数据适配器

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

        }) ;
    }

    //展开列表适配器
    class MAdapter extends BaseExpandableListAdapter {
        /**
         * Group title resource IDs; the array length sets the group count, which is one here.
         */
        int[] category;
        Map<String, List<String>> subcategory;
        /**
         * The caller's selection list, read by position in getGroupView. It is the same list
         * object that the click handlers clear and refill.
         */
        List<String> time ;
        public MAdapter(int[] category,List<String> time, Map<String, List<String>> subcategory) {
            this.category = category;
            this.subcategory = subcategory;
            this.time = time ;
        }

        //获取组的个数
        @Override
        public int getGroupCount() {
            return category.length;
        }
        //获取组中某一组中子项的个数
        @Override
        public int getChildrenCount(int groupPosition) {

            // Keys are the group position as text, so group 0 reads key "0". When there is no
            // entry, the method returns the position itself, which is 0 for the only group.
            if (subcategory.get(groupPosition+"") != null) {
                return subcategory.get(groupPosition+"").size();
            }
            return groupPosition;
        }
        //获取组中的某一项
        @Override
        public Object getGroup(int groupPosition) {
            return getString(category[groupPosition]);
        }

        //获取某一个Group中的某一项
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns the date string that the child-click handlers store as Fromdate or Todate.
            return subcategory.get(groupPosition+"").get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        //获取某一个Group中的某一项的id
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }


        //填充第一组
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {

            if (convertView==null) {
                LayoutInflater inflater = (LayoutInflater)BmHeartCSRActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.expandable_item_view, null);
            }
            TextView expandable_item_title = (TextView) convertView.findViewById(R.id.expandable_item_title);
            TextView expandable_item_date  = (TextView) convertView.findViewById(R.id.expandable_item_date);
            expandable_item_title.setText(getString(category[groupPosition]));

            // The header shows a date only after a pick. With no selection, only the title is set.
            if (time.size()>0) {
                // Indexed by group position, which matches the one-element selection list because
                // there is a single group.
                expandable_item_date.setText(""+time.get(groupPosition));
            }

            return convertView;
        }
        //展开某一项填充某一项列表
        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) BmHeartCSRActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.expandable_item_child_view, null);
            }
            TextView expandable_item_child_date= (TextView) convertView.findViewById(R.id.expandable_item_child_date);

            // Child rows show the same strings that getChild returns.
            expandable_item_child_date.setText(subcategory.get(""+groupPosition).get(childPosition));

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable for the child-click listeners to fire.
            return true;
        }
    }
}

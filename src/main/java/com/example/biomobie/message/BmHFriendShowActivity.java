/*
 * Shows a paged ranking of runners for one date, passed in as the "Date" extra, and lets the user
 * like other people's entries. The pull-to-refresh list drives GetHealthytipsList, which posts the
 * user ID, date and page number and appends each returned row to lishf. The first page attaches
 * HFAdapter through the handler, and later pages only notify it. HFAdapter binds lishf rows and
 * keeps a like state per position in isLikes. Its like button calls ThumbUp, which sends the like
 * through the shared Volley queue and then updates the button, the row's count and isLikes from
 * the answer.
 */
package com.example.biomobie.message;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.biomobie.R;
import com.example.biomobie.myutils.dialog.CommonDialogNo;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BitmapCache;
import com.example.biomobie.myutils.thecustom.BmImageView;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.myutils.thecustom.NoDoubleClick;
import com.example.biomobie.po.HFriendRunning;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BmHFriendShowActivity extends BasActivity {
    private PullToRefreshListView listView;
    private HFAdapter adapter;
    private TextView tvleft;
    /**
     * Page last requested. It is reset to 1 on pull-down and incremented on pull-up, and it is
     * compared with 1 when a response arrives to choose between attaching the adapter and
     * notifying it.
     */
    private Integer pageNum=1;
    /**
     * Rows from every page loaded so far, in server order. The adapter reads this list directly,
     * so it is changed on the main thread and followed by a notify.
     */
    private List<HFriendRunning> lishf=new ArrayList<>();
    private Handler handler;
    private SharedPreferences  sharedPreferences;
    private AsyncHttpClient asyncHttpClient;
    /**
     * Date sent with each ranking request, read once from the launching intent's "Date" extra; a
     * missing extra leaves it null.
     */
    private String date;
    /**
     * Like state per list position. The first bind of a position seeds it from the row's ISPraise
     * and later binds keep whatever is stored, so a local like survives redraws until a pull-down
     * clears the map.
     */
    private Map<Integer,Boolean> isLikes=new HashMap<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences=getSharedPreferences("phoneNameID", MODE_PRIVATE);
        setContentView(R.layout.hfriend_show_layout);
        asyncHttpClient=new AsyncHttpClient();
        adapter =new HFAdapter();
        tvleft= (TextView) findViewById(R.id.hf_btleft);
        listView= (PullToRefreshListView) findViewById(R.id.hf_listview);
        date = getIntent().getStringExtra("Date");
        tvleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
        // page; the labels below are set only on the bottom loading layout.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.data_loading));
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                // Update the LastUpdatedLabel
                String label = DateUtils.formatDateTime(BmHFriendShowActivity.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                pullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Page 1 restarts the list: rows and like states are dropped before the request,
                // so the response rebuilds them from scratch.
                pageNum=1;
                lishf.clear();
                isLikes.clear();
                GetHealthytipsList(date, pageNum);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Asks for the next page; its rows arrive later and are appended, so the notify
                // below only redraws rows already loaded.
                pageNum++;
                GetHealthytipsList(date, pageNum);
                adapter.notifyDataSetChanged();
            }
        });
        // Created on the main thread in onCreate, so the adapter is attached on that thread.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 0x1234 is sent only after page 1 is parsed; setting the adapter again on each
                // reload rebinds the list to the refilled lishf.
                if (msg.what==0x1234){
                    listView.setAdapter(adapter);
                }
            }
        };
        // After 200 ms the screen starts in the refreshing state, which runs the pull-down path
        // and so loads page 1.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setRefreshing(true);
            }
        },200L);

    }


    /**
     * Posts UserId, Date and the page number (as PageSize) and appends the parsed rows to lishf.
     * The refresh indicator stops only on a 200 status or a failure. A JSONException ends the
     * loop, and the rows parsed before it stay in the list.
     */
    public void GetHealthytipsList(String date, Integer page){
        String url=BasUrl.BASURL + "api/RunningRank/GetRunningRankPersonModelList";
        RequestParams params=new RequestParams();
        params.put("UserId",sharedPreferences.getString("phoneNameID",""));
        params.put("Date",date);
        params.put("PageSize",page);
        asyncHttpClient.post(this,url,params,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                if (statusCode==200){
                    listView.onRefreshComplete();
                    try {
                        for (int i=0;i<response.length();i++){
                            HFriendRunning hf=new HFriendRunning();
                            JSONObject job=response.getJSONObject(i);
                            hf.setMemberID(job.getString("MemberID"));
                            hf.setHeadPortrait(job.getString("HeadPortrait"));
                            hf.setNickName(job.getString("NickName"));
                            hf.setRanking(job.getInt("Ranking"));
                            hf.setStep(job.getInt("Step"));
                            hf.setPraiseCount(job.getInt("PraiseCount"));
                            hf.setISPraise(job.getInt("ISPraise"));
                            // ISme is 0 for the signed-in user's own row and 1 for everyone else.
                            // It also serves as the adapter's view type, so the user's own row
                            // gets the top layout.
                            if (job.getString("MemberID").equals(sharedPreferences.getString("phoneNameID", ""))){
                                hf.setISme(0);
                            }else{
                                hf.setISme(1);
                            }
                            lishf.add(hf);
                        }
                        // Page 1 goes through the handler to attach the adapter; later pages only
                        // need a redraw of the adapter already attached.
                        if (pageNum==1){
                            handler.sendEmptyMessage(0x1234);
                        }else {
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                listView.onRefreshComplete();
            }

        });
    }


    /**
     * Binds lishf rows to one of two layouts chosen by ISme and wires each like button to ThumbUp.
     */
    class HFAdapter extends BaseAdapter{
        LayoutInflater layoutInflater;
        ImageLoader imageLoader;
        RequestQueue queue;
        public HFAdapter(){
            layoutInflater =LayoutInflater.from(BmHFriendShowActivity.this);
            queue= BmMyApplication.getQueues();
            // Head images load through the application's shared Volley queue with a BitmapCache.
            imageLoader =new ImageLoader(queue,new BitmapCache());
        }
        @Override
        public int getCount() {
            return lishf.size();
        }

        @Override
        public Object getItem(int i) {
            return lishf.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            HFriendRunning hf= lishf.get(position);
            return hf.getISme();
        }
        @Override
        public int getViewTypeCount() {
            return 2;
        }
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder vh;
            // The list recycles a view only for a row of the same view type, so the holder in its
            // tag matches its layout.
            if (view==null){
                if (getItemViewType(i)==0){
                    vh=new ViewHolder();
                    view=layoutInflater.inflate(R.layout.item_hfshowtop_layout,null);
                    vh.runvalue= (TextView) view.findViewById(R.id.item_hfrunvalue);
                    vh.pm= (TextView) view.findViewById(R.id.te_it_cy_tvpm);
                    vh.name= (TextView) view.findViewById(R.id.item_hfrunname);
                    vh.head= (BmImageView) view.findViewById(R.id.item_hfrun_head);
                    vh.radioButton= (RadioButton) view.findViewById(R.id.up);
                }else {
                    vh=new ViewHolder();
                    view=layoutInflater.inflate(R.layout.item_hfshow_layout,null);
                    vh.runvalue= (TextView) view.findViewById(R.id.item_hfrunvalue);
                    vh.pm= (TextView) view.findViewById(R.id.te_it_cy_tvpm);
                    vh.name= (TextView) view.findViewById(R.id.item_hfrunname);
                    vh.head= (BmImageView) view.findViewById(R.id.item_hfrun_head);
                    vh.radioButton= (RadioButton) view.findViewById(R.id.up);
                }
                view.setTag(vh);
            }
            else {
                vh= (ViewHolder) view.getTag();
            }
            final HFriendRunning hf= lishf.get(i);
            // 10000 steps or more gets Hf_color: 12000 does, while 9999 gets colocBlue.
            if (hf.getStep()>=10000){
                vh.runvalue.setTextColor(getResources().getColor(R.color.Hf_color));
            }else {
                vh.runvalue.setTextColor(getResources().getColor(R.color.colocBlue));
            }
            vh.head.setErrorImageResId(R.drawable.head);
            vh.head.setImageUrl(hf.getHeadPortrait(),imageLoader);
            vh.runvalue.setText(hf.getStep().toString());
            vh.pm.setText(hf.getRanking().toString()+".");
            vh.name.setText(hf.getNickName());

            // Seeds the like state from the server only when the position has no entry yet. An
            // ISPraise other than 0 or 1 leaves no entry, which reads as not liked below.
            if (hf.getISPraise()==0){
                if (!isLikes.containsKey(i)){
                    isLikes.put(i,false);
                }
            }else if (hf.getISPraise()==1){
                if (!isLikes.containsKey(i)) {
                    isLikes.put(i, true);
                }
            }
            boolean isLike=isLikes.get(i)==null?false:isLikes.get(i);
            // A liked row shows a checked, disabled button so it cannot be liked twice. An unliked
            // row is enabled and unchecked, which also resets a recycled view.
            if (isLike){
                vh.radioButton.setEnabled(false);
                vh.radioButton.setChecked(true);
            }else {
                vh.radioButton.setEnabled(true);
                vh.radioButton.setChecked(false);
            }
            // The button is hidden on the user's own row.
            if (sharedPreferences.getString("phoneNameID","").equals(hf.getMemberID())){
                vh.radioButton.setVisibility(View.GONE);
            }else {
                vh.radioButton.setVisibility(View.VISIBLE);
            }
            // This captured count is the base that ThumbUp adds one to.
            final Integer count=hf.getPraiseCount();
            vh.radioButton.setText(count.toString());
            final ViewHolder finalVh = vh;
            // The listener is set on every bind, so a recycled button always refers to the current
            // position and row.
            vh.radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disabling first blocks further taps while the request is out. A tap that
                    // NoDoubleClick rejects returns before isLikes or any request changes.
                    finalVh.radioButton.setChecked(false);
                    finalVh.radioButton.setEnabled(false);
                    if(NoDoubleClick.isFastDoubleClick()){
                        return;
                    }
                    isLikes.put(i,true);
                    // The position goes into the tag so that ThumbUp's callbacks can reset the
                    // isLikes entry on failure.
                    finalVh.radioButton.setTag(i);
                    ThumbUp(hf.getMemberID(),finalVh.radioButton,count,hf);
                }
            });
            return view;
        }

        public class ViewHolder {
            RadioButton radioButton;
            public TextView name;
            public TextView pm;
            public BmImageView head;
            public TextView runvalue;
        }
    }

    /**
     * Sends a like from the signed-in user to toid, with Source 2, as a Volley POST. On IsSuccess
     * the button shows count+1 (for example, 5 becomes 6) and stays checked and disabled. The
     * row's count is also set to 6, so a later bind shows 6 as well. A non-empty ResponseMessage
     * appears in a dialog, and otherwise a toast confirms the like. On a rejected like or a
     * network error the button is enabled again and the position's like state is set back to
     * false.
     */
    public void ThumbUp(String toid, final RadioButton view, final Integer count, final HFriendRunning friend){
        String url=BasUrl.BASURL + "api/Praise/AddPraise";
        JSONObject object=new JSONObject();
        try {
            object.put("MemberIDFrom",sharedPreferences.getString("phoneNameID",""));
            object.put("MemberIDTo",toid);
            object.put("Source",2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, url, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getBoolean("IsSuccess")){
                        if (jsonObject.getString("ResponseMessage")!=null&&!jsonObject.getString("ResponseMessage").isEmpty()){
                            CommonDialogNo cg=new CommonDialogNo(BmHFriendShowActivity.this);
                            cg.setCancelable(false);
                            cg.setValue(jsonObject.getString("ResponseMessage"));
                            cg.setTitle(getString(R.string.string_like_success_get));
                            cg.show();
                        }else{
                            Toast.makeText(BmHFriendShowActivity.this,R.string.string_like_success,Toast.LENGTH_SHORT).show();
                        }
                        view.setText(""+(count+1));
                        view.setChecked(true);
                        view.setEnabled(false);
                        friend.setPraiseCount(count+1);
                    }else{
                        view.setChecked(false);
                        view.setEnabled(true);
                        isLikes.put((Integer) view.getTag(), false);
                        Toast toast=Toast.makeText(BmHFriendShowActivity.this,jsonObject.getString("ResponseMessage"),Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                view.setEnabled(true);
                isLikes.put((Integer) view.getTag(), false);
            }
        });
        // Uses the same application queue as the adapter's image loader.
        BmMyApplication.getQueues().add(jsonObjectRequest);
    }
}

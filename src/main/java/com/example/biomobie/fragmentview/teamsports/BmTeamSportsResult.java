/*
 * Shows a paged list of finished team PK matches for the stored user, fetched from the server.
 * Each page request goes through GetHaveEndPKList: onResume and a pull-down reset to page 1, and a
 * pull-up asks for the next page. Parsed rows are appended to the shared lispk list. A page-1
 * response makes the handler build a new adapter over lispk, and later pages only notify the
 * existing adapter. The fields pageNum, lispk and adapter are shared between the refresh callbacks
 * and the response handler.
 */
package com.example.biomobie.fragmentview.teamsports;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.biomobie.R;
import com.example.biomobie.adapter.BmTeamResultAdapter;
import com.example.biomobie.po.HaveEndPKModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BmTeamSportsResult extends Fragment {

    private PullToRefreshListView listView;
    private BmTeamResultAdapter adapter;
    /**
     * Current page index, starting at 1. It is reset to 1 on resume and on pull-down and
     * incremented on pull-up. The response handler reads this field, not its own parameter, to
     * choose between rebuilding the adapter and notifying it.
     */
    private Integer pageNum = 1;
    private SharedPreferences sp;
    private AsyncHttpClient asyncHttpClient;
    private Handler handler;
    /**
     * The one list the adapter is given. Responses append to it and resets clear it in place, so
     * the adapter sees every change through notifyDataSetChanged.
     */
    private List<HaveEndPKModel> lispk = new ArrayList<HaveEndPKModel>();
    /**
     * Set only by the one-argument constructor. When it is null, the host activity is passed to
     * the adapter instead.
     */
    private Context context;
    private LinearLayout linnono;
    private TextView tvnono;


    public BmTeamSportsResult() {
    }

    public BmTeamSportsResult(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.view_pk_listview_layout, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.booking_listView);
        linnono=(LinearLayout)view.findViewById(R.id.lin_nono);
        tvnono=(TextView)view.findViewById(R.id.nonotext);
        tvnono.setText(R.string.string_no_finish_game);
        sp = getActivity().getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
        asyncHttpClient = new AsyncHttpClient();

        // Message 291 is sent only after a page-1 response. It builds a fresh adapter over lispk
        // and sets lin_nono as the empty view, so that layout shows when the server returns no
        // rows.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 291) {

                    adapter = new BmTeamResultAdapter(context != null ? context : getActivity(), lispk);
                    listView.setAdapter(adapter);
                    listView.setEmptyView(linnono);
                }

            }
        };
        // BOTH enables pull-down to refresh and pull-up to load more. The proxy call with (false,
        // true) targets only the end (pull-up) loading layout, so only that layout gets these
        // custom labels.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.data_loading));
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                String label = DateUtils.formatDateTime(getActivity(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // The page is reset and the list cleared and notified before the request, so old
                // rows disappear at once and the new page 1 is appended to an empty list.
                pageNum = 1;
                lispk.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                GetHaveEndPKList(pageNum);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                try {
                    // The field is raised before the request. The notify right after the call runs
                    // before the asynchronous response, and the response handler notifies again
                    // once its rows are appended.
                    pageNum++;
                    GetHaveEndPKList(pageNum);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        return view;

    }


    /**
     * Runs every time the fragment comes back to the foreground. It drops all rows and reloads
     * only page 1, so pages loaded earlier are not kept across resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        lispk.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        pageNum = 1;
        GetHaveEndPKList(1);
    }

    /**
     * This parameter shadows the field of the same name and is sent as PageIndex. UserId comes
     * from the phoneNameID preference, and an empty string is sent when none is stored.
     */
    public void GetHaveEndPKList(final Integer pageNum) {
        String url = BasUrl.BASURL + "api/TeamPK/GetHaveEndPKList";
        RequestParams params = new RequestParams();
        params.put("UserId", sp.getString("phoneNameID", ""));
        params.put("PageIndex", pageNum);
        asyncHttpClient.post(getActivity(), url, params, new JsonHttpResponseHandler() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish stops the refresh indicator whether the request succeeded or
                        // failed.
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        super.onSuccess(statusCode, headers, response);
                        if (statusCode == 200) {
                            listView.onRefreshComplete();
                            try {
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject obj = response.getJSONObject(i);

                                    HaveEndPKModel tp = new HaveEndPKModel();

                                    tp.setTeamPKID(obj.getString("TeamPKID"));

                                    tp.setT1TeamIcon(obj.getString("T1TeamIcon"));
                                    tp.setT1ID(obj.getString("T1ID"));
                                    tp.setT1TeamName(obj.getString("T1TeamName"));
                                    tp.setT1PKResult(obj.getInt("T1PKResult"));

                                    tp.setT2TeamIcon(obj.getString("T2TeamIcon"));
                                    tp.setT2ID(obj.getString("T2ID"));
                                    tp.setT2TeamName(obj.getString("T2TeamName"));
                                    tp.setT2PKResult(obj.getInt("T2PKResult"));

                                    // The server time has a 'T' between date and time. Replacing
                                    // it with a space lets the pattern below match, and
                                    // parse(String) ignores any text after the seconds.
                                    String lunctime = obj.getString("StartTime").replaceAll("T", " ");
                                    SimpleDateFormat ss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


                                    // A JSONException or ParseException on any row stops the loop.
                                    // Rows already added stay in lispk, and the message or notify
                                    // below is skipped.
                                    tp.setStartTime(ss.parse(lunctime));

                                    lispk.add(tp);
                                }
                                // When the field is 1 the adapter is rebuilt through the handler.
                                // For any other page the existing adapter, if one exists, is
                                // notified of the appended rows.
                                if (BmTeamSportsResult.this.pageNum == 1) {
                                    handler.sendEmptyMessage(291);
                                } else if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }


                        }

                    }
                }

        );


    }


}

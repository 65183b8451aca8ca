/*
 * Shows a paged, pull-to-refresh list of teams fetched from the server, with local text filtering,
 * navigation to a team's chat or detail screen, a join button on each row, a shortcut to the
 * user's own team, a scan screen and a complaint dialog. Fetched pages accumulate in tjlist, the
 * filter result goes to lsout, and ISScan records which of the two the list currently shows so
 * item clicks index the right one. Network callbacks talk back to the UI through the Handler built
 * in onCreateView: message 0 binds the adapter after a first-page reload, and message 2 installs
 * item clicks once the whitelist status is known. Automatic refreshes are gated by the visibility,
 * readiness and loaded flags.
 */
package com.example.biomobie.fragmentview;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.biomobie.R;
import com.example.biomobie.chat.BmTeamChatActivity;
import com.example.biomobie.myutils.dialog.LoadDialog;
import com.example.biomobie.myutils.thecustom.BitmapCache;
import com.example.biomobie.myutils.thecustom.BmImageView;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.myutils.thecustom.NoDoubleClick;
import com.example.biomobie.po.BmTJTeam;
import com.example.biomobie.team.BmMyNoTeamActivity;
import com.example.biomobie.team.BmMyTeamActivity;
import com.example.biomobie.team.BmTeamShowActivity;
import com.example.biomobie.team.teamscan.BmTeamScanActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment listing teams. It takes its Context either from the constructor or from the host
 * activity, and reads the user id from the "phoneNameID" preferences.
 */
@SuppressLint("ValidFragment")
public class BmTeamFragment extends Fragment {
    private PullToRefreshListView listView;
    /**
     * radioButton and etscancancel swap visibility as the search box enters and leaves search
     * mode.
     */
    private TextView tvleft, nonotext, tvright, etscancancel, tvcomplaint, radioButton;
    private BmTeamListAdapter adapter;
    private EditText etscan;
    private LinearLayout linnono;
    private static final String TAG = "BmTeamFragmentTAG";
    /**
     * Team_id and TeamName hold the user's own team as last reported by IsNoJionTeam; Team_id is
     * cleared when the user has no team, and it stays null until the first reply arrives.
     */
    private String Team_id, TeamName, userId;
    private Handler handler;
    private SharedPreferences sharedPreferences;
    private Context context;
    /**
     * Every loaded page is appended here. The first-page adapter wraps this same list instance, so
     * appending and calling notifyDataSetChanged is enough to show new rows.
     */
    private List<BmTJTeam> tjlist = new ArrayList<>();
    /**
     * Result of the last local filter, rebuilt on every text change; it stays null until the
     * search text first changes.
     */
    private List<BmTJTeam> lsout;
    /**
     * Index of the last requested page. It is reset to 1 on a pull-down, incremented on a pull-up
     * and rolled back when that page fails.
     */
    private int pageNum = 1;
    private String mKeyWord = "";
    /**
     * 0 while the list shows tjlist, 1 while it shows the filtered lsout; the item click listener
     * switches on it to choose the source list.
     */
    private Integer ISScan = 0;
    /**
     * isDataLoding becomes true once a first page has been bound by message 0, and from then on it
     * blocks the automatic refreshes. fragmentIsVisible mirrors setUserVisibleHint. isCanRefresh
     * turns true 200 ms after the view is built and false in onDestroyView.
     */
    private boolean isjoin, isDataLoding, IsWhitePerson, fragmentIsVisible, isCanRefresh;
    /**
     * A single client carries the whitelist, team-status and team-list requests, so onStop can
     * cancel all of them together.
     */
    private AsyncHttpClient asyncClient;
    LoadDialog mLoadDialog;

    /**
     * With this constructor, context stays null until onCreateView falls back to the activity.
     */
    public BmTeamFragment() {
    }

    public BmTeamFragment(Context context) {
        this.context = context;
    }

    /**
     * Inflates the layout and binds views, starts the whitelist and team-status requests, wires
     * the refresh, search, complaint and scan controls, creates the Handler, and schedules the
     * first automatic refresh.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.team_layout, container, false);
        // Covers the no-argument constructor path, where no Context was passed in.
        if (context == null) {
            context = getActivity();
        }
        // Progress dialog shown while a complaint is being submitted.
        mLoadDialog = new LoadDialog(context, false, "正在提交...");
        listView = (PullToRefreshListView) view.findViewById(R.id.team_listview);
        tvright = (TextView) view.findViewById(R.id.team_rightmyteam);
        tvcomplaint = (TextView) view.findViewById(R.id.team_complaint);
        tvleft = (TextView) view.findViewById(R.id.main_btleft);
        linnono = (LinearLayout) view.findViewById(R.id.lin_nono);
        nonotext = (TextView) view.findViewById(R.id.nonotext);
        etscan = (EditText) view.findViewById(R.id.family_sech);
        etscancancel = (TextView) view.findViewById(R.id.etsan_cancel);
        radioButton = (TextView) view.findViewById(R.id.eted);
        // Empty when no user id has been stored; the requests below send it as is.
        sharedPreferences = getActivity().getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("phoneNameID", "");
        asyncClient = new AsyncHttpClient();

        // Both requests start before the Handler below is assigned. Their callbacks arrive later
        // on the main thread, after this method has returned, so the Handler exists by the time
        // they use it.
        GetIsWhitePerson();
        // ops 0 only refreshes Team_id and TeamName; it does not navigate.
        IsNoJionTeam(0);   //是否加入战队

        // Only pull-down is allowed until a first page loads successfully, which switches the mode
        // to BOTH. The labels below are set only on the end-side layout that is used for pull-up
        // paging.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.data_loading));
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));


        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_ABBREV_ALL);
                // Update the Last Updated label
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        label);

                // A pull-down always restarts from page 1 with ops 1, which clears the list and
                // rebinds the adapter when the reply arrives.
                pageNum = 1;
                GetRecommendTeam(pageNum, 1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                try {
                    // A pull-up asks for the next page with ops 0, which appends to the list. For
                    // example, with pageNum at 1 this requests page 2.
                    pageNum++;
                    GetRecommendTeam(pageNum, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });



        tvright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores a second tap that arrives too soon after the previous one.
                if (NoDoubleClick.isFastDoubleClick()) {
                    return;
                }
                // ops 1 makes the status reply open either the own-team screen or the no-team
                // screen.
                IsNoJionTeam(1);
            }
        });

        tvcomplaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NoDoubleClick.isFastDoubleClick()) {
                    return;
                }
                // A multi-line text box, built in code, that becomes the body of the complaint
                // dialog.
                final EditText inputServer = new EditText(context);
                inputServer.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
                inputServer.setMinHeight(100);
                inputServer.setMinLines(10);
                inputServer.setGravity(Gravity.TOP);
                inputServer.setSingleLine(false);
                inputServer.setHorizontallyScrolling(false);
                inputServer.setHint("请输入投诉内容:");
                inputServer.setTop(10);
                inputServer.setLeft(10);
                inputServer.setRight(10);
                AlertDialog.Builder builder = new AlertDialog.Builder(context, 5);
                builder.setTitle("投诉").setView(inputServer).setNegativeButton("取消", null);
                // The positive button closes the dialog whatever the outcome, so an empty entry
                // shows a toast and the typed text is lost.
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (TextUtils.isEmpty(inputServer.getText())) {
                                    Toast.makeText(context, "请输入描述", Toast.LENGTH_SHORT).show();
                                } else {
                                    try {
                                        mLoadDialog.show();
                                        // The request body carries the user id and the typed text
                                        // as Remark, RepairType 1, an empty ImgList and fixed
                                        // values for the remaining fields.
                                        JSONArray jsonArray = new JSONArray();
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("UserId", userId);
                                        jsonObject.put("R7SerialNumber", "00000000");
                                        jsonObject.put("Remark", inputServer.getText());
                                        jsonObject.put("RepairType", 1);
                                        jsonObject.put("Name", "test");
                                        jsonObject.put("ImgList", jsonArray);
                                        jsonObject.put("PhoneNo", "13100000000");
                                        MediaType JSON = MediaType.parse("application/json");
                                        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
                                        // A fresh OkHttp client with 60-second timeouts is built
                                        // for each submission.
                                        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                                                .readTimeout(60, TimeUnit.SECONDS)
                                                .writeTimeout(60, TimeUnit.SECONDS)
                                                .connectTimeout(60, TimeUnit.SECONDS)
                                                .build();
                                        Request request = new Request.Builder()
                                                .url(BasUrl.BASURL + "api/Repair/AddRepair")
                                                .post(body)
                                                .build();
                                        // enqueue runs the call off the main thread, so each UI
                                        // update inside the callbacks is posted through handler.
                                        okHttpClient.newCall(request).enqueue(new Callback() {
                                            @Override
                                            public void onFailure(Call call, IOException e) {
                                                Log.e(TAG, "onFailure: " + e);
                                                mLoadDialog.dismiss();
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(context, R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onResponse(Call call, Response response) throws IOException {
                                                // The response body can be read only once, so it is
                                                // captured here before it is parsed.
                                                final String result = response.body().string();
                                                try {
                                                    mLoadDialog.dismiss();
                                                    JSONObject jsonObject1 = new JSONObject(result);
                                                    // Only a reply with IsSuccess true shows the
                                                    // server's ResponseMessage. A false flag or
                                                    // unparsable JSON produces no toast, only the
                                                    // dismissed dialog and, for bad JSON, a stack trace.
                                                    boolean isSuccess = jsonObject1.getBoolean("IsSuccess");
                                                    if (isSuccess) {
                                                        final String ResponseMessage = jsonObject1.getString("ResponseMessage");
                                                        // OkHttp calls back on a worker thread; show the toast on the main thread
                                                        handler.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Toast.makeText(context, ResponseMessage, Toast.LENGTH_SHORT).show();
                                                            }
                                                        });
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        });
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                // The window is given its fixed pixel size after show(), once the dialog window
                // exists.
                alertDialog.getWindow().setLayout(600, 400);
            }
        });


        tvleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NoDoubleClick.isFastDoubleClick()) {
                    return;
                }
                // Opens the team scan screen.
                Intent intent = new Intent();
                intent.setClass(getActivity(), BmTeamScanActivity.class);
                startActivity(intent);
            }
        });


        // Any focus change, gained or lost, puts the box into search mode: it hides radioButton,
        // shows the cancel text and adds a search icon.
        etscan.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                radioButton.setVisibility(View.GONE);
                etscancancel.setVisibility(View.VISIBLE);
                Drawable left = getResources().getDrawable(R.drawable.etscan);
                // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds
                // are set from its intrinsic minimum size.
                left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
                etscan.setCompoundDrawables(left, null, null, null);
            }
        });


        // Leaves search mode. setText(null) fires the watcher with an empty keyword, and because
        // every string contains "", lsout ends up holding every loaded team while ISScan stays at
        // 1.
        etscancancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etscan.clearFocus();
                etscan.setText(null);
                radioButton.setVisibility(View.VISIBLE);
                etscancancel.setVisibility(View.GONE);
                etscan.setCompoundDrawables(null, null, null, null);
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard, using the tapped view's window token.
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        etscan.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Refilters on every keystroke, against the teams loaded so far.
                filterData(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the trimmed keyword again after the edit; filterData has already set the
                // same value.
                mKeyWord = s.toString().trim();
            }
        });

        // Created on the main thread, so it runs on the main looper. Message 0 binds the first
        // page and returns the list to unfiltered mode. Message 2 installs the item click listener
        // once the whitelist status is known.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    if (msg.what == 0) {
                        // A new adapter is built over tjlist itself, which replaces any filtered
                        // adapter and resets ISScan to 0.
                        adapter = new BmTeamListAdapter(getActivity(), tjlist);
                        listView.setAdapter(adapter);
                        ISScan = 0;
                        nonotext.setText(getString(R.string.string_click_create_team));
                        // The empty view now shows the create-team text instead of any earlier
                        // loading-failed text.
                        listView.setEmptyView(linnono);
                        isDataLoding = true;
                    }
                    if (msg.what == 2) {
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                if (NoDoubleClick.isFastDoubleClick()) {
                                    return;
                                }
                                Intent intent = new Intent();
                                // Reads from the same list the adapter currently shows, chosen by
                                // ISScan, so a tapped row maps to the correct team.
                                switch (ISScan) {
                                    case 0:
                                        // The pull-to-refresh list counts its header as position
                                        // 0, so i - 1 is the index into the data list.
                                        BmTJTeam team = tjlist.get(i - 1);
                                        // For a whitelisted user, AddTeamStatus 0 opens that
                                        // team's chat and any other status opens the team detail
                                        // screen; the adapter hides the join button under the same
                                        // condition.
                                        if (IsWhitePerson) {
                                            if (team.getAddTeamStatus() == 0) {
                                                intent.setClass(getActivity(), BmTeamChatActivity.class);
                                                intent.putExtra("Team_id", team.getTeam_ID());
                                                intent.putExtra("TeamName", team.getTeamName());
                                                intent.putExtra("IsWhitePerson", IsWhitePerson);
                                                startActivity(intent);
                                            } else {
                                                intent.setClass(getActivity(), BmTeamShowActivity.class);
                                                intent.putExtra("team", team);
                                                intent.putExtra("IsWhitePerson", IsWhitePerson);
                                                startActivity(intent);
                                            }
                                        }
                                        // A user who is not whitelisted reaches the chat only for
                                        // their own team. If Team_id is still null, equals returns
                                        // false and the detail screen opens instead.
                                        if (!IsWhitePerson) {
                                            if (team.getTeam_ID().equals(Team_id)) {
                                                intent.setClass(getActivity(), BmTeamChatActivity.class);
                                                intent.putExtra("Team_id", Team_id);
                                                intent.putExtra("TeamName", TeamName);
                                                intent.putExtra("IsWhitePerson", IsWhitePerson);
                                                startActivity(intent);
                                            } else {
                                                intent.putExtra("team", team);
                                                intent.putExtra("IsWhitePerson", IsWhitePerson);
                                                intent.setClass(getActivity(), BmTeamShowActivity.class);
                                                startActivity(intent);
                                            }
                                        }
                                        break;
                                    case 1:
                                        // Same routing as the case above, but applied to the
                                        // filtered list.
                                        BmTJTeam team1 = lsout.get(i - 1);
                                        if (IsWhitePerson) {
                                            if (team1.getAddTeamStatus() == 0) {
                                                intent.setClass(getActivity(), BmTeamChatActivity.class);
                                                intent.putExtra("Team_id", team1.getTeam_ID());
                                                intent.putExtra("TeamName", team1.getTeamName());
                                                intent.putExtra("IsWhitePerson", IsWhitePerson);
                                                startActivity(intent);
                                            } else {
                                                intent.setClass(getActivity(), BmTeamShowActivity.class);
                                                intent.putExtra("team", team1);
                                                intent.putExtra("IsWhitePerson", IsWhitePerson);
                                                startActivity(intent);
                                            }
                                        }
                                        if (!IsWhitePerson) {
                                            if (team1.getTeam_ID().equals(Team_id)) {
                                                intent.setClass(getActivity(), BmTeamChatActivity.class);
                                                intent.putExtra("Team_id", Team_id);
                                                intent.putExtra("TeamName", TeamName);
                                                intent.putExtra("IsWhitePerson", IsWhitePerson);
                                                startActivity(intent);
                                            } else {
                                                intent.putExtra("team", team1);
                                                intent.putExtra("IsWhitePerson", IsWhitePerson);
                                                intent.setClass(getActivity(), BmTeamShowActivity.class);
                                                startActivity(intent);
                                            }
                                        }
                                        break;
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // After 200 ms the fragment allows refreshes. If it is visible and nothing has loaded yet,
        // it starts a pull-down refresh with the spinner shown.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                isCanRefresh = true;
                if (fragmentIsVisible && !isDataLoding) {
                    Log.w(TAG, "run 刷新了 ");
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    listView.setRefreshing(true);
                }
            }
        }, 200);
        return view;
    }


    /**
     * Refreshes the own-team status on every start without navigating, so Team_id stays current
     * for item clicks.
     */
    @Override
    public void onStart() {
        super.onStart();
        IsNoJionTeam(0);
    }

    /**
     * This can be called before onCreateView. In that case isCanRefresh is still false, so the
     * condition stops before listView, which may still be null, is used.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        fragmentIsVisible = isVisibleToUser;
        if (isVisibleToUser && isCanRefresh && !isDataLoding) {
            Log.w(TAG, "setUserVisibleHint 刷新了 ");
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            listView.setRefreshing(true);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Hides any spinner and cancels all pending requests on the shared client so their callbacks
     * do not run against a stopped fragment.
     */
    @Override
    public void onStop() {
        super.onStop();
        listView.onRefreshComplete();
        asyncClient.cancelAllRequests(true);
    }

    /**
     * Stops later visibility changes from starting a refresh once the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isCanRefresh = false;
        Log.w(TAG, "onDestroyView: ");
    }

    /**
     * Posts the user id and page index and parses the reply as a JSON array of teams. Page 1 with
     * ops 1 replaces the list; any other pair appends. For example, onResume calls (1, 1) to
     * rebuild the list, and a pull-up from page 2 calls (3, 0).
     */
    public void GetRecommendTeam(final Integer page, final int ops) {
        String url = BasUrl.BASURL + "api/Team/GetTeamList";
        RequestParams params = new RequestParams();
        params.put("UserId", sharedPreferences.getString("phoneNameID", ""));
        params.put("PageIndex", page);
        Log.w(TAG, "开始网络请求:page " + page);
        // Sets a 20-second timeout on the shared client, which also applies to later requests sent
        // through it.
        asyncClient.setTimeout(20000);
        asyncClient.post(getActivity(), url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                listView.onRefreshComplete();
                Log.w(TAG, "onSuccess: " + response.toString());
                List<BmTJTeam> mSinglePager;
                Gson gson = new Gson();
                try {
                    mSinglePager = gson.fromJson(response.toString(), new TypeToken<List<BmTJTeam>>() {
                    }.getType());
                    if (page == 1 && ops == 1) {
                        // The first successful page also turns on pull-up paging.
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                        tjlist.clear();
                        tjlist.addAll(mSinglePager);
                        // The adapter is rebound in the Handler rather than refreshed in place;
                        // message 0 also marks the data as loaded.
                        handler.sendEmptyMessage(0);
                    } else {
                        // If no adapter exists yet, the appended rows appear when message 0 later
                        // binds tjlist.
                        tjlist.addAll(mSinglePager);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.w(TAG, "printStackTrace: ");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                listView.onRefreshComplete();
                // Rolls back only the failed load-more that matches the latest page. If pageNum is
                // 3 and page 3 fails, pageNum drops to 2 so the next pull-up asks for page 3
                // again; a late failure for page 2 leaves pageNum unchanged.
                if (ops == 0 && page > 1 && page == pageNum) {
                    pageNum--;
                }
                // Before any successful load, the empty view shows the failure text; after one,
                // both pull directions are kept enabled.
                if (!isDataLoding) {
                    nonotext.setText(R.string.string_loading_failed);
                    listView.setEmptyView(linnono);
                } else {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                Log.w(TAG, "onFailure: ");
            }
        });
    }

    /**
     * Fetches whether the user belongs to a team and, if so, stores its id and name. ops 1 also
     * opens the matching screen; ops 0 only updates the fields.
     */
    public void IsNoJionTeam(final Integer ops) {
        String url = BasUrl.BASURL + "api/Team/GetMyTeamDetailByUserId?userId=" + sharedPreferences.getString("phoneNameID", "");
        asyncClient.get(getActivity(), url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.w(TAG, "IsNoJionTeam: " + response.toString());
                if (statusCode == 200) {
                    try {
                        isjoin = response.getBoolean("IsJoinTeam");
                        Intent intent = new Intent();
                        if (isjoin) {
                            String teams = response.getString("Team");
                            // The Team value is read as a string and parsed again into an object.
                            JSONObject jteam = new JSONObject(teams);
                            Team_id = jteam.getString("Team_ID");
                            TeamName = jteam.getString("TeamName");
                            if (ops == 1) {
                                intent.setClass(getActivity(), BmMyTeamActivity.class);
                                intent.putExtra("TeamID", Team_id);
                                intent.putExtra("TeamName", TeamName);
                                // Passes the whitelist flag as it stands now; it stays false if
                                // the whitelist reply has not arrived yet.
                                intent.putExtra("IsWhitePerson", IsWhitePerson);
                                startActivity(intent);
                            }
                        } else {
                            if (ops == 1) {
                                intent.setClass(getActivity(), BmMyNoTeamActivity.class);
                                startActivity(intent);
                            }
                            // Clearing the id ensures a team the user left is no longer treated as
                            // their own when items are clicked.
                            Team_id = "";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.w(TAG, "IsNoJionTeam  :  onFailure ");
            }
        });
    }

    /**
     * Reloads page 1 on each resume, but only while the fragment is marked visible to the user.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume: ");
        Log.e(TAG, "fragmentIsVisible:   " + fragmentIsVisible);
        Log.e(TAG, "isDataLoding: " + isDataLoding);
        if (fragmentIsVisible) {
            pageNum = 1;
            GetRecommendTeam(1, 1);
        }
    }

    /**
     * Keeps the teams whose name, leader nickname, id or member count contains the trimmed keyword
     * as a case-sensitive substring, keeping their order. For example, "12" matches an id "A120"
     * or a count "12". The result always replaces the adapter and sets ISScan to 1, which stays
     * until message 0 rebinds the full list.
     */
    private void filterData(CharSequence s) {
        mKeyWord = s.toString().trim();
        lsout = new ArrayList<>();
        for (int i = 0; i < tjlist.size(); i++) {
            BmTJTeam bf = tjlist.get(i);
            String Tname = bf.getTeamName();
            String Nicname = bf.getNickName();
            String teamID = bf.getTeam_ID();
            String tnum = bf.getNum();
            if (Tname.contains(mKeyWord) || Nicname.contains(mKeyWord) || teamID.contains(mKeyWord) || tnum.contains(mKeyWord)) {
                lsout.add(bf);
            }
        }
        //对iview和data进行绑定
        adapter = new BmTeamListAdapter(getActivity(), lsout);
        listView.setAdapter(adapter);
        ISScan = 1;
    }


    /**
     * Posts the user id and reads IsSuccess as the whitelist flag. A whitelisted user does not see
     * the own-team button.
     */
    public void GetIsWhitePerson() {
        String url = BasUrl.BASURL + "api/Team/IsWhitePerson";
        RequestParams params = new RequestParams();
        params.put("UserId", sharedPreferences.getString("phoneNameID", ""));
        asyncClient.post(getActivity(), url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (statusCode == 200) {
                        IsWhitePerson = response.getBoolean("IsSuccess");
                        if (IsWhitePerson) {
                            tvright.setVisibility(View.GONE);
                        } else {
                            tvright.setVisibility(View.VISIBLE);
                        }
                    }
                    // Sent even when the status is not 200, so item clicks are still installed,
                    // with IsWhitePerson left at its previous value.
                    handler.sendEmptyMessage(2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Row adapter over a list reference it is handed, either tjlist or lsout. Its join button
     * calls back into the outer fragment's refresh methods.
     */
    public class BmTeamListAdapter extends BaseAdapter {
        private List<BmTJTeam> tjlist;
        private LayoutInflater layoutInflater;
        private RequestQueue queue;
        private ImageLoader imageLoader;
        private SharedPreferences sharedPreferences;

        public BmTeamListAdapter(Context context, List<BmTJTeam> tjlist) {
            this.tjlist = tjlist;
            this.layoutInflater = LayoutInflater.from(context);
            // Uses the application-wide Volley queue; each adapter instance builds its own
            // ImageLoader and BitmapCache.
            queue = BmMyApplication.getQueues();
            imageLoader = new ImageLoader(queue, new BitmapCache());
            sharedPreferences = context.getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
        }

        @Override
        public int getCount() {
            return tjlist.size();
        }

        @Override
        public Object getItem(int i) {
            return tjlist.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses recycled rows through the ViewHolder stored as the view tag, so every field and
         * visibility below must be set on each bind.
         */
        @SuppressLint("WrongConstant")
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder vh;
            if (view == null) {
                vh = new ViewHolder();
                view = layoutInflater.inflate(R.layout.team_item_layout, null);
                vh.Tname = (TextView) (view.findViewById(R.id.team_item_tvzhandui));
                vh.Tnickname = (TextView) (view.findViewById(R.id.team_item_tvduizhang));
                vh.Tnum = (TextView) (view.findViewById(R.id.team_item_tvchengyuan));
                vh.Tjifei = (TextView) (view.findViewById(R.id.team_item_tvjifen));
                vh.TPm = (TextView) (view.findViewById(R.id.item_team_ranking));
                vh.imgPm = (TextView) (view.findViewById(R.id.item_team_img_ranking));
                vh.ivheard = (BmImageView) view.findViewById(R.id.team_item_head);
                vh.btjoin = (Button) view.findViewById(R.id.team_item_btjoin);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            final BmTJTeam tjTeam = tjlist.get(i);
            String simg = tjTeam.getTeamIcon();
            // Loads the team icon from its URL through the ImageLoader and falls back to the
            // teamhead drawable on error.
            vh.ivheard.setImageUrl(simg, imageLoader);
            vh.ivheard.setErrorImageResId(R.drawable.teamhead);

            // Ranks "1", "2" and "3" each get their own background image in imgPm. Any other rank
            // is shown as text with a trailing dot, so "7" becomes "7.".
            if (tjTeam.getRank().equals("1")) {
                vh.imgPm.setVisibility(View.VISIBLE);
                vh.TPm.setVisibility(View.GONE);
                vh.imgPm.setBackgroundResource(R.drawable.jp);
            } else if (tjTeam.getRank().equals("2")) {
                vh.imgPm.setVisibility(View.VISIBLE);
                vh.TPm.setVisibility(View.GONE);
                vh.imgPm.setBackgroundResource(R.drawable.yp);
            } else if (tjTeam.getRank().equals("3")) {
                vh.imgPm.setVisibility(View.VISIBLE);
                vh.TPm.setVisibility(View.GONE);
                vh.imgPm.setBackgroundResource(R.drawable.tp);
            } else {
                vh.imgPm.setVisibility(View.GONE);
                vh.TPm.setVisibility(View.VISIBLE);
                vh.TPm.setText(tjTeam.getRank() + ".");
            }

            vh.Tname.setText(tjTeam.getTeamName());
            vh.Tnickname.setText(tjTeam.getNickName());
            vh.Tnum.setText(tjTeam.getNum());
            // Shows the integral score followed by the 分 suffix.
            vh.Tjifei.setText(tjTeam.getIntegral().toString() + "分");

            Integer stdus = tjTeam.getAddTeamStatus();
            // AddTeamStatus 0 hides the join button. Otherwise the button is shown, enabled and
            // given its background again, because a recycled row may carry an earlier state.
            if (stdus == 0) {
                vh.btjoin.setVisibility(View.GONE);
            } else {
                vh.btjoin.setVisibility(View.VISIBLE);
                vh.btjoin.setEnabled(true);
                vh.btjoin.setBackgroundResource(R.drawable.btteam_join);
            }

            final View finalView = view;
            // The listener is replaced on every bind, so a recycled row applies to the team it
            // currently shows.
            vh.btjoin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (NoDoubleClick.isFastDoubleClick()) {
                        return;
                    }
                    PersonApplyJoinTeam(tjTeam.getTeam_ID());
                    // Requests a redraw of the row from the click.
                    finalView.postInvalidate();
                }
            });

            return view;
        }

        public class ViewHolder {
            TextView Tname, Tnickname, Tnum, Tjifei, TPm, imgPm;
            BmImageView ivheard;
            Button btjoin;
        }

        /**
         * Sends a Volley JSON POST asking for the user to join the given team and shows the
         * server's ResponseMessage whether the request succeeded or not.
         */
        public void PersonApplyJoinTeam(String teamid) {
            String url = BasUrl.BASURL + "api/Team/PersonApplyJoinTeam";
            JSONObject object = new JSONObject();
            try {
                object.put("UserId", sharedPreferences.getString("phoneNameID", ""));
                object.put("TeamId", teamid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, url, object, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        boolean issuccess = jsonObject.getBoolean("IsSuccess");
                        if (issuccess) {
                            // On success, the rows are cleared right away and then rebuilt from
                            // page 1, while IsNoJionTeam updates the own-team id so a later tap on
                            // the joined team can open its chat.
                            tjlist.clear();
                            notifyDataSetChanged();
                            pageNum = 1;
                            GetRecommendTeam(pageNum, 1);
                            IsNoJionTeam(0);
                            Toast.makeText(context, jsonObject.getString("ResponseMessage"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, jsonObject.getString("ResponseMessage"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(context, R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
                }
            });
            // Volley delivers both listeners on the main thread, so the toasts and list changes
            // above run there.
            BmMyApplication.getQueues().add(jsonObjectRequest);
        }
    }
}

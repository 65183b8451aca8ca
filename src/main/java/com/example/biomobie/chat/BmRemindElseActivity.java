/*
 * Lets the user pick one member of a team or family group, excluding the current user, and returns
 * that member's name and ID to the calling screen. onCreate reads TeamID, GroupId and Type from
 * the launching intent and calls GetIsWhitePerson. That request's callback picks one of three
 * loaders: getmyinfo, GetMyTeamDetail or GetFamliyTeamDetail. Each loader appends parsed members
 * to listteam and binds a new RemindAdapter over it. The search box rebuilds a filtered copy of
 * listteam on every text change, and tapping a row ends the activity with RESULT_OK.
 */
package com.example.biomobie.chat;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.biomobie.R;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BitmapCache;
import com.example.biomobie.myutils.thecustom.BmImageView;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.po.RemindElse;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stored user ID in the "phoneNameID" preferences is read by every request and also used to
 * leave the current user out of the list.
 */
public class BmRemindElseActivity extends BasActivity {
    private ListView listView;
    private RadioButton radioButton;
    private TextView tvcancel, tvleft;
    private EditText editText;
    /**
     * Holds the trimmed search text; filterData and afterTextChanged both write the same value.
     */
    private String mKeyWord = "";
    private SharedPreferences sharedPreferences;
    /**
     * Full member list shared by all three loaders, which only append to it; filterData reads it
     * but never changes it.
     */
    private List<RemindElse> listteam = new ArrayList<RemindElse>();
    /**
     * Filtered subset, replaced with a fresh list on every text change.
     */
    private List<RemindElse> lsout;
    private AsyncHttpClient asyncHttpClient;
    /**
     * Read from the launching intent. Type equal to "1" selects the team loaders, and any other
     * value selects the family loader.
     */
    private String TeamID, GroupID, Type;
    /**
     * Set from the "IsSuccess" field of the whitelist response; it decides which team loader runs.
     */
    private boolean IsWhitePerson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remindelse_layout);
        tvleft = (TextView) findViewById(R.id.btleft);
        listView = (ListView) findViewById(R.id.remind_listview);
        editText = (EditText) findViewById(R.id.family_sech);
        radioButton = (RadioButton) findViewById(R.id.eted);
        tvcancel = (TextView) findViewById(R.id.etsan_cancel);
        asyncHttpClient = new AsyncHttpClient();
        // The preferences file and the key inside it are both named "phoneNameID"; a missing ID
        // falls back to an empty string in every request.
        sharedPreferences = getSharedPreferences("phoneNameID",
                Context.MODE_PRIVATE);
        Intent intent = getIntent();
        TeamID = intent.getStringExtra("TeamID");
        GroupID = intent.getStringExtra("GroupId");
        Type = intent.getStringExtra("Type");
        // Must run after the extras are read, because its callback reads Type, TeamID and GroupID;
        // the callback calls Type.equals, so the "Type" extra is expected to be present.
        GetIsWhitePerson();
        tvleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BmRemindElseActivity.this.finish();
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs on any focus change, gain or loss: it swaps the radio button for the cancel
                // label and puts the search icon on the left of the field.
                radioButton.setVisibility(View.GONE);
                tvcancel.setVisibility(View.VISIBLE);
                Drawable drawable = getResources().getDrawable(R.drawable.etscan);
                // A drawable passed to setCompoundDrawables needs explicit bounds, otherwise it is
                // not drawn.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                editText.setCompoundDrawables(drawable, null, null, null);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on every keystroke and replaces the list's adapter each time.
                filterData(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mKeyWord = s.toString().trim();
            }
        });
        tvcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing focus fires the focus listener, which hides the radio button again, so
                // the visibility resets below must come after this call. Setting null text fires
                // onTextChanged with empty text, and filterData then shows every member again.
                editText.clearFocus();
                editText.setText(null);
                radioButton.setVisibility(View.VISIBLE);
                tvcancel.setVisibility(View.GONE);
                editText.setCompoundDrawables(null, null, null, null);
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }


    /**
     * Matching is a case-sensitive substring test on the nickname after trimming. For example, the
     * keyword " an " becomes "an", which matches "Joan" but not "Anna". An empty keyword matches
     * every member.
     */
    private void filterData(CharSequence keyword) {
        mKeyWord = keyword.toString().trim();
        lsout = new ArrayList<RemindElse>();
        for (int i = 0; i < listteam.size(); i++) {
            RemindElse remind = listteam.get(i);
            String name = remind.getNikName();
            if (name.contains(mKeyWord)) {
                lsout.add(remind);
            }
        }

        // A new adapter is set on each call rather than updating the existing one; it wraps lsout,
        // so the full list in listteam stays unchanged.
        RemindAdapter bmMeFamilyAdapter = new RemindAdapter(BmRemindElseActivity.this, lsout);
        listView.setAdapter(bmMeFamilyAdapter);
    }

    /**
     * 获取群成员
     */
    public void GetMyTeamDetail() {
        // GET request keyed only by the current user's ID; it is used for the team case when the
        // user is not whitelisted.
        String url = BasUrl.BASURL + "api/Team/GetMyTeamDetailByUserId?userId="
                + sharedPreferences.getString("phoneNameID", "");
        asyncHttpClient.get(this, url,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        if (statusCode == 200) {
                            try {
                                // getString also returns non-string values as text, so this parse
                                // works whether "TeamPerson" arrives as a JSON array or as a
                                // string holding one.
                                String tps = response.getString("TeamPerson");
                                JSONArray jsonArray = new JSONArray(tps);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jtps = jsonArray.getJSONObject(i);
                                    RemindElse remindElse = new RemindElse();
                                    remindElse.setHeadPortrait(jtps.getString("HeadPortrait"));
                                    remindElse.setNikName(jtps.getString("NickName"));
                                    remindElse.setPersonID(jtps.getString("TeamPersonnelID"));
                                    remindElse.setGroupID(jtps.getString("TeamVGUID"));
                                    remindElse.setISWhiteUser(jtps.getString("ISWhiteUser"));
                                    remindElse.setWhiteUserType(jtps.getString("WhiteUserType"));
                                    // Leaves out the current user by comparing each member's
                                    // personnel ID with the stored ID.
                                    if (!remindElse.getPersonID().equals(sharedPreferences.getString("phoneNameID", ""))) {
                                        listteam.add(remindElse);
                                    }
                                }
                                // The adapter wraps listteam itself, so the full list is shown
                                // until the user types a search.
                                RemindAdapter chatTeamAdapter = new RemindAdapter(BmRemindElseActivity.this, listteam);
                                listView.setAdapter(chatTeamAdapter);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 获取家庭成员
     */
    public void GetFamliyTeamDetail(String groupid) {
        // Family members are loaded with a Volley POST that carries a JSON body holding the user
        // ID and the family group ID.
        String url = BasUrl.BASURL + "api/FamliyTeam/GetFamliyTeamDetail";
        JSONObject jsonObject = new JSONObject();
        try {
            // put can only throw here for a null key, so the body is normally complete.
            jsonObject.put("UserId", sharedPreferences.getString("phoneNameID", ""));
            jsonObject.put("FamliyTeamId", groupid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Volley delivers this listener on the main thread, so the list view can be updated
        // directly.
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String FamliyTeamPersonList = jsonObject.getString("FamliyTeamPersonList");
                    JSONArray jsonArray = new JSONArray(FamliyTeamPersonList);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject per = jsonArray.getJSONObject(i);
                        RemindElse remindElse = new RemindElse();
                        remindElse.setHeadPortrait(per.getString("HeadPortrait"));
                        // Family entries map "Name" and "ID" into the same fields; the whitelist
                        // fields stay unset, so the adapter shows no badge for them.
                        remindElse.setNikName(per.getString("Name"));
                        remindElse.setPersonID(per.getString("ID"));
                        if (!remindElse.getPersonID().equals(sharedPreferences.getString("phoneNameID", ""))) {
                            listteam.add(remindElse);
                        }
                    }
                    RemindAdapter remindAdapter = new RemindAdapter(BmRemindElseActivity.this, listteam);
                    listView.setAdapter(remindAdapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Failures are ignored, so the list stays empty when the request fails.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        // The request goes on the application-wide Volley queue, the same queue the adapter uses
        // for images.
        BmMyApplication.getQueues().add(jsonObjectRequest);
    }

    /**
     * 按群ID获取群成员（不含自己）
     */
    public void getmyinfo(String TeamID) {
        // Used for the team case when the user is whitelisted: a form POST with the user ID and
        // team ID, parsed the same way as GetMyTeamDetail.
        String url = BasUrl.BASURL + "api/Team/GetTeamDetailByTeamId";
        RequestParams params = new RequestParams();
        params.put("UserId", sharedPreferences.getString("phoneNameID", ""));
        params.put("TeamId", TeamID);
        asyncHttpClient.post(this, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (statusCode == 200) {
                    try {

                        String tps = response.getString("TeamPerson");
                        JSONArray jsonArray = new JSONArray(tps);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jtps = jsonArray.getJSONObject(i);
                            RemindElse remindElse = new RemindElse();
                            remindElse.setHeadPortrait(jtps.getString("HeadPortrait"));
                            remindElse.setNikName(jtps.getString("NickName"));
                            remindElse.setPersonID(jtps.getString("TeamPersonnelID"));
                            remindElse.setGroupID(jtps.getString("TeamVGUID"));
                            remindElse.setISWhiteUser(jtps.getString("ISWhiteUser"));
                            remindElse.setWhiteUserType(jtps.getString("WhiteUserType"));
                            if (!remindElse.getPersonID().equals(sharedPreferences.getString("phoneNameID", ""))) {
                                listteam.add(remindElse);
                            }
                        }
                        RemindAdapter chatTeamAdapter = new RemindAdapter(BmRemindElseActivity.this, listteam);
                        listView.setAdapter(chatTeamAdapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 是否是白名单用户
     */
    public void GetIsWhitePerson() {
        // Entry point for loading: this form POST only checks the whitelist status, and its
        // callback starts exactly one member loader.
        String url = BasUrl.BASURL + "api/Team/IsWhitePerson";
        RequestParams params = new RequestParams();
        params.put("UserId", sharedPreferences.getString("phoneNameID", ""));
        asyncHttpClient.post(this, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (statusCode == 200) {
                    try {
                        // Worked cases: Type "1" with IsSuccess true calls getmyinfo(TeamID); Type
                        // "1" with false calls GetMyTeamDetail(); Type "2" calls
                        // GetFamliyTeamDetail(GroupID) whatever the flag is.
                        IsWhitePerson = response.getBoolean("IsSuccess");
                        if (Type.equals("1")) {
                            if (IsWhitePerson) {
                                getmyinfo(TeamID);
                            } else {
                                GetMyTeamDetail();
                            }
                        } else {
                            GetFamliyTeamDetail(GroupID);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Adapter over a member list; it draws the avatar, the name and an optional role badge, and
     * returns the chosen member on tap.
     */
    class RemindAdapter extends BaseAdapter {
        private List<RemindElse> listperson;
        private RequestQueue queue;
        private ImageLoader imageLoader;
        // 用来初始化item xml
        private LayoutInflater layoutInflater;
        private Context context;
        private Intent intent;

        public RemindAdapter(Context pcontext, List<RemindElse> p_listperson) {
            this.context = pcontext;
            this.listperson = p_listperson;
            queue = BmMyApplication.getQueues();
            // A new ImageLoader and BitmapCache are created with each adapter, and filtering
            // creates a new adapter on every keystroke.
            imageLoader = new ImageLoader(queue, new BitmapCache());
            layoutInflater = LayoutInflater.from(pcontext);
            intent = new Intent();

        }

        @Override
        public int getCount() {
            return listperson.size();
        }

        @Override
        public Object getItem(int position) {
            return listperson.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycles row views through a tagged holder, so findViewById runs only when a row is
            // first inflated.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = layoutInflater
                        .inflate(R.layout.chatall_item_layout, null);
                holder.tohead = (BmImageView) convertView
                        .findViewById(R.id.chatitem_head);
                holder.name = (TextView) convertView
                        .findViewById(R.id.chatitem_name);
                holder.tvcount = (TextView) convertView.findViewById(R.id.tvcount);
                holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.linfamilymessage);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final RemindElse remindElse = listperson.get(position);
            // The badge is reset first because a recycled row may still show the previous member's
            // badge.
            holder.tvcount.setVisibility(View.GONE);
            holder.tvcount.setText("");
            // The badge appears only when both whitelist fields are set and ISWhiteUser is "1".
            // Type "0" shows the doctor label and type "1" the counselor label. Any other type
            // leaves the badge visible with empty text.
            if (remindElse.getISWhiteUser() != null && remindElse.getWhiteUserType() != null) {
                if (remindElse.getISWhiteUser().equals("1")) {
                    holder.tvcount.setVisibility(View.VISIBLE);
                    if (remindElse.getWhiteUserType().equals("0")) {
                        holder.tvcount.setText(getString(R.string.string_doctor));
                        holder.tvcount.setBackground(context.getResources().getDrawable(R.drawable.members));
                    } else if (remindElse.getWhiteUserType().equals("1")) {
                        holder.tvcount.setText(getString(R.string.string_counselor));
                        holder.tvcount.setBackground(context.getResources().getDrawable(R.drawable.message));
                    }
                } else if (remindElse.getISWhiteUser().equals("0")) {
                    holder.tvcount.setVisibility(View.GONE);
                }
            }


            // Loads the avatar from its URL through the adapter's ImageLoader, falling back to the
            // default head drawable on error.
            holder.tohead.setImageUrl(remindElse.getHeadPortrait(), imageLoader);
            holder.tohead.setErrorImageResId(R.drawable.head);
            holder.name.setText(remindElse.getNikName());
            // Tapping a row returns "Name" and "PersonID" to the caller with RESULT_OK and closes
            // this screen.
            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("Name", remindElse.getNikName());
                    intent.putExtra("PersonID", remindElse.getPersonID());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            return convertView;
        }

        // 用来描述一个对象的视图
        public class ViewHolder {

            private RelativeLayout relativeLayout;
            public BmImageView tohead;
            public TextView name;
            public TextView tvcount;
        }

    }


}

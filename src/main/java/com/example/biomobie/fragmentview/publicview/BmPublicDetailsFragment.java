/*
 * Shows one welfare activity's progress as two circular gauges and two text labels. onCreateView
 * binds the views and starts a POST request for the activity's situation. The JSON reply is copied
 * into the shared model pm, and a message with what 0 tells the handler to draw the gauges and
 * labels from pm. The user id comes from the private preferences file and key both named
 * phoneNameID.
 */
package com.example.biomobie.fragmentview.publicview;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.biomobie.R;
import com.example.biomobie.myutils.thecustom.CircleProgress_1View;
import com.example.biomobie.po.PublicWelfareActivitySituationModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

//公益活动公益里程数/帮助老人数界面
public class BmPublicDetailsFragment extends Fragment {
    /**
     * Written by the response callback and later read by the handler, which only runs after that
     * write has sent its message.
     */
    private PublicWelfareActivitySituationModel pm = new PublicWelfareActivitySituationModel();
    private CircleProgress_1View cmk, cold;
    private Context context;
    private String PublicWelfareActivitiesID;
    private TextView tvmk, tvold;
    private AsyncHttpClient asyncHttpClient;
    private Handler handler;
    private SharedPreferences sharedPreferences;

    public BmPublicDetailsFragment() {
    }

    /**
     * Stores the activity id that is sent with the request; the no-arg constructor leaves both it
     * and context null.
     */
    public BmPublicDetailsFragment(Context context, String PublicWelfareActivitiesID) {
        super();
        this.context = context;
        this.PublicWelfareActivitiesID = PublicWelfareActivitiesID;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.public_details_view_layout, container, false);
        asyncHttpClient = new AsyncHttpClient();
        sharedPreferences = getActivity().getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
        cmk = view.findViewById(R.id.hch_mk_pro);
        cold = view.findViewById(R.id.hch_old_pro);
        tvmk = view.findViewById(R.id.hch_mk);
        tvold = view.findViewById(R.id.hch_old);
        // The request is asynchronous, so its reply arrives after this method returns, by which
        // time handler below is already assigned.
        GetPublicWelfareActivitySituation(PublicWelfareActivitiesID);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // isAdded guards the getString calls, which need the fragment to be attached to a
                // context.
                if (msg.what == 0 && isAdded()) {
                    try {

                        // Both gauges use a 0 to 100 scale, so RunMileage and RescueOldMan are
                        // drawn directly against a maximum of 100.
                        cmk.setMaxProgress(100);
                        cmk.setmTxtHint2(getString(R.string.string_run_mileage));
                        cmk.setColor(0xFFBCDD8A);
                        cmk.setProgress(pm.getRunMileage());


                        cold.setMaxProgress(100);
                        cold.setmTxtHint2(getString(R.string.stirng_help_oldman_num));
                        cold.setColor(0xFF9B17B5);
                        cold.setProgress(pm.getRescueOldMan());

                        // Each remaining amount is shown as the number followed by a unit string,
                        // e.g. RestKilometers 12 gives 12 and then the km text.
                        tvmk.setText(pm.getRestKilometers() + getString(R.string.string_km));
                        tvold.setText(pm.getRestOldMan() + getString(R.string.string_people));
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }

        };

        return view;
    }

    public void GetPublicWelfareActivitySituation(String PublicWelfareActivitiesID) {
        String url = BasUrl.BASURL + "api/PublicWelfareActivity/GetPublicWelfareActivitySituation";
        RequestParams params = new RequestParams(); // 创建用于封装请求数据的“map”的第三方类
        // An empty user id is sent when no id is stored.
        params.put("UserId", sharedPreferences.getString("phoneNameID", ""));
        params.put("PublicWelfareActivitiesID", PublicWelfareActivitiesID);
        System.out.println("params：" + params.toString());
        asyncHttpClient.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jm) {
                super.onSuccess(statusCode, headers, jm);
                // Only a 200 reply with the fragment still attached updates pm; a missing key
                // makes getInt throw, which leaves pm partly updated and sends no message.
                if (statusCode == 200 && isAdded()) {
                    try {
                        System.out.println(getString(R.string.string_activity_basic_info) + jm.toString());
                        pm.setPublicWelfareActivitiesID(jm.getString("PublicWelfareActivitiesID"));
                        pm.setRunMileage(jm.getInt("RunMileage"));
                        pm.setRestKilometers(jm.getInt("RestKilometers"));
                        pm.setRescueOldMan(jm.getInt("RescueOldMan"));
                        pm.setRestOldMan(jm.getInt("RestOldMan"));
                        handler.sendEmptyMessage(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}

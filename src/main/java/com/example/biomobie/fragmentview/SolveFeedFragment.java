/*
 * Shows a pre-repair checklist for the R7 device and a button that opens RepairR7Activity. The
 * title and the step list are joined with br tags and rendered through Html.fromHtml, so each
 * break becomes a line break in the TextView.
 */
package com.example.biomobie.fragmentview;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.biomobie.R;
import com.example.biomobie.RepairR7Activity;

public class SolveFeedFragment extends Fragment {

    private TextView tips;
    private String title = "R7修复前请确认";
    private String content = "1.确保手机蓝牙功能已开启<br/><br/>" +
            "2.确保R7设备电源已打开,并在修复过程中一直保持开启状态<br/><br/>" +
            "3.确保已打开电源的R7设备放置在手机附近<br/><br/>" +
            "以上步骤完成后请点击以下按钮开始修复";

    private TextView sure_btn_solve_feed;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_solve_feed, container, false);

        // initView must run first, because initEvents attaches the listener to the button that
        // initView looks up.
        initView(v);
        initEvents();
        return v;
    }

    private void initView(View v) {
        tips = v.findViewById(R.id.solve_tips);
        sure_btn_solve_feed = v.findViewById(R.id.bt_sure_solve_feed);
        // Two br tags put a blank line between the title and the first step, matching the spacing
        // between the steps.
        String c = title + "<br/><br/>" + content;
        tips.setText(Html.fromHtml(c));
    }

    private void initEvents() {
        sure_btn_solve_feed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), RepairR7Activity.class));
            }
        });
    }
}

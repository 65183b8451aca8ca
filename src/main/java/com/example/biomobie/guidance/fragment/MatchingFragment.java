/*
 * Shows the waiting screen while the device is being bound. It has a white water-wave animation, a
 * title and a checklist about Bluetooth and phone proximity, rendered from HTML. Only the
 * customer-service button is wired, and it forwards to the listener. Nothing on this screen
 * advances the guide by itself.
 */
package com.example.biomobie.guidance.fragment;

import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.biomobie.R;
import com.example.biomobie.myutils.thecustom.WaterWaveView;

public class MatchingFragment extends GuidanceBaseFragment {
    private TextView mTextView;
    /**
     * The br tags become line breaks because initView passes this through Html.fromHtml.
     */
    private String show_tips = "请确认:<br/>1.本人手机蓝牙功能已开启<br/>2.设备放置于本人手机附近";
    private WaterWaveView mWaterWaveView;
    private Button call_service;
    private String show_titles = "设备绑定中...";
    private TextView show_title;

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_matching;
    }

    @Override
    protected void initView(View view) {
        mTextView = view.findViewById(R.id.show_tips);
        show_title = view.findViewById(R.id.show_title);
        call_service = view.findViewById(R.id.kefu);
        mWaterWaveView = (WaterWaveView) view.findViewById(R.id.imageButton2);
        mWaterWaveView.setWaveColor(Color.WHITE);
        mTextView.setText(Html.fromHtml(show_tips));
        show_title.setText(Html.fromHtml(show_titles));
        call_service.setOnClickListener(this);
    }

    /**
     * Only the kefu button has this listener, so it is the only case handled.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kefu:
                mListener.callService();
                break;
        }
    }

}

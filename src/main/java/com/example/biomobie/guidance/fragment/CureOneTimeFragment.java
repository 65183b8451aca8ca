/*
 * Shows the one-time treatment instructions as two HTML texts whose inline images are looked up as
 * resource ids. Its two buttons hand control back to the hosting flow: next_step moves on to the
 * following step and kefu asks for customer service.
 */
package com.example.biomobie.guidance.fragment;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.biomobie.R;
import com.example.biomobie.myutils.utils.DensityUtil;

public class CureOneTimeFragment extends GuidanceBaseFragment {
    private TextView first_step;
    private TextView last_step;
    private Button next_step;
    /**
     * The ImageGetter below reads each img src in these strings as a numeric drawable resource id,
     * so every src must be a valid id.
     */
    private String firstStepText = "1.按R7电源键“ <img src=\"2131558408\"> ”方形灯点亮。" +
            "<p>2.按R7启动治疗键“ <img src=\"2131558401\"> ”心形灯点亮，此时R7设备开始治疗，每次疗程8分钟。</p>";
    private String lastStepText = "3.当设备发出提示音，或心形灯变为方形灯或熄灭。代表本次治疗结束。" +
            "\n<p>4.治疗时无需打开APP，治疗结束后，按R7电源键“ <img src=\"2131558408\"> ”保持R7亮灯。同时打开APP，系统将自动为您同步治疗步数。</p>";
    private Button call_service;

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_cure_one_time;
    }

    @Override
    protected void initView(View view) {
        first_step = (TextView) view.findViewById(R.id.first_step);
        last_step = (TextView) view.findViewById(R.id.last_step);
        next_step = (Button) view.findViewById(R.id.next_step);

        next_step.setOnClickListener(this);
         Html.ImageGetter imageGetter=new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                 // parseInt throws NumberFormatException for any src that is not a decimal
                 // integer, and getDrawable fails for an id that has no resource.
                 int id=Integer.parseInt(source);//根据得到图片id获取图片
                 Drawable drawable=getResources().getDrawable(id);
                 //图片大小固定为20dp
                 drawable.setBounds(0,0,(int)DensityUtil.dip2px(getActivity(), 20),(int)DensityUtil.dip2px(getActivity(), 20));
                 return drawable;
             }
         };
        // Html.fromHtml calls the ImageGetter for each img tag and places the returned 20dp
        // drawable inline in the text.
        first_step.setText(Html.fromHtml(firstStepText,imageGetter,null));
        last_step.setText(Html.fromHtml(lastStepText,imageGetter,null));

        call_service = (Button) view.findViewById(R.id.kefu);
        call_service.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Both buttons only delegate to mListener, inherited from GuidanceBaseFragment; this
        // fragment keeps no flow state of its own.
        switch (v.getId()) {
            case R.id.kefu:
                mListener.callService();
                break;
            case R.id.next_step:
                mListener.onFragmentNextStep();
                break;
        }

    }




}

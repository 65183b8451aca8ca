/*
 * Shows the unboxing and power-on steps for the device. It picks the text by the equipment kind
 * stored in shared preferences under "equipmentkindone". The new-equipment branch renders plain
 * HTML steps and swaps the illustration image. The old-equipment branch renders HTML with an
 * inline image that an ImageGetter supplies. Both buttons forward to the hosting listener, one to
 * advance the guide and one to contact customer service.
 */
package com.example.biomobie.guidance.fragment;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.biomobie.R;
import com.example.biomobie.myutils.utils.DensityUtil;
import com.example.biomobie.utils.SharedPreferencesUtils;

public class GetoutR7EquipmentFragment extends GuidanceBaseFragment {

    private TextView tvTips;
    /**
     * The img tag's src is not a file name. The ImageGetter in initView parses it with
     * Integer.parseInt and loads it as a drawable resource id, so it must stay a decimal integer.
     */
    private String tips = "1.请从产品盒中取出R7设备<p>　● 按R7电源键“ " +
            "<img src=\"2131558408\"> " +
            "”点亮方形灯。</p>　● R7开机后置于手机附近。<br/><br/></div>" +
            "<p>2.确保手机蓝牙功能已开启。</p>" +
            "<p>3.系统自动帮助您进行R7设备匹配。</p>";

    private String tipsNew = "<p>1.请从产品盒中取出设备</p>" +
            "<p>2.打开本人手机蓝牙功能</p>" +
            "<p>3.将设备置于手机附近</p>" +
            "<p>4.按住设备“开关键”3秒此时设备上的绿灯圈快闪</p>" +
            "<p>5.请点击下一步，系统将自动帮您完成设备绑定。</p>";
    private Button mNextStep;
    private ImageView img;
    private Button call_service;

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_get_out_r7_equipment;
    }

    @Override
    protected void initView(View view) {
        tvTips = view.findViewById(R.id.text_tips);
        img = view.findViewById(R.id.img);
        Html.ImageGetter imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // Throws NumberFormatException if an img src is not an integer. Only the
                // old-equipment text contains an img tag, so only that branch reaches this getter.
                int id = Integer.parseInt(source);
                Drawable drawable = getResources().getDrawable(id);
                // Html.fromHtml draws the returned drawable at its bounds, so they are set here to
                // a 20dp square converted to pixels for the current screen density.
                drawable.setBounds(0, 0, (int) DensityUtil.dip2px(getActivity(), 20), (int) (DensityUtil.dip2px(getActivity(), 20)));
                return drawable;
            }
        };
        // If the stored value is neither "newequipment" nor "oldequipment", including the empty
        // default, neither branch runs and the layout's own text and image stay.
        String equipmentkind = (String) SharedPreferencesUtils.getParam(getActivity(), "equipmentkindone", "");
        if ("newequipment".equals(equipmentkind)) {
            tvTips.setText(Html.fromHtml(tipsNew));
            img.setImageResource(R.mipmap.r7_power_new1);
        } else if ("oldequipment".equals(equipmentkind)) {
            // Only the old-equipment branch clears the text view's background before setting the
            // text with its inline image.
            tvTips.setBackground(null);
            tvTips.setText(Html.fromHtml(tips, imageGetter, null));
        }

        mNextStep = (Button) view.findViewById(R.id.btn_next_step);
        call_service = view.findViewById(R.id.kefu);
        call_service.setOnClickListener(this);
        mNextStep.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next_step:
                mListener.onFragmentNextStep();
                break;
            case R.id.kefu:
                mListener.callService();
                break;
        }
    }

}

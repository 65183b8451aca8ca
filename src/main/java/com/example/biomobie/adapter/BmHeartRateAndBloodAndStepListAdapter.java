/*
 * Fills a list with date and value rows for one of four health readings (blood pressure, heart
 * rate, sleep or steps), chosen once by the type passed to the constructor. That type decides
 * which item layout getSureView inflates and which bean class setDatas casts each list element to,
 * so the list must hold only beans that match the type. getView inflates a row only when no
 * recycled view is offered and caches its two text views in a ViewHolder tag. It then rebinds both
 * texts for the position on every call.
 */
package com.example.biomobie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.biomobie.R;
import com.example.biomobie.po.BmHeartBloodMonthListBean;
import com.example.biomobie.po.BmHeartRateMonthListBean;
import com.example.biomobie.po.BmHeartSleepMonthListBean;
import com.example.biomobie.po.BmHeartStepMonthListBean;

import java.util.List;

/**
 * @description values适配器
 */

public class BmHeartRateAndBloodAndStepListAdapter<T> extends BaseAdapter{

    //血压的适配
    public static final int BLOOD_PRESSURE_TYPE = 0;
    //心率的适配
    public static final int HEART_RATE_TYPE = 1;
    //睡眠的适配
    public static final int HEALTHY_SLEEP_TYPE = 2;
    //步数的适配
    public static final int HEALTHY_RUN_TYPE = 3;

    /**
     * The caller's list is kept by reference and read in place, so changes made to it show after
     * the list refreshes.
     */
    private List<T> list;
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Fixed at construction, so every row of one adapter uses the same layout and bean class.
     */
    private int type = BLOOD_PRESSURE_TYPE;

    private static final int VIEW_TYPE_COUNT = 4;

    public BmHeartRateAndBloodAndStepListAdapter(List<T> list, Context mContext, int type) {
        this.list = list;
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.type = type;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getType() {
        return type;
    }

    /**
     * Reports one view type for each of the four type constants.
     */
    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // The layout depends on the adapter-wide type, and getSureView returns null for any
            // value other than the four constants, so type must be one of them.
            convertView = getSureView(getType());

            viewHolder = new ViewHolder();
            viewHolder.date = (TextView) convertView.findViewById(R.id.itemxl_date);
            viewHolder.value = (TextView) convertView.findViewById(R.id.itemxl_value);

            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Runs for new and recycled rows alike, so both text views are overwritten on every bind.
        setDatas(viewHolder, position);

        return convertView;
    }

    private void setDatas(ViewHolder viewHolder, int position) {
        switch (getType()) {
            case BLOOD_PRESSURE_TYPE:
                // The cast succeeds only when the list holds BmHeartBloodMonthListBean items.
                // Value2 goes before the slash, so a value2 of 120 and a value1 of 80 show as
                // "120/80".
                BmHeartBloodMonthListBean bmHeartBloodMonthListBean = (BmHeartBloodMonthListBean) list.get(position);
                viewHolder.date.setText("" + bmHeartBloodMonthListBean.getUpdateTime());
                viewHolder.value.setText(bmHeartBloodMonthListBean.getHealthDatavalue2() + "/" + bmHeartBloodMonthListBean.getHealthDatavalue1());

                break;
            case HEART_RATE_TYPE:

                BmHeartRateMonthListBean bmHeartRateMonthListBean = (BmHeartRateMonthListBean) list.get(position);
                viewHolder.date.setText("" + bmHeartRateMonthListBean.getUpdateTime());
                viewHolder.value.setText("" + bmHeartRateMonthListBean.getHealthDatavalue1());

                break;
            case HEALTHY_SLEEP_TYPE:

                BmHeartSleepMonthListBean bmHeartSleepMonthListBean = (BmHeartSleepMonthListBean) list.get(position);
                // Sleep rows take their date from getDate, unlike the other three types, which use
                // getUpdateTime.
                viewHolder.date.setText("" + bmHeartSleepMonthListBean.getDate());

                //转换为时分
                viewHolder.value.setText("" + getMinute2HourMinute(bmHeartSleepMonthListBean.getHealthDatavalue1()));

                break;
            case HEALTHY_RUN_TYPE:

                BmHeartStepMonthListBean bmHeartStepMonthListBean = (BmHeartStepMonthListBean) list.get(position);
                viewHolder.date.setText("" + bmHeartStepMonthListBean.getUpdateTime());
                viewHolder.value.setText("" + bmHeartStepMonthListBean.getHealthDatavalue1());

                break;

        }
    }

    /**
     * Splits a count of seconds into whole hours and leftover whole minutes and drops any
     * remaining seconds. For example, 5000 gives 5000/60/60 = 1 hour and 5000/60 - 1*60 = 83 - 60
     * = 23 minutes, so the result is "1小时23分".
     */
    private String getMinute2HourMinute(int sec) {
        //获取秒数有多少小时
        int hour = sec/60/60;
        //获取剩余分钟
        int minu = sec/60 - hour*60;

        return hour + "小时" + minu + "分";
    }

    private View getSureView(int type) {
        View view = null;
        switch (type) {
            case BLOOD_PRESSURE_TYPE:
                // Each case maps one type constant to its own row layout, which is inflated
                // without a parent.
                view = mInflater.inflate(R.layout.item_xy_layout,null);
                break;
            case HEART_RATE_TYPE:
                view = mInflater.inflate(R.layout.item_xl_layout,null);
                break;
            case HEALTHY_SLEEP_TYPE:
                view = mInflater.inflate(R.layout.item_sleep_layout,null);
                break;
            case HEALTHY_RUN_TYPE:
                view = mInflater.inflate(R.layout.item_run_layout,null);
                break;
        }

        return view;
    }

    /**
     * Caches the two text views that are looked up once per inflated row and stored as that row's
     * tag.
     */
    public class ViewHolder {
        public TextView date;
        public TextView value;
    }
}

/*
 * Renders InsuranceBean rows for the insurance list and reuses row views through a ViewHolder tag.
 * The list is held by reference, so the owning activity changes it in place and calls
 * notifyDataSetChanged. Each time getView runs, it reads the bean at that position and sets every
 * text and colour, so a recycled row never keeps values from its previous bean.
 */
package com.example.biomobie.insurance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.biomobie.R;
import com.example.biomobie.insurance.bean.InsuranceBean;

import java.text.DecimalFormat;
import java.util.List;

public class InsuranceListAdapter extends BaseAdapter {
    /**
     * This is the caller's list, shared and not copied.
     */
    private List<InsuranceBean> mInsuranceBeanList;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    DecimalFormat decimalFormat = new DecimalFormat(".00");
    public InsuranceListAdapter(List<InsuranceBean> insuranceBeanList, Context context) {
        mInsuranceBeanList = insuranceBeanList;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mInsuranceBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return mInsuranceBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null){
            // The first use of a row inflates the layout and looks up all six text views once;
            // later binds take them from the tag.
            convertView = mLayoutInflater.inflate(R.layout.item_insurance_list_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.projectName = (TextView)convertView.findViewById(R.id.project_name);
            viewHolder.r7_seri = (TextView)convertView.findViewById(R.id.r7_seri);
            viewHolder.service_time = (TextView)convertView.findViewById(R.id.service_time);
            viewHolder.rate_time = (TextView)convertView.findViewById(R.id.rate_time);
            viewHolder.statand_integral = (TextView)convertView.findViewById(R.id.statand_integral);
            viewHolder.insurance_status = (TextView)convertView.findViewById(R.id.insurance_status);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        InsuranceBean bean = mInsuranceBeanList.get(position);
        viewHolder.projectName.setText(bean.getProjectName());
        viewHolder.r7_seri.setText(bean.getR7SerialNumber());
        // Joins the two date strings, unchanged, around " 至 ".
        viewHolder.service_time.setText(bean.getServerStartDate() + " 至 " + bean.getServerEndDate());
        // An integer is joined with a unit suffix; for example, RequirementUseTimes 3 gives
        // "3次/日".
        viewHolder.rate_time.setText(bean.getRequirementUseTimes() + "次/日");
        viewHolder.statand_integral.setText(bean.getStandardIntegral() + "保额积分/日");
        // Only the exact string "1" shows "有效"; any other value shows "结束" in red. Status must be
        // non-null, because equals is called on it.
        if (bean.getStatus().equals("1")){
            viewHolder.insurance_status.setText("有效");
            // Both branches set the colour as well as the text, because a recycled row would
            // otherwise keep the colour of the bean it showed before.
            viewHolder.insurance_status.setTextColor(mContext.getResources().getColor(R.color.Mcolor));
        }else {
            viewHolder.insurance_status.setText("结束");
            viewHolder.insurance_status.setTextColor(mContext.getResources().getColor(R.color.red));
        }

        return convertView;
    }

    class ViewHolder {
        TextView projectName;
        TextView r7_seri;
        TextView service_time;
        TextView rate_time;
        TextView statand_integral;
        TextView insurance_status;

    }
}

/*
 * Shows a list of AreaCodeBean entries in a RecyclerView, one row per entry with the Chinese name
 * and the area code prefixed by "+". Rows are inflated from item_area_code and bound by position
 * through MyViewHolder.setData. A tap on a row's layout passes its position and bean to the
 * listener registered through setOnItemClickListener, and taps do nothing until one is registered.
 */
package com.example.biomobie.guidance.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.biomobie.R;
import com.example.biomobie.guidance.bean.AreaCodeBean;

import java.util.List;

public class MyAreaCodeAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference as passed in; getItemCount and setData both read this same list.
     */
    private final List<AreaCodeBean> comingslist;
    private final Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private final LayoutInflater mLayoutInflater;


    public MyAreaCodeAdapter( Context mContext,  List<AreaCodeBean> comingslist) {
        this.mContext = mContext;
        this.comingslist = comingslist;
        // Calls size() on the list, so a null list fails here, at construction.
        Log.e("TAG", "MyAreaCodeAdapter: "+comingslist.size() );
        mLayoutInflater = LayoutInflater.from(this.mContext);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mLayoutInflater.inflate(R.layout.item_area_code,null));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
         // The cast holds because onCreateViewHolder only ever creates MyViewHolder instances.
         MyViewHolder myholder=(MyViewHolder) holder;
         myholder.setData(position);
    }

    @Override
    public int getItemCount() {
        return comingslist.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView country,countryCode;
        private RelativeLayout mRelativeLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            country=(TextView) itemView.findViewById(R.id.item_country);
            countryCode=(TextView) itemView.findViewById(R.id.item_country_code);
            mRelativeLayout=(RelativeLayout) itemView.findViewById(R.id.item_layout);
        }

        /**
         * Reads the bean at the bound position and fills both text views, so code 86 shows as
         * "+86". It then replaces the row's click listener, so each rebind captures the current
         * position and bean.
         */
        public void setData(final int position) {
            final AreaCodeBean coming = comingslist.get(position);
            String name=coming.getCNName();
            this.country.setText(name);
            int code=coming.getArea_code();
            countryCode.setText("+"+code);

            this.mRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is read at click time, so a listener set after binding still
                    // receives taps.
                    if(mOnItemClickListener!=null){
                        mOnItemClickListener.onItemClickListener(position,coming);
                    }
                }
            });
        }

    }

    public interface OnItemClickListener{
        void onItemClickListener(int position,AreaCodeBean coming);
    }

    /**
     * Null is rejected with NullPointerException, so once set the listener can be replaced but not
     * cleared.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        if(onItemClickListener==null){
            throw new NullPointerException("OnItemClickListener 不能为null");
        }
        mOnItemClickListener=onItemClickListener;
    }


}

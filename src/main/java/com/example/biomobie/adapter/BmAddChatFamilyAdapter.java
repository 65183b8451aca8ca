/*
 * Shows family members as list rows, each with avatar, name, integral total, a used/max count and
 * a checkbox, and records which members the user ticks. Ticks are kept twice: checkpos maps a row
 * position to its checked state, and listusid holds the ticked BmMyFamily objects in the order
 * they were ticked. getView restores each row's checkbox from checkpos before attaching a new
 * listener, so a recycled row shows its own state rather than the previous row's. After the user
 * picks, a caller reads the result through getListusid.
 */
package com.example.biomobie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.example.biomobie.R;
import com.example.biomobie.myutils.thecustom.BitmapCache;
import com.example.biomobie.myutils.thecustom.BmImageView;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.po.BmMyFamily;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 添加群成员
 */
public class BmAddChatFamilyAdapter extends BaseAdapter {

    private List<BmMyFamily> lsbfamily = new ArrayList<>();
    private Context context;
    private RequestQueue queue;
    private ImageLoader imageLoader;
    private LayoutInflater layoutInflater;
    /**
     * Keyed by adapter position and only ever holds true values, because unticking removes the
     * key; a missing key therefore means unchecked.
     */
    private HashMap<Integer, Boolean> checkpos = new HashMap<Integer, Boolean>();//记录加号选中的
    /**
     * Grows when a box is ticked and shrinks when it is unticked, so it mirrors checkpos but holds
     * the member objects instead of positions.
     */
    private ArrayList<BmMyFamily> listusid = new ArrayList<BmMyFamily>();

    public BmAddChatFamilyAdapter(Context context, List<BmMyFamily> lsbfamily) {
        this.context = context;
        this.lsbfamily = lsbfamily;
        queue = BmMyApplication.getQueues();
        // Uses the queue shared through BmMyApplication, with a separate bitmap cache for each
        // adapter instance.
        imageLoader = new ImageLoader(queue, new BitmapCache());
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return lsbfamily.size();
    }

    @Override
    public Object getItem(int position) {
        return lsbfamily.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder ;
        if (null == view) {
            viewHolder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_addchatfamily_layout, null);
            viewHolder.head = (BmImageView) view.findViewById(R.id.familyitem_head);
            viewHolder.fnickname = (TextView) view.findViewById(R.id.familyitem_nickname);
            viewHolder.fjifei = (TextView) view.findViewById(R.id.familyitem_jifei);
            viewHolder.fbt = (Button) view.findViewById(R.id.familyitem_bt);
            viewHolder.btchoose= (CheckBox) view.findViewById(R.id.item_fchoose);
            view.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) view.getTag();
        }

        // The position is stored as a string so the listener can parse it back into the checkpos
        // key.
        viewHolder.btchoose.setTag(i + "");// 保存唯一标识
        // 避免复用视图时触发旧的监听
        viewHolder.btchoose.setOnCheckedChangeListener(null);
        // The listener was cleared just above, so this setChecked only restores the box and never
        // adds to or removes from listusid.
        if (checkpos != null && checkpos.containsKey(i)) {
            viewHolder.btchoose.setChecked(checkpos.get(i));
        } else {
            viewHolder.btchoose.setChecked(false);
        }

        BmMyFamily bmfamily = lsbfamily.get(i);
        viewHolder.head.setImageUrl(bmfamily.getHeadPortrait(), imageLoader);
        viewHolder.head.setErrorImageResId(R.drawable.head);
        viewHolder.fnickname.setText(bmfamily.getName());
        viewHolder.fjifei.setText(bmfamily.getTotalIntegral().toString());

        // Shows usage as used over maximum; for example, 3 uses out of 10 reads "3/10".
        viewHolder.fbt.setText(bmfamily.getUseTimes().toString() + "/" + bmfamily.getMaxUseNumOfTimes().toString());

        viewHolder.btchoose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The tag was set to this row's position just before the listener was attached, so
                // Id equals i.
                int Id = Integer.parseInt(buttonView.getTag().toString());
                if (isChecked) {
                    checkpos.put(Id, isChecked);
                    listusid.add(lsbfamily.get(i));
                } else {
                    checkpos.remove(Id);
                    // List.remove(Object) drops the first entry that equals this row's member.
                    listusid.remove(lsbfamily.get(i));
                }
            }
        });


        return view;
    }

    public class ViewHolder{
        public BmImageView head;
        public TextView fnickname;
        public TextView fjifei;
        public Button fbt;
        CheckBox btchoose;
    }

    /**
     * Returns the adapter's own list rather than a copy, so later ticks and unticks keep changing
     * what the caller holds.
     */
    public ArrayList<BmMyFamily> getListusid() {
        return listusid;
    }

}

/*
 * Backs a list of saved alarm clocks, where each row is a swipeable item with a hidden delete
 * button and an on/off toggle. getView shows a clock's time and note. It wires delete to remove
 * the clock from the list, the DAO and the alarm system. It wires the toggle to set or cancel the
 * clock's alarm and save the new on/off state through the DAO. The repeat mode worked out while
 * binding a row is captured by that row's toggle listener.
 */
package com.example.biomobie.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.example.biomobie.R;
import com.example.biomobie.dao.IBmClockDAO;
import com.example.biomobie.me.clock.AlarmManagerUtil;
import com.example.biomobie.myutils.fview.SwipeItemLayout;
import com.example.biomobie.po.BmClock;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BmClockAdapter extends BaseAdapter {
    private Context context;
    private List<BmClock> listeamcy;
    private LayoutInflater layoutInflater;
    private IBmClockDAO clockDAO;
    /**
     * Repeat mode of the row bound last: 0 for the no-repeat value checked in getView and 1 for
     * anything else. It is passed to AlarmManagerUtil.setAlarm as the second argument.
     */
    private Integer ISonce = 0;
    private SharedPreferences sharedPreferences;

    public BmClockAdapter(Context context, List<BmClock> list, IBmClockDAO clockDAO) {
        this.context = context;
        this.clockDAO = clockDAO;
        listeamcy = list;
        this.layoutInflater = LayoutInflater.from(context);
        sharedPreferences = context.getSharedPreferences("phoneNameID", Context.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        return listeamcy.size();
    }

    @Override
    public Object getItem(int i) {
        return listeamcy.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A new row wraps two inflated layouts in SwipeItemLayout: the normal content, and a
        // cancel button that swiping reveals. The ViewHolder keeps views from both layouts, so a
        // recycled row skips the lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            View normal = layoutInflater.inflate(R.layout.item_clock_layout, null);
            View cancel = layoutInflater.inflate(R.layout.button_cancel, null);
            convertView = new SwipeItemLayout(normal, cancel, null, null);

            viewHolder.tvdate = (TextView) normal.findViewById(R.id.iteam_date);
            viewHolder.tvnote = (TextView) normal.findViewById(R.id.iteam_note);
            viewHolder.tb = (ToggleButton) normal.findViewById(R.id.iteam_choose);
            viewHolder.btcancel = (TextView) cancel.findViewById(R.id.fbutton_fcabcel);
            viewHolder.relativeLayout = (RelativeLayout) normal.findViewById(R.id.clock_relativelayout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final BmClock clock = listeamcy.get(i);

        // Only this literal repeat value means no repeat, and the note is shown alone. Any other
        // value is appended after a space, so note "Walk" with repeat "Mon" shows "Walk Mon".
        if (clock.getRepeat().equals("永不")) {
            viewHolder.tvnote.setText(clock.getNote());
            ISonce = 0;
        } else {
            viewHolder.tvnote.setText(clock.getNote() + " " + clock.getRepeat());
            ISonce = 1;
        }
        // Removing the clock from the list before notifyDataSetChanged makes the refresh drop the
        // row. The database entry and the scheduled alarm are then removed by the clock's id.
        viewHolder.btcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listeamcy.remove(i);
                clockDAO.delByID(clock.getCid().toString());
                System.out.println("闹钟删除的id！" + clock.getCid());
                notifyDataSetChanged();
                AlarmManagerUtil.cancelAlarm(context, "com.example.biomobie.me.clock", clock.getCid());
            }
        });


        String dsate = null;
        try {
            final String shh;
            final String smm;
            // Parsing as HH:mm and formatting back pads both parts to two digits. So hour 7 and
            // minute 5 read as "7:5", display as "07:05" and pass 7 and 5 to the alarm. If parsing
            // fails, the row keeps the time text and toggle listener it had before.
            dsate = clock.getHH() + ":" + clock.getMM();

            SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
            Date dt = sdf1.parse(dsate);
            SimpleDateFormat sdf = new SimpleDateFormat("HH");
            shh = sdf.format(dt);
            SimpleDateFormat sdfm = new SimpleDateFormat("mm");
            smm = sdfm.format(dt);
            viewHolder.tvdate.setText(shh + ":" + smm);
            final Integer HH = Integer.parseInt(shh);
            final Integer MM = Integer.parseInt(smm);
            // repeat mode of this row, kept so a later row cannot change it
            final Integer once = ISonce;

            // detach the recycled row's listener so setChecked does not touch another clock
            viewHolder.tb.setOnCheckedChangeListener(null);
            // Only an onoff value of 1 shows as on; any other value shows as off.
            if (clock.getOnoff() == 1) {
                viewHolder.tb.setChecked(true);

            } else {
                viewHolder.tb.setChecked(false);

            }

            viewHolder.tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Turning on schedules the alarm with this row's repeat mode, time, id, note
                    // and shake setting, then saves onoff 1. Turning off cancels with the same
                    // action string and id that delete uses, then saves onoff 0. The in-memory
                    // clock is changed too, so a later rebind shows the new state.
                    if (isChecked) {
                        AlarmManagerUtil.setAlarm(context, once, HH, MM, clock.getCid(),
                                0, clock.getNote(), clock.getShake());
                        System.out.println(shh + ":" + smm + "闹铃设置成功，其ID为=" + clock.getCid() + "状态为" + once.toString());
                        clock.setOnoff(1);
                        clockDAO.Update(clock);

                    } else {
                        AlarmManagerUtil.cancelAlarm(context, "com.example.biomobie.me.clock", clock.getCid());
                        clock.setOnoff(0);
                        clockDAO.Update(clock);
                    }
                }
            });
        } catch (ParseException e) {
            e.printStackTrace();

        }
        return convertView;
    }

    public class ViewHolder {
        public TextView tvdate, tvnote, btcancel;
        public ToggleButton tb;
        public RelativeLayout relativeLayout;

    }
}

/*
 * Backs a list of coupons, showing each coupon's value, description, number, validity dates and a
 * QR code drawn from its number. Coupons with status 1 or 2 get a grey background and grey text.
 * For every other status, the row gets back the background and colours saved in its ViewHolder
 * when it was inflated. Tapping the QR image opens a screen and passes the coupon number as the
 * Code extra. createQRImage encodes text into a 300 by 300 bitmap and sets it on the given
 * ImageView.
 */
package com.example.biomobie.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.biomobie.R;
import com.example.biomobie.me.BmCouponsShowCodeActivity;
import com.example.biomobie.po.Coupon;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class BmCouponsAdapter extends BaseAdapter {

    private Context context;
    private List<Coupon> lsbcp;
    private LayoutInflater layoutInflater;
    private boolean flag;
    public BmCouponsAdapter(Context context, List<Coupon> lsbcp) {
        this.context = context;
        this.lsbcp = lsbcp;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return lsbcp.size();
    }

    @Override
    public Object getItem(int position) {
        return lsbcp.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.coupons_item_layout,null);
            viewHolder.textView = (TextView)convertView.findViewById(R.id.coun_textview);
            viewHolder.bg = (LinearLayout)convertView.findViewById(R.id.coupon_item_bg);
            viewHolder.counvalue = (TextView)convertView.findViewById(R.id.coupons_value);
            viewHolder.couponsms = (TextView)convertView.findViewById(R.id.coupons_ms);
            viewHolder.counid = (TextView)convertView.findViewById(R.id.coupons_ID);
            viewHolder.counstarttime = (TextView)convertView.findViewById(R.id.coupons_startdate);
            viewHolder.counEndtime = (TextView)convertView.findViewById(R.id.coupons_enddate);
            viewHolder.imageView = (ImageView)convertView.findViewById(R.id.Img_code);
            // These are saved before any coupon is bound, so they hold the layout's own defaults
            // and can restore a row recycled from a greyed coupon.
            viewHolder.defaultBg = viewHolder.bg.getBackground();
            viewHolder.defaultTextColor = viewHolder.textView.getTextColors();
            viewHolder.defaultValueColor = viewHolder.counvalue.getTextColors();
            viewHolder.defaultMsColor = viewHolder.couponsms.getTextColors();
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        final Coupon cp = lsbcp.get(position);
        if(cp.getStatus() == 1 || cp.getStatus() == 2) {
            viewHolder.bg.setBackgroundResource(R.drawable.coun_out);
            viewHolder.textView.setTextColor(context.getResources().getColor(R.color.huise));
            viewHolder.counvalue.setTextColor(context.getResources().getColor(R.color.huise));
            viewHolder.couponsms.setTextColor(context.getResources().getColor(R.color.huise));
        } else {
            viewHolder.bg.setBackgroundDrawable(viewHolder.defaultBg);
            viewHolder.textView.setTextColor(viewHolder.defaultTextColor);
            viewHolder.counvalue.setTextColor(viewHolder.defaultValueColor);
            viewHolder.couponsms.setTextColor(viewHolder.defaultMsColor);
        }
        viewHolder.couponsms.setText(cp.getCouponsDescribe());
        viewHolder.counvalue.setText(cp.getCouponsFacevalue());
        viewHolder.counid.setText(cp.getCouponsNO());
        // The QR bitmap is rebuilt on every bind, recycled rows included. When the number is null
        // or empty, createQRImage returns early, and the image keeps the bitmap the row showed
        // before.
        createQRImage(cp.getCouponsNO(),viewHolder.imageView );
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent  intent = new Intent();
                intent.setClass(context, BmCouponsShowCodeActivity.class);
                intent.putExtra("Code",cp.getCouponsNO());
                context.startActivity(intent);
            }
        });

        // Start and end times are parsed as yyyy-MM-dd from the start of the text, so anything
        // after the day, such as a time part, is dropped on display. If either fails to parse,
        // both are shown as given.
        SimpleDateFormat sf = null;
        Date st = null;
        Date ed = null;
        try { sf = new SimpleDateFormat("yyyy-MM-dd");
            st = sf.parse(cp.getStartTime());
            ed = sf.parse(cp.getEndTime());
            viewHolder.counstarttime.setText(sf.format(st));
            viewHolder.counEndtime.setText(sf.format(ed));
        } catch (ParseException e) {
            e.printStackTrace();
            viewHolder.counstarttime.setText(cp.getStartTime());
            viewHolder.counEndtime.setText(cp.getEndTime());
        }

        return convertView;
    }

    /**
     * Besides the row views, holds the inflated defaults used to undo the greyed look.
     */
    public class ViewHolder {
        public TextView textView,counvalue,couponsms,counid,counstarttime,counEndtime;
        public LinearLayout bg;
        public ImageView imageView;
        public Drawable defaultBg;
        public ColorStateList defaultTextColor,defaultValueColor,defaultMsColor;
    }
    /**
     * Encodes the text as a QR code with a UTF-8 character set hint and draws it on the view as a
     * 300 by 300 ARGB_8888 bitmap. Null or empty text leaves the view untouched, and an encoding
     * failure is only printed.
     */
    public void createQRImage(String url,  ImageView view)
    {
        try
        {
            //判断URL合法性
            if (url == null || "".equals(url) || url.length() < 1)
            {
                return;
            }
            Hashtable<EncodeHintType, String> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 300, 300, hints);
            // One int per pixel, in row-major order: module (x, y) goes to index y * 300 + x, so x
            // = 5, y = 2 fills index 605. Set modules take the codecolor resource colour. The rest
            // are 0, which in ARGB is fully transparent, so the view's background shows through.
            int[] pixels = new int[300 * 300];
            int color = context.getResources().getColor(R.color.codecolor);
            //下面这里按照二维码的算法，逐个生成二维码的图片，
            //两个for循环是图片横列扫描的结果
            for (int y = 0; y < 300; y++)
            {
                for (int x = 0; x < 300; x++)
                {
                    if (bitMatrix.get(x, y))
                    {
                        pixels[y * 300 + x] = color;
                    }
                    else
                    {
                        pixels[y * 300 + x] = 0;
                    }

                }
            }
            //生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
            // A stride of 300 matches the row width used to fill pixels, so each run of 300 ints
            // maps to one bitmap row.
            bitmap.setPixels(pixels, 0, 300, 0, 0, 300, 300);
            view.setImageBitmap(bitmap);

        }
        catch (WriterException e)
        {
            e.printStackTrace();

        }
    }

}

/*
 * Shows one sales order. onCreate reads the order number and status from the launching intent,
 * labels the status, and posts the order number with the stored user id to the order-detail
 * endpoint. The response callback fills the shared model's header fields, appends each line item
 * to lspitem, then sends message 291 to the handler. The handler copies the model into the text
 * views and binds an OrdelAdapter over lspitem to the list view. Money and quantities all go
 * through one two-decimal DecimalFormat, which the adapter shares.
 */
package com.example.biomobie.me.orders;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.biomobie.R;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.ListHeightUtils;
import com.example.biomobie.po.OrderBasicDetailModel;
import com.example.biomobie.po.OrderBasicItemDetailModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BmOrderShowActivity extends BasActivity {
    private TextView tvleft,name,phone,address,Total,Deposit,TotalDsc,TotalPay,SerialNo,date,CenterSetUpName,Remark,tvstatus;
    private ListView listView;
    private Handler handler;
    private OrdelAdapter adapter;
    private AsyncHttpClient asyncHttpClient;
    private DecimalFormat df;
    private SimpleDateFormat sp;
    /**
     * Written by the response callback, then read by the handler once message 291 arrives.
     */
    private OrderBasicDetailModel model = new OrderBasicDetailModel();
    /**
     * The response callback appends to this list, and the adapter is handed this same list object.
     */
    private List<OrderBasicItemDetailModel> lspitem = new ArrayList<>();
    private SharedPreferences sharedPreferences;
    /**
     * Order number from the "OrderNo" extra; it is null if the extra is absent.
     */
    private String OrderNol;
    private Integer status;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same pattern both parses and re-formats OrderTime, so the time shown always has this
        // layout.
        sp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Holds the user id under key "phoneNameID"; GetOrderDetail sends an empty string when it
        // is missing.
        sharedPreferences = getSharedPreferences("phoneNameID",MODE_PRIVATE);
        setContentView(R.layout.orders_show_layout);
        asyncHttpClient = new AsyncHttpClient();
        // This must follow setContentView, because findViewById searches the inflated layout. It
        // must also come before the status lookup below, which writes to tvstatus.
        Inite();
        // At least one integer digit and exactly two decimals, with HALF_EVEN rounding: 5 shows as
        // 5.00, 0.5 as 0.50 and 3.456 as 3.46.
        df = new DecimalFormat("######0.00");
        try {
            Intent intent = getIntent();
            OrderNol = intent.getStringExtra("OrderNo");
            // A missing extra defaults to 0, so such orders get the status-0 label. Values other
            // than 0, 1 and 2 leave the label as laid out.
            status = intent.getIntExtra("Status",0);
            if (status == 0){
                tvstatus.setText(getString(R.string.string_wait_pick_up_good));
            }else if (status == 1){
                tvstatus.setText(getString(R.string.string_sell_success));
            }else if (status == 2){
                tvstatus.setText(getString(R.string.string_return_goods_success));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Starts the async request. The handler is assigned below, before the response callback
        // runs, because that callback is delivered after onCreate returns.
        GetOrderDetail(OrderNol);
        tvleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 291 is the code the response callback sends after a full parse; other codes are
                // ignored.
                if (msg.what==291){
                    // Name and phone share one view, separated by five spaces.
                    name.setText(model.getSendName()+"     "+model.getSendTele());
                    address.setText(model.getSendAddr());
                    Total.setText("¥"+df.format(model.getTotal()));
                    Deposit.setText("¥"+df.format(model.getDeposit()));
                    // The discount is shown negated, e.g. 12.5 becomes -¥12.50.
                    TotalDsc.setText("-¥"+df.format(model.getTotalDsc()));
                    TotalPay.setText("¥"+df.format(model.getTotalPay()));
                    SerialNo.setText(model.getSerialNo());
                    CenterSetUpName.setText(model.getCenterSetUpName());
                    Remark.setText(model.getRemark());
                    date.setText(model.getOrderTime());
                    List<OrderBasicItemDetailModel> list = lspitem;
                    // A fresh adapter is built over lspitem each time the message arrives.
                    adapter = new OrdelAdapter(BmOrderShowActivity.this,list);
                    listView.setAdapter(adapter);
                    ListHeightUtils.setListViewHeightBasedOnChildren(listView);
                }
            }
        };
    }

    /**
     * Looks up each view field by id in orders_show_layout.
     */
    public void Inite(){
        tvleft = (TextView)findViewById(R.id.back);
        name = (TextView)findViewById(R.id.order_name);
        tvstatus = (TextView)findViewById(R.id.ordesshow_status);
        phone = (TextView)findViewById(R.id.order_phone);
        address = (TextView)findViewById(R.id.order_address);
        Total = (TextView)findViewById(R.id.order_Total);
        Deposit = (TextView)findViewById(R.id.order_Deposit);
        TotalDsc = (TextView)findViewById(R.id.order_TotalDsc);
        TotalPay = (TextView)findViewById(R.id.order_TotalPay);
        SerialNo = (TextView)findViewById(R.id.order_SerialNo);
        date = (TextView)findViewById(R.id.order_date);
        CenterSetUpName = (TextView)findViewById(R.id.order_CenterSetUpName);
        Remark = (TextView)findViewById(R.id.order_Remark);
        listView = (ListView) findViewById(R.id.order_listview);
    }

    /**
     * Posts UserId and OrderNo as form parameters. On HTTP 200 it parses the header object into
     * model and the item array into lspitem, then signals the handler. Only the success path is
     * handled here; a parse error shows a loading-failed toast and the handler is not signalled.
     */
    public void GetOrderDetail(String orderNol){
        String url =BasUrl.BASURL + "api/SalesOrder/GetOrderDetail";
        RequestParams params = new RequestParams();
        params.put("UserId",sharedPreferences.getString("phoneNameID",""));
        params.put("OrderNo",orderNol);
        asyncHttpClient.post(this, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (statusCode==200){
                    try {
                        // The header object is read as text. When it is JSON null the text is
                        // "null", so the header fields are skipped while the items are still
                        // parsed.
                        String OrderBasicDetailModel = response.getString("OrderBasicDetailModel");
                        if (!OrderBasicDetailModel.equals("null")) {

                            JSONObject job1 = new JSONObject(OrderBasicDetailModel);
                            model.setSerialNo(job1.getString("SerialNo"));
                            model.setSendName(job1.getString("SendName"));
                            model.setSendTele(job1.getString("SendTele"));
                            model.setSendAddr(job1.getString("SendAddr"));
                            model.setTotal(job1.getDouble("Total"));
                            model.setDeposit(job1.getDouble("Deposit"));
                            model.setTotalDsc(job1.getDouble("TotalDsc"));
                            model.setTotalPay(job1.getDouble("TotalPay"));
                            String sdate = job1.getString("OrderTime");
                            // Parsing and formatting with the same pattern normalizes the time.
                            // Parse reads only a leading match, so trailing text such as
                            // fractional seconds is dropped; text that does not match throws
                            // ParseException.
                            Date date = sp.parse(sdate);
                            String sdate2 = sp.format(date);
                             model.setOrderTime(sdate2);
                            model.setCenterSetUpName(job1.getString("CenterSetUpName"));
                            model.setRemark(job1.getString("Remark"));

                        }
                        // Read as text and re-parsed as an array; a missing or non-array value
                        // throws JSONException.
                        String OrderBasicItemDetailModelLists = response.getString("OrderBasicItemDetailModelList");
                        JSONArray job2 = new JSONArray(OrderBasicItemDetailModelLists);
                        for (int i = 0; i < job2.length(); i++) {
                            JSONObject object = job2.getJSONObject(i);
                            OrderBasicItemDetailModel itemode = new OrderBasicItemDetailModel();
                            itemode.setSerialNo(object.getString("SerialNo"));
                            itemode.setItemType(object.getString("ItemType"));
                            itemode.setPluCode(object.getString("PluCode"));
                            itemode.setBarCode(object.getString("BarCode"));
                            itemode.setPluName(object.getString("PluName"));
                            itemode.setDepCode(object.getString("DepCode"));
                            itemode.setClsCode(object.getString("ClsCode"));
                            itemode.setPluPrice(object.getDouble("PluPrice"));
                            itemode.setPluQty(object.getDouble("PluQty"));
                            // If a later item throws, earlier items stay in lspitem, but the
                            // handler is never signalled.
                            lspitem.add(itemode);
                        }
                        // Sent only after the header and every item have parsed.
                        handler.sendEmptyMessage(291);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(BmOrderShowActivity.this, R.string.string_loading_failed, Toast.LENGTH_SHORT).show();
                    } catch (ParseException e) {
                        e.printStackTrace();
                        Toast.makeText(BmOrderShowActivity.this, R.string.string_loading_failed, Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }

    /**
     * A non-static inner class, so getView can use the activity's df. Renders one row per item
     * showing code, name, price and quantity.
     */
    class OrdelAdapter extends BaseAdapter{
        Context context;
        public class ViewHolder{
            TextView pluecode;
            TextView pilename;
            TextView piueprice;
            TextView pluequty;
        }
        public OrdelAdapter(Context mContext, List<OrderBasicItemDetailModel> lspitem) {
            this.context = mContext;
            layoutInflater = LayoutInflater.from(mContext);
            // Keeps the reference passed in, so the adapter reads the activity's lspitem itself.
            this.lspite = lspitem;
        }

        private LayoutInflater layoutInflater;
        private List<OrderBasicItemDetailModel> lspite;

        @Override
        public int getCount() {
            return lspite.size();
        }


        @Override
        public Object getItem(int i) {
            return lspite.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ViewHolder viewHolder;
            // ViewHolder pattern: a new row is inflated and its four views are cached in the tag,
            // and a recycled row reuses the cached views instead of searching again.
            if (view ==null){
                viewHolder = new ViewHolder();
                view = layoutInflater.inflate(R.layout.orders_show_list_item_layout,null);
                viewHolder.pluecode = view.findViewById(R.id.order_item_plucode);
                viewHolder.pilename = view.findViewById(R.id.order_item_pluname);
                viewHolder.piueprice = view.findViewById(R.id.order_item_price);
                viewHolder.pluequty = view.findViewById(R.id.pluqty);
                view.setTag(viewHolder);
            }else {
                viewHolder=(ViewHolder)view.getTag();
            }
            OrderBasicItemDetailModel bmol = lspite.get(i);
            // The code is trimmed of surrounding whitespace; the name is shown as is.
            viewHolder.pluecode.setText(bmol.getPluCode().trim());
            viewHolder.pilename.setText(bmol.getPluName());
            viewHolder.piueprice.setText("¥"+df.format(bmol.getPluPrice()));
            // Quantity uses the same two-decimal format, e.g. 2 shows as x2.00.
            viewHolder.pluequty.setText("x"+df.format(bmol.getPluQty()));
            return view;
        }
    }
}

/*
 * Shows the signed-in user's pending team and family approval requests in one list and sends
 * accept or reject decisions back to the server. Two radio buttons switch the shared ListView
 * between a team list, fetched with an AsyncHttpClient POST, and a family list, fetched with a
 * GET. Each response is parsed into a member list, and the matching adapter reads that list by
 * reference. On a button press an adapter posts a JSON decision through the application's Volley
 * queue, then calls the fetch method with opts 0 so the list is reloaded and redrawn in place. A
 * list is fetched on its first display or after a decision; later tab switches reuse the stored
 * list.
 */
package com.example.biomobie.message;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.biomobie.R;
import com.example.biomobie.myutils.dialog.MyAlertDialog;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BitmapCache;
import com.example.biomobie.myutils.thecustom.BmImageView;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.po.FamilyCheck;
import com.example.biomobie.po.TeamCheck;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息审核:团队的入队申请/邀请与家庭邀请
 *Type==0 个人申请, Type==1 团队邀请.
 */

public class BmCheckMessageActivity extends BasActivity {
	
	/**
	 * Shown once after the first successful family load and again after each successful family
	 * refusal. It is closed by runnable rather than by the user.
	 */
	private MyAlertDialog dialog;
	private CheckFamilyAdapter familyAdapter;
	/**
	 * Used only to post runnable, which dismisses dialog 1500 ms or 2000 ms after it is shown.
	 */
	private Handler handler;
	/**
	 * Passed to setEmptyView on every adapter swap, so it appears whenever the current list has
	 * zero rows.
	 */
	private LinearLayout linnono;	//无数据提示界面
	   
	private ListView listView;  
	private  RadioGroup radioGroup;
	/**
	 * The check listener swaps the backgrounds of these two buttons by hand to mark which tab is
	 * selected.
	 */
	private RadioButton rc1,rc2;	//团队审核与家庭审核
	
	private Runnable runnable;
	private SharedPreferences sharedPreferences;
	/**
	 * A single client is kept so that cancelRequests in the tab listener can cancel every
	 * AsyncHttpClient request this activity started. Volley requests sent by the adapters are not
	 * affected by that call.
	 */
	private AsyncHttpClient syncHttpClient;
    private CheckTeamAdapter teamAdapter;
       
    private TextView tvleft;	//返回
	
    /**
     * These lists are the adapters' backing data. Each adapter stores a reference to the same
     * list, so clear and add in the fetch callbacks change what the adapter shows once it is
     * notified.
     */
    private List<TeamCheck> lsteamck=new ArrayList<TeamCheck>();
    private List<FamilyCheck> lsfamck=new ArrayList<FamilyCheck>();
    
	/**
	 * Stays true until the first successful family load shows the dialog, then stays false for the
	 * life of the activity, so that notice appears at most once.
	 */
	private boolean flag=true;
	
	/**
	 * Both flags stay true until the first complete parse of their list. While a flag is true, a
	 * tab selection (opts 1) always fetches; once it is false, a tab selection reuses the stored
	 * list.
	 */
	private boolean isTeamDataLoadingFirst = true;//判断是否第一次加载数据
	private boolean isFamilyCheckFirst = true;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Every request in this file reads the user id from this preferences file under the key
		// phoneNameID.
		sharedPreferences = BmCheckMessageActivity.this.getSharedPreferences("phoneNameID", MODE_PRIVATE);
		
		setContentView(R.layout.check_message_layout);
		
		syncHttpClient=new AsyncHttpClient();//新建一个 AsyncHttpclient 对象
		handler=new Handler();
		
		
		linnono=(LinearLayout)findViewById(R.id.lin_nono);
		
		listView = (ListView) findViewById(R.id.check_listview);
	    radioGroup=(RadioGroup)findViewById(R.id.check_radiogroup);
	    rc1=(RadioButton)findViewById(R.id.rc1);	//team
	    rc2=(RadioButton)findViewById(R.id.rc2);	//family
	    tvleft=(TextView)findViewById(R.id.back);
	    // One dialog instance, styled with Theme_dialog, is reused for every notice.
	    dialog=new MyAlertDialog(this,R.style.Theme_dialog);
	    
	    tvleft.setOnClickListener(new View.OnClickListener() {		
			@Override				
			public void onClick(View v) {
				finish();//结束
			}
		});
	    
	    // The initial backgrounds match the team tab, which onCreate loads last.
	    rc1.setBackgroundResource(R.drawable.btcheckok);//设置RadioButton选中的样式
	    rc2.setBackgroundResource((R.drawable.btchecknoright));
	    
	    // Dismissing through a posted runnable lets the notice close by itself after a delay.
	    runnable=new Runnable() {			
			@Override
			public void run() {
				dialog.dismiss();
			}
		};
	    
	    //RadioButton的选中事件
	    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {		
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Cancels any list fetch still in flight, so a late response for the previous tab
				// cannot swap its adapter onto the list after the user has switched tabs.
				syncHttpClient.cancelRequests(BmCheckMessageActivity.this, true);//取消异步请求
				switch(checkedId){
				 case R.id.rc1:
					 rc1.setBackgroundResource(R.drawable.btcheckok);//team方式
					 rc2.setBackgroundResource(R.drawable.btchecknoright);				 
					 // opts 1 means display: the team list is fetched only if it has never been
					 // loaded successfully.
					 GetTeamCheckList(1);
					 break;					 
				 case R.id.rc2:					 
					 rc2.setBackgroundResource(R.drawable.btcheckokright);//family方式
					 rc1.setBackgroundResource(R.drawable.btcheckno);					 
					 GetMyBeInvited(1);
					 break;					 					 
				}			
			}
		});

	    //默认加载团队审核列表
	    GetTeamCheckList(1);
	}
	
	//联网申请 TeamChecklist
	public  void GetTeamCheckList(final int opts){
		// Example: on open, the flag is true, so the team list is fetched. The user then switches
		// to family and back with opts 1 and a false flag, so the cached lsteamck is wrapped in a
		// new adapter and no request is made. Calls with opts 0 always fall through to the
		// network.
		if(!isTeamDataLoadingFirst&&opts==1){
			teamAdapter=new CheckTeamAdapter(BmCheckMessageActivity.this,lsteamck);//已加载过,直接使用已有数据,减少流量
			listView.setAdapter(teamAdapter);            	
			listView.setEmptyView(linnono);
			return;
		}
		String url=BasUrl.BASURL + "api/Team/GetTeamCheckList";
		RequestParams params=new RequestParams();
		params.put("", sharedPreferences.getString("phoneNameID", ""));//手机上保存的用户ID
		// The request is tied to this context so that cancelRequests in the tab listener can find
		// it.
		syncHttpClient.post(BmCheckMessageActivity.this, url, params, new JsonHttpResponseHandler(){

			// Both failure overloads lead to the same helper. Which one fires depends on whether
			// the error body could be parsed as JSON.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				showTeamLoadFailed();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				showTeamLoadFailed();
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				// Only the JSONArray overload is overridden, so a top-level JSON object response
				// never reaches this parsing code and leaves the list unchanged.
				super.onSuccess(statusCode, headers, response);
				try {		
					// The list is cleared before the refill so that it mirrors the server. Because
					// the adapter shares the list, the view reflects the change at the next
					// redraw.
					lsteamck.clear();//刷新数据,所以清除
					for(int i=0;i<response.length();i++){//取出Json中数值
						// getString and getInt throw JSONException when a key is missing or has
						// the wrong type. The catch then ends the parse: rows parsed so far stay
						// in the list, the flag stays true and no adapter is touched.
						JSONObject job=response.getJSONObject(i);
						TeamCheck tc=new TeamCheck();
						tc.setTeamIcon(job.getString("TeamIcon"));
						tc.setNickName(job.getString("NickName"));
						tc.setUserID(job.getString("UserID"));
						tc.setType(job.getInt("Type"));
						tc.setStatus(job.getInt("Status"));
                        tc.setTeamName(job.getString("TeamName"));
                        tc.setTeamID(job.getString("TeamID"));
                        tc.setHeadPortrait(job.getString("HeadPortrait"));
                        tc.setVGUID(job.getString("VGUID"));
                        tc.setVCRTTIME(job.getString("VCRTTIME"));                       
						lsteamck.add(tc);
					}
					// Cleared only after the whole array parsed, so an interrupted parse makes the
					// next tab selection fetch again.
					isTeamDataLoadingFirst = false;
					// opts 1 comes from a tab selection and needs a fresh adapter plus the empty
					// view. opts 0 comes from a row action whose adapter already wraps lsteamck,
					// so a notify is enough.
					if(opts==1){//opts==1时重新设置适配器
					teamAdapter=new CheckTeamAdapter(BmCheckMessageActivity.this,lsteamck);
					listView.setAdapter(teamAdapter);
					
					//当http请求没有数据时显示的视图
					listView.setEmptyView(linnono);
					}
					else{
						teamAdapter.notifyDataSetChanged();//刷新适配器防止报错
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}	
				
			}			
		});
	}
	
	//团队列表请求失败时切换到团队列表并提示
	private void showTeamLoadFailed(){
		// Wraps whatever lsteamck already holds, which may be earlier rows or nothing, so the team
		// tab still shows a list or the empty view. isTeamDataLoadingFirst is left unchanged, so
		// if nothing has loaded yet, the next tab selection tries the network again.
		teamAdapter=new CheckTeamAdapter(BmCheckMessageActivity.this,lsteamck);
		listView.setAdapter(teamAdapter);
		listView.setEmptyView(linnono);
		Toast.makeText(BmCheckMessageActivity.this, R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
	}
	
	//家庭列表请求失败时切换到家庭列表并提示
	private void showFamilyLoadFailed(){
		// Works like showTeamLoadFailed, but over lsfamck; isFamilyCheckFirst is left unchanged
		// for the same reason.
		familyAdapter=new CheckFamilyAdapter(BmCheckMessageActivity.this,lsfamck);
		listView.setAdapter(familyAdapter);
		listView.setEmptyView(linnono);
		Toast.makeText(BmCheckMessageActivity.this, R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
	}
	
	//联网:getFamilyCheckList家庭审核
	@SuppressWarnings("deprecation")
	public void GetMyBeInvited(final int opts){
		// Applies the same cache rule as the team path, keyed on isFamilyCheckFirst.
		if(!isFamilyCheckFirst&&opts==1){
			familyAdapter=new CheckFamilyAdapter(BmCheckMessageActivity.this,lsfamck);
			listView.setAdapter(familyAdapter);
			listView.setEmptyView(linnono);
			return;
		}
		// The user id is sent in the query string of a GET, unlike the team list, which posts form
		// parameters.
		String url=BasUrl.BASURL + "api/Family/GetMyBeInvited?UserId="+sharedPreferences.getString("phoneNameID", "");
		syncHttpClient.get(BmCheckMessageActivity.this, url,new JsonHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				showFamilyLoadFailed();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				showFamilyLoadFailed();
			}
			
			//家庭被邀请,有数据可以接收
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				// Only an exact 200 status is parsed; any other success code leaves lsfamck as it
				// was.
				if(statusCode==200){
					try {
                    // Status is kept as a string here, and the adapter compares it with "0", "1"
                    // and "2".
                    lsfamck.clear();	
					//用JSON类去解析返回的数据
					for(int i=0;i<response.length();i++){
						JSONObject job=response.getJSONObject(i);
						FamilyCheck fcheck=new FamilyCheck();
						fcheck.setFamilyFromID(job.getString("FamilyFromID"));
						fcheck.setFamilyTOID(job.getString("FamilyTOID"));
						fcheck.setStatus(job.getString("Status"));
						fcheck.setVGUID(job.getString("VGUID"));
						fcheck.setNickName(job.getString("NickName"));
						fcheck.setHeadPortrait(job.getString("HeadPortrait"));	
						lsfamck.add(fcheck);
					}
					
					// As on the team path, the flag is cleared only after every element parsed.
					isFamilyCheckFirst = false;//第一次申请家庭数据后,把标识设为false
					// opts 1 installs a new adapter; opts 0 comes from AgreeToFamily or
					// RefuseToFamily, whose adapter already wraps lsfamck.
					if(opts==1){
					familyAdapter =new CheckFamilyAdapter(BmCheckMessageActivity.this,lsfamck);//家庭适配器
					listView.setAdapter(familyAdapter);//适配数据
					listView.setEmptyView(linnono);//空数据提醒
					}else{
						familyAdapter.notifyDataSetChanged();//刷新防报错
					}
					
					if(flag){//只提醒一次
						// show runs before setMessage, and runnable is posted to close the dialog
						// 1500 ms later.
						dialog.show();
						dialog.setMessage(getString(R.string.string_family_have_data));
						handler.postDelayed(runnable, 1500);
						flag=false;
					}	
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				}
			}		
			
		});
		
	}
	
		//适配器,CheckFamilyAdapter自定义(家庭适配)
		class CheckFamilyAdapter extends BaseAdapter{
			
			private Context context;
			private LayoutInflater layoutInflater;//加载布局
			private List<FamilyCheck> lisck;			
			private RequestQueue queue;// Volley的请求队列
			private ImageLoader imageLoader;//Volley的图片下载器
	
			
		/**
		 * Stores the list reference rather than a copy, so the activity's refills appear after
		 * notifyDataSetChanged. Every construction creates a new ImageLoader with a new
		 * BitmapCache over the shared Volley queue, so each tab switch starts with a fresh cache
		 * object.
		 */
		public CheckFamilyAdapter(Context context, List<FamilyCheck> lisck) {
			super();
			this.context = context;
			this.lisck = lisck;
			queue = BmMyApplication.getQueues(); 
			imageLoader = new ImageLoader(queue, new BitmapCache());		
			layoutInflater=LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return lisck.size();
	}

	@Override
	public Object getItem(int position) {
		return lisck.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply its position in the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;		
			// Views are inflated only when there is no recycled row; child lookups are cached in a
			// holder stored as the view's tag.
			if(convertView==null){
				vh=new ViewHolder();
				convertView=layoutInflater.inflate(R.layout.check_item_layout, null);//承载Item空间布局加载
				
				vh.thead=(BmImageView)convertView.findViewById(R.id.check_head);
				vh.tvtype=(TextView)convertView.findViewById(R.id.check_tvtype);
				vh.tvname=(TextView)convertView.findViewById(R.id.check_tvname);
				vh.tvresult=(TextView)convertView.findViewById(R.id.check_tvresults);
				
				vh.btok=(Button)convertView.findViewById(R.id.check_btok);
				vh.btno=(Button)convertView.findViewById(R.id.check_btno);			
				convertView.setTag(vh);
			}else{
				vh=(ViewHolder)convertView.getTag();
			}
			
			// Declared final so the click listeners below capture this row's item. The listeners
			// are set on every bind, so a recycled row always acts on its current item.
			final FamilyCheck tc=lisck.get(position);

			String simg=tc.getHeadPortrait();
			vh.tvtype.setText(getString(R.string.family_check));
			vh.thead.setImageUrl(simg, imageLoader);
			vh.thead.setErrorImageResId(R.drawable.head);
			vh.tvname.setText(tc.getNickName());
			//FamilyCheck Status
			// 0  刚发送邀请状态
			String status=tc.getStatus();
			// "0" is pending and shows both buttons with the result hidden; "1" shows the agreed
			// text and "2" the refused text, with both buttons hidden. Each branch sets all three
			// views because a recycled row may carry the previous row's state.
			if(status.equals("0")){
				vh.tvresult.setVisibility(View.GONE);
				vh.btok.setVisibility(View.VISIBLE);
				vh.btno.setVisibility(View.VISIBLE);
			}
			//1 同意邀请或同意审核 状态请求
			if(status.equals("1")){
				vh.tvresult.setVisibility(View.VISIBLE);
				vh.tvresult.setText(getString(R.string.string_agreed));	//已经同意状态显示
				vh.btok.setVisibility(View.GONE);
				vh.btno.setVisibility(View.GONE);
		    }
			//2 拒绝邀请或拒绝审核 状态请求
			if(status.equals("2")){
				vh.tvresult.setVisibility(View.VISIBLE);
				vh.tvresult.setText(getString(R.string.string_refused));	 //已经拒绝状态显示
				vh.btok.setVisibility(View.GONE);
				vh.btno.setVisibility(View.GONE);
		}
			//家庭邀请的同意/拒绝按钮操作
			vh.btok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The sender's FamilyFromID is what both family actions send as PersonId.
					AgreeToFamily(tc.getFamilyFromID());//家庭发过来的请求
				}
			});
			

			vh.btno.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RefuseToFamily(tc.getFamilyFromID());
				}
			});

			return convertView;
		}
	
	    //家人邀请的,收到审核信息后  同意按钮连网发给家人
		public void AgreeToFamily(String PersonId){//家人同意,传名字参数
			String url=BasUrl.BASURL + "api/Family/AgreeToFamily";
			JSONObject object = new JSONObject();
			try {
				
				object.put("UserId", sharedPreferences.getString("phoneNameID", ""));//UserId,PersonId
				object.put("PersonId", PersonId);
			} catch (JSONException e) {
				// A failed put is only printed, and the request is still sent with whatever fields
				// were added.
				e.printStackTrace();
			}
			
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, object, 
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject jsonObject) {
							try {
							if(jsonObject.getBoolean("IsSuccess")){
								Toast.makeText(context, jsonObject.getString("ResponseMessage"), Toast.LENGTH_SHORT).show();
								 // The reload is asynchronous, so the following notify redraws the
								 // current rows. The refreshed rows arrive through
								 // notifyDataSetChanged in GetMyBeInvited's success path.
								 GetMyBeInvited(0);
				                notifyDataSetChanged();//指示数据集中的数据是否更新,如果更新的话就会重新执行getCount,如果没有更新,就会利用原来的数据去getView.
							}else{
								// When the server reports a failure, the list is reloaded just the
								// same, so a row already handled elsewhere updates to its server
								// state.
								GetMyBeInvited(0);
								notifyDataSetChanged();
								Toast.makeText(context, jsonObject.getString("ResponseMessage"), Toast.LENGTH_SHORT).show();
							}
							} catch (JSONException e) {
							e.printStackTrace();
						}
						}
					}, 
					new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError volleyError) {
							// Family actions only show a toast on a network error; they do not
							// reload, unlike the team actions.
							Toast.makeText(context, R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
						}
				    });
			
			// 将这条请求放入到请求队列BmMyApplication中去
			BmMyApplication.getQueues().add(jsonObjectRequest);
		}	
		

		/**
		 * Sends the same body as AgreeToFamily to the refuse endpoint.
		 */
		public void RefuseToFamily(String PersonId){//拒绝加入家庭
			String url=BasUrl.BASURL + "api/Family/RefuseToFamily";
			JSONObject object = new JSONObject();
			try {
				object.put("UserId", sharedPreferences.getString("phoneNameID", ""));
				object.put("PersonId", PersonId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, object
					, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject jsonObject) {
							try {
							if(jsonObject.getBoolean("IsSuccess")){
								Toast.makeText(context, jsonObject.getString("ResponseMessage"), Toast.LENGTH_SHORT).show();
								 // After a successful refusal, the family notice dialog is shown
								 // regardless of flag and closed by runnable after 2000 ms.
								 dialog.show();
								 dialog.setMessage(getString(R.string.string_family_have_data));
									handler.postDelayed(runnable, 2000);//拒绝后,出现弹出层
				                 GetMyBeInvited(0);//自身更新数据
				                notifyDataSetChanged();
							}else{
								 GetMyBeInvited(0);
								notifyDataSetChanged();
								Toast.makeText(context, jsonObject.getString("ResponseMessage"), Toast.LENGTH_SHORT).show();
							}
							} catch (JSONException e) {
							e.printStackTrace();
						}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError volleyError) {
							Toast.makeText(context, R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
						}
				    });
			BmMyApplication.getQueues().add(jsonObjectRequest);
		}
		
		
		//定义持有者
		public class ViewHolder{
			 /**
			  * Holds the child views of one inflated row so getView avoids repeated findViewById
			  * calls.
			  */
			 public BmImageView thead;
			 public TextView tvtype;
			 public TextView tvname;
			 public TextView tvresult;
			 
			 public Button btok,btno;	
		 }
	}		
	
	//适配器,CheckTeamAdapter自定义(team邀请被审核 适配)
	class CheckTeamAdapter extends BaseAdapter{
		
		private Context context;
		private LayoutInflater layoutInflater;
		private List<TeamCheck> lisck;
		
		private RequestQueue queue;// Volley的请求队列
		private ImageLoader imageLoader;//Volley的图片下载器
			
		//构造函数	
		public CheckTeamAdapter(Context context, List<TeamCheck> lisck) {
			super();
			this.context = context;
			this.lisck = lisck;
			
			// As in CheckFamilyAdapter, the request queue is shared, but every new adapter builds
			// its own ImageLoader and BitmapCache.
			queue = BmMyApplication.getQueues(); // 使用应用共享的请求队列实例
			imageLoader = new ImageLoader(queue, new BitmapCache());//ImageLoader也是用于获取服务器图片的			
			layoutInflater=LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return lisck.size();
	}

	@Override
	public Object getItem(int position) {
		return lisck.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			
			if(convertView==null){
				vh=new ViewHolder();
				convertView=layoutInflater.inflate(R.layout.check_item_layout, null);//承载Item空间布局加载
				
				vh.thead=(BmImageView)convertView.findViewById(R.id.check_head);
				vh.tvtype=(TextView)convertView.findViewById(R.id.check_tvtype);
				vh.tvname=(TextView)convertView.findViewById(R.id.check_tvname);
				vh.tvresult=(TextView)convertView.findViewById(R.id.check_tvresults);
				
				vh.btok=(Button)convertView.findViewById(R.id.check_btok);
				vh.btno=(Button)convertView.findViewById(R.id.check_btno);			
				convertView.setTag(vh);
			}else{
				vh=(ViewHolder)convertView.getTag();
			}
			
			final TeamCheck tc=lisck.get(position);
			
			//接下来是team邀请请求组件的操作
			int type=tc.getType();//个人 headicon/nickname   团队 teamicon/teamname
			// Type 0 shows the applicant's portrait and nickname, with head as the fallback image.
			// Type 1 shows the team icon and name, with thead as the fallback. Any other type sets
			// none of these, so the views keep their previous contents.
			if(type==0){
				vh.thead.setImageUrl(tc.getHeadPortrait(), imageLoader);//用的是BmImageView
				vh.thead.setErrorImageResId(R.drawable.head);//获取不到数据的时候添加默认图片
				vh.tvname.setText(tc.getNickName());
				vh.tvtype.setText(R.string.string_single_apply);	//单人申请
			}else if(type==1){
				vh.thead.setImageUrl(tc.getTeamIcon(), imageLoader);
				vh.thead.setErrorImageResId(R.drawable.thead);
				vh.tvname.setText(tc.getTeamName());
				vh.tvtype.setText(getString(R.string.string_team_invite));/**团队被邀请*/
			}
			
			// Status 0 shows both buttons. Statuses 1, 2 and 3 hide the buttons and show the
			// agreed, refused or failure text.
			Integer status=tc.getStatus();
			if(status.intValue()==0){
				vh.tvresult.setVisibility(View.GONE);
				vh.btok.setVisibility(View.VISIBLE);
				vh.btno.setVisibility(View.VISIBLE);
			   } 
			if(status.intValue()==1){
				vh.tvresult.setVisibility(View.VISIBLE);
				vh.tvresult.setText(R.string.string_agreed);	//已经同意状态显示
				vh.btok.setVisibility(View.GONE);
				vh.btno.setVisibility(View.GONE);
		   }
			if(status.intValue()==2){
				vh.tvresult.setVisibility(View.VISIBLE);
				vh.tvresult.setText(R.string.string_refused);	 //已经拒绝状态显示
				vh.btok.setVisibility(View.GONE);
				vh.btno.setVisibility(View.GONE);
		}
			if(status.intValue()==3){
				vh.tvresult.setVisibility(View.VISIBLE);
				vh.tvresult.setText(R.string.string_failure);
				vh.btok.setVisibility(View.GONE);
				vh.btno.setVisibility(View.GONE);
			}
		
			//team邀请的 同意按钮操作,拒绝╱...需要传入两个参数，团队ID,和用户ID
			vh.btok.setOnClickListener(new View.OnClickListener() {//消息处的同意按钮的操作
				
				@Override
				public void onClick(View v) {
					// Example: a type 0 row calls TeamManagerAgreePersonJoinTeam with Type 0. Any
					// other type calls PersonAgreeJoinTeam with Type 1. Both pass the row's TeamID
					// and UserID.
					if(tc.getType()==0){		
						TeamManagerAgreePersonJoinTeam(tc.getTeamID(),tc.getUserID(),0);//队长同意个人申请
					}else{
						PersonAgreeJoinTeam(tc.getTeamID(),tc.getUserID(),1);//个人同意团队邀请
					}	
				}
			});
			
			vh.btno.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					// Refusal picks its endpoint by the same type test, but the request body
					// carries no Type field.
					if(tc.getType()==0){	
						TeamManagerRefusePersonJoinTeam(tc.getTeamID(),tc.getUserID());
					}else{
						PersonRefuseJoinTeam(tc.getTeamID(),tc.getUserID());
					}
					// Logs the row's user id joined with the stored id, under the tag TGA.
					Log.d("TGA",tc.getUserID()+sharedPreferences.getString("phoneNameID", ""));
				}
			});
		
			return convertView;
		}
	
		//个人同意入队操作结果
		public void PersonAgreeJoinTeam(String TeamID,String personid,Integer type){//入队操作 参数TeamID,参数user
			// Posts TeamID, UserID and Type as a JSON object, then reloads the team list whatever
			// the outcome.
			String url=BasUrl.BASURL + "api/Team/PersonAgreeJoinTeam";
			JSONObject object = new JSONObject();
			try {
				
				object.put("TeamID", TeamID);
				object.put("UserID", personid);
				object.put("Type", type);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, object
					, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject jsonObject) {
							 try {
							if(jsonObject.getBoolean("IsSuccess")){
								Toast.makeText(context, jsonObject.getString("ResponseMessage"), Toast.LENGTH_SHORT).show();
				                 // The reload is asynchronous, so this notify redraws the current
				                 // rows; the success path of GetTeamCheckList applies the new
				                 // data.
				                 GetTeamCheckList(0);
								 notifyDataSetChanged();
							}else{
								 GetTeamCheckList(0);
								 notifyDataSetChanged();
								Toast.makeText(context, jsonObject.getString("ResponseMessage"), Toast.LENGTH_SHORT).show();
							}
							} catch (JSONException e) {
							e.printStackTrace();
						}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError volleyError) {
							Toast.makeText(context, R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
							// Unlike the family actions, a team action error also reloads with
							// opts 0, so the rows resync with the server after a failure.
							GetTeamCheckList(0);
						}
				    });
			
			// 将这条请求放入到请求队列BmMyApplication中去
			BmMyApplication.getQueues().add(jsonObjectRequest);
			
		}	
		//人的消息审核拒绝
		public void PersonRefuseJoinTeam(String TeamID,String personid){
			// Same flow as PersonAgreeJoinTeam, but the body holds only TeamID and UserID.
			String url=BasUrl.BASURL + "api/Team/PersonRefuseJoinTeam";
			JSONObject object = new JSONObject();
			try {		
				object.put("TeamID", TeamID);
				object.put("UserID", personid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, object
					, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject jsonObject) {
							 try {
							if(jsonObject.getBoolean("IsSuccess")){
								Toast.makeText(context, jsonObject.getString("ResponseMessage"), Toast.LENGTH_SHORT).show();
				                 GetTeamCheckList(0);
								notifyDataSetChanged();
							}else{
								 GetTeamCheckList(0);
								notifyDataSetChanged();
								Toast.makeText(context, jsonObject.getString("ResponseMessage"), Toast.LENGTH_SHORT).show();
							}
							} catch (JSONException e) {
							e.printStackTrace();
						}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError volleyError) {
							Toast.makeText(context, R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
							GetTeamCheckList(0);
						}
				    });
			
			BmMyApplication.getQueues().add(jsonObjectRequest);
		}
		
	    //站主收到审核信息操作后  同意按钮连网发给人
		public void TeamManagerAgreePersonJoinTeam(String TeamID,String personid,Integer type){
			// Reached from type 0 rows; the body carries TeamID, the applicant's UserID and Type
			// 0.
			String url=BasUrl.BASURL + "api/Team/TeamManagerAgreePersonJoinTeam";//找到要发送的网址
			JSONObject object = new JSONObject();
			try {
				
				object.put("TeamID", TeamID);
				object.put("UserID", personid);
				object.put("Type", type);
			} catch (JSONException e) {
				e.printStackTrace();
			}			
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, object, 
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject jsonObject) {
							 try {//用JSON类解析
							if(jsonObject.getBoolean("IsSuccess")){
								Toast.makeText(context, jsonObject.getString("ResponseMessage"), Toast.LENGTH_SHORT).show();
								// Reloading with opts 0 keeps the current adapter and refreshes it
								// when the new array arrives.
								GetTeamCheckList(0);//重新加载列表
								notifyDataSetChanged();//indicate的地方是data set的数量有没有更新,如果更新的话就会重新执行getCount,如果没有更新,就会利用原来的数据去getView.
							}else{
								GetTeamCheckList(0);//重新加载列表
								notifyDataSetChanged();
								Toast.makeText(context, jsonObject.getString("ResponseMessage"), Toast.LENGTH_SHORT).show();
							}
							} catch (JSONException e) {
							e.printStackTrace();
						}
						}
					}, 
					new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError volleyError) {
							Toast.makeText(context, R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
							GetTeamCheckList(0);
						}
				    });
			// 将这条请求放入到请求队列BmMyApplication中去;存在Volley的任务队列
			BmMyApplication.getQueues().add(jsonObjectRequest);
		}	
		
		//站主发给人,拒绝 某人加入Team(TeamID和UserID)
		public void TeamManagerRefusePersonJoinTeam(String TeamID,String personid){
			// The refusal counterpart for type 0 rows; it posts TeamID and UserID and reloads on
			// every outcome.
			String url=BasUrl.BASURL + "api/Team/TeamManagerRefusePersonJoinTeam";
			JSONObject object = new JSONObject();
			try {
				
				object.put("TeamID", TeamID);
				object.put("UserID", personid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, object
					, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject jsonObject) {
							 try {
							if(jsonObject.getBoolean("IsSuccess")){
								Toast.makeText(context, jsonObject.getString("ResponseMessage"), Toast.LENGTH_SHORT).show();
				                 GetTeamCheckList(0);
								notifyDataSetChanged();//indicate的地方是data set的数量有没有更新,如果更新的话就会重新执行getCount,如果没有更新,就会利用原来的数据去getView.
							}else{
								 GetTeamCheckList(0);
								notifyDataSetChanged();
								Toast.makeText(context, jsonObject.getString("ResponseMessage"), Toast.LENGTH_SHORT).show();
							}
							} catch (JSONException e) {
							e.printStackTrace();
						}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError volleyError) {
							Toast.makeText(context, R.string.string_newword_request_failed, Toast.LENGTH_SHORT).show();
							GetTeamCheckList(0);
						}
				    });
			
			BmMyApplication.getQueues().add(jsonObjectRequest);
		}
		
		//ViewHolder缓存item中的控件
		public class ViewHolder{
			 /**
			  * A separate holder class from the family adapter's, with the same row layout fields.
			  */
			 public BmImageView thead;
			 public TextView tvtype;
			 public TextView tvname;
			 public TextView tvresult;
			 
			 public Button btok,btno;	
		 }
	}
	
}

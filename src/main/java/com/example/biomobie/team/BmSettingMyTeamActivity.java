/*
 * Edits an existing team: it fills the form from the Team and its focus and hobby lists passed in
 * the Intent, and lets the user change the icon, country, province and city, focus, hobby, size
 * and join confirmation. The lookup lists for countries, focus, hobbies and team sizes are fetched
 * on one background thread with the synchronous client. Provinces load through the async client,
 * and cities load on their own thread, which posts message 1 to the handler set when a province is
 * picked. Picking a country clears the province and city, and picking a province clears the city.
 * Saving posts every field of newteam plus one focus and one hobby code, and the screen closes
 * when the server reports IsSuccess.
 */
package com.example.biomobie.team;

import com.example.biomobie.myutils.thecustom.BasUrl;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.volley.toolbox.ImageLoader;
import com.example.biomobie.myutils.thecustom.BmMyApplication;
import com.example.biomobie.R;
import com.example.biomobie.adapter.TpopCityAdapter;
import com.example.biomobie.adapter.TpopCountryAdapter;
import com.example.biomobie.adapter.TpopFoucsAdapter;
import com.example.biomobie.adapter.TpopHobyAdapter;
import com.example.biomobie.adapter.TpopShengAdapter;
import com.example.biomobie.myutils.thecustom.BasActivity;
import com.example.biomobie.myutils.thecustom.BitmapCache;
import com.example.biomobie.myutils.thecustom.BmHeadChangeUtils;
import com.example.biomobie.myutils.thecustom.BmImageView;
import com.example.biomobie.myutils.thecustom.ScreenSizeUtil;
import com.example.biomobie.po.BmMyCountry;
import com.example.biomobie.po.BmMySheng;
import com.example.biomobie.po.BmMycity;
import com.example.biomobie.po.Focus;
import com.example.biomobie.po.Hobbies;
import com.example.biomobie.po.Team;
import com.example.biomobie.po.TeamSizeList;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each picker is a PopupWindow over a ListView backed by one of the lists below, and each
 * selection writes straight into newteam, which UpdateTeam reads when the user saves.
 */
public class BmSettingMyTeamActivity extends BasActivity {
	
	/**
	 * User id read from the "phoneNameID" preference and sent as UserId to GetTeamSizeList and
	 * UpdateTeam; it is the empty string if the preference was never stored.
	 */
	private String bmUsid=null;
	private BmImageView teamhead;
	private int width,hight;
    private TextView tvcountry,tvaddress,tvfocus,tvhoby;
    private EditText etname;
    private EditText etkouhao;
    private RadioGroup radioguimo,radioyz;
    private Button btcountry,btaddress,btfous,bthobbys;
    /**
     * A SyncHttpClient runs the request and its callbacks on the calling thread, so every method
     * that uses it must run off the UI thread (GetCountry, GetFocus, GetHobbys, GetTeamSizeList,
     * GetCity, UpdateTeam).
     */
    private SyncHttpClient asyncHttpClient;//同步请求实例
    /**
     * Used only by GetProvince, which is called from the UI thread.
     */
    private AsyncHttpClient asyncClient;//异步请求
    /**
     * Replaced with a new Handler each time a province is picked; GetCity's thread sends message 1
     * to it once citylist is filled.
     */
    private Handler handler;
    /**
     * Lookup lists filled by the Get* methods and shown by the picker adapters; the province and
     * city lists are cleared whenever a higher-level choice changes.
     */
    private List<BmMyCountry> counlist=new ArrayList<BmMyCountry>();
    private List<BmMySheng> shenglist=new ArrayList<BmMySheng>();
    private List<BmMycity> citylist=new ArrayList<BmMycity>();
    private List<Focus> fcouslist=new ArrayList<Focus>();
    private List<Hobbies> hoblist=new ArrayList<Hobbies>();
    private List<TeamSizeList> teamlist=new ArrayList<TeamSizeList>();
    /**
     * Holds the edited values; the pickers and radio groups write into it and UpdateTeam
     * serializes it.
     */
    private Team newteam;//接收传递过来的team
    private List<Focus> oldlsfocus;
    private List<Hobbies> oldHobbies;
    /**
     * Hold only one code each: at start the code of the last entry in the passed list, and later
     * the code of the last picked item; null if the passed list was empty and nothing was picked.
     */
    private Integer focus;//修改后的兴趣爱好和关注点
    private Integer hobbies;
    private LayoutInflater inflater;
    private ListView listView;
    private TextView tvleft,tvright;
    /**
     * Icon sent by UpdateTeam; first filled by the download thread in onCreate, then replaced by
     * the cropped photo in onActivityResult.
     */
    private Bitmap bitmap;
    /**
     * Camera output file; set before the camera starts and read again in onActivityResult to build
     * the crop URI.
     */
    private File file;  
    /**
     * Size label from the server, matched against "20", "50", "100" and "200" to pre-check one
     * size button.
     */
    private String intsb;//团队规模
    /**
     * Confirmation flag from the team: 0 checks the first confirmation button, 1 the second.
     */
    private int intyz;//验证方式
    private SharedPreferences sharedPreferences;
    
    /**
     * Request and result codes for the photo flow. A result code of 0 equals
     * Activity.RESULT_CANCELED, and onActivityResult ignores it.
     */
    private static final int NONE = 0;
    private static final int PHOTO_GRAPH = 1;// 拍照
    private static final int PHOTO_ZOOM = 2; // 缩放
    private static final int PHOTO_RESOULT = 3;// 结果
    /**
     * MIME type for the gallery pick and the crop request.
     */
    private static final String IMAGE_UNSPECIFIED = "image/*";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
    	super.onCreate(savedInstanceState);
    	sharedPreferences=getSharedPreferences("phoneNameID",Context.MODE_PRIVATE);
		bmUsid=sharedPreferences.getString("phoneNameID", "");
		setContentView(R.layout.team_setting_layout);
		
		// Inite finds the same views that the lines below look up again, so both sets of
		// assignments point at the same widgets.
		Inite();//初始化控件
		asyncHttpClient=new SyncHttpClient();
		asyncClient=new AsyncHttpClient();
		width=ScreenSizeUtil.getScreenWidth(this);
		hight=ScreenSizeUtil.getScreenHeight(this);
		
		teamhead=(BmImageView) findViewById(R.id.team_add_imghead);
		tvcountry=(TextView) findViewById(R.id.team_add_tvcountry);
		tvaddress=(TextView) findViewById(R.id.team_add_tvaddress);
		tvfocus=(TextView) findViewById(R.id.team_add_tvfous);
		tvhoby=(TextView) findViewById(R.id.team_add_tvhobbys);
		etname=(EditText) findViewById(R.id.team_add_tvteamname);
		etkouhao=(EditText) findViewById(R.id.team_add_etslogan);
		radioguimo=(RadioGroup) findViewById(R.id.team_add_radiogroup_guimo);
		radioyz=(RadioGroup) findViewById(R.id.team_add_radiogroup_yanzheng);
		btcountry=(Button) findViewById(R.id.tadd_btCountry);
		btaddress=(Button) findViewById(R.id.tadd_btaddress);
		btfous=(Button) findViewById(R.id.tadd_btfous);
		bthobbys=(Button) findViewById(R.id.tadd_bthobbys);
	    Intent intent=getIntent();
	    // The caller must put "team", "lsfocus" and "lshobbies" in the Intent; the code below
	    // dereferences all three without a null check.
	    newteam=(Team) intent.getSerializableExtra("team");
	    oldlsfocus=(List<Focus>) intent.getSerializableExtra("lsfocus");
	    oldHobbies=(List<Hobbies>) intent.getSerializableExtra("lshobbies");
	    
	    final String shead=newteam.getTeamIcon();
	    // Downloads the current icon into the bitmap field on a worker thread so UpdateTeam can
	    // re-send it when the user does not pick a new photo; on an IOException the field keeps
	    // its previous value.
	    new Thread(new Runnable() {
			
			@Override
			public void run() {
				URL url;
				try {
					url = new URL(shead);
					System.out.println("url---"+url);
					InputStream is =url.openStream();
					bitmap = BitmapFactory.decodeStream(is);
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	    
	    
	    // Shows the same URL through Volley's ImageLoader; this display path is separate from the
	    // raw bitmap download above.
	    teamhead.setImageUrl(shead, new ImageLoader(BmMyApplication.getQueues(), new BitmapCache()));
	    
	    tvcountry.setText(newteam.getCountriesName());
	    // The server may send the literal text "null", so it is treated like a missing value.
	    // Province and city show as "Province City", a province alone as itself, and with neither
	    // the field is left empty.
	    if(newteam.getCityName() != null && !(newteam.getCityName()).equals("null")) {
	    	tvaddress.setText(newteam.getProvinceName()+" "+newteam.getCityName());
	    } else if(newteam.getProvinceName() != null && !(newteam.getProvinceName()).equals("null")) {
	    	tvaddress.setText(newteam.getProvinceName());
	    }
	    etname.setText(newteam.getTeamName());
	    if(newteam.getTeamSlogan() != null && !(newteam.getTeamSlogan()).equals("null")) {
	    	etkouhao.setText(newteam.getTeamSlogan());
	    }
	    String sfoc="";
	    Integer indoc = null;
	    // Joins every name with a trailing space for display, e.g. names A and B give "A B ",
	    // while only the last code survives in indoc.
	    for (Focus fc : oldlsfocus) {
			sfoc+=fc.getFocusName()+" ";
			indoc=fc.getFocusCode();
		}
	    tvfocus.setText(sfoc);
	    String shob="";
	    Integer inhob = null;
	    for (Hobbies hb : oldHobbies) {
			shob+=hb.getHobbiesName()+" ";
			inhob=hb.getHobbiesCode();
		}
	    tvhoby.setText(shob);
	    focus=indoc;
	    hobbies=inhob;
	    
	    // Team size and confirmation are pre-selected here, before the change listeners are
	    // attached further down. These setChecked calls therefore do not change newteam.
	    intsb=newteam.getTeamMaxPeopleNumberName();
	    intyz=newteam.getConfirm();
	    
	    RadioButton r1=(RadioButton) findViewById(R.id.team_add_r1);
	    RadioButton r2=(RadioButton) findViewById(R.id.team_add_r2);
	    RadioButton r3=(RadioButton) findViewById(R.id.team_add_r3);
	    RadioButton r4=(RadioButton) findViewById(R.id.team_add_r4);
	    // A label that matches none of the four leaves all size buttons unchecked.
	    if(intsb.equals("20")){
	    	r1.setChecked(true);
	    }
	    if(intsb.equals("50")){
	    	r2.setChecked(true);
	    }
	    if(intsb.equals("100")){
	    	r3.setChecked(true);
	    }
	    if(intsb.equals("200")){
	    	r4.setChecked(true);
	    }
	    
	    RadioButton yz0=(RadioButton) findViewById(R.id.team_add_yz1);
	    RadioButton yz1=(RadioButton) findViewById(R.id.team_add_yz2);
	    if(intyz==0){
	    	yz0.setChecked(true);
	    }
	    if(intyz==1){
	    	yz1.setChecked(true);
	    }
		//实例化LayoutInflater对象
	    inflater=LayoutInflater.from(this);
	    
	    // The lookups run one after another on this thread, because the synchronous client blocks
	    // until each response has been handled.
	    new Thread(new Runnable() {
			
			@Override
			public void run() {
				GetCountry();//获取国家列表
			    GetFocus();
			    GetHobbys();
			    GetTeamSizeList();
			}
		}).start();
	    
	    try {
			// Icon source chooser: a bottom popup with camera, gallery and cancel rows, whose
			// listeners are attached again on every icon tap.
			final View hview=inflater.inflate(R.layout.update_head, null);
			final PopupWindow hpopupWindow=new PopupWindow(hview,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			
			/**头像的点击事件*/
			teamhead.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					
					ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.colocWhite));
					hpopupWindow.setBackgroundDrawable(dw);
					hpopupWindow.setFocusable(true);
                    // Dims the activity window to about 0.47 alpha while the chooser is open;
                    // poponDismissListener restores it to 1.
                    backgroundAlpha(120 / 255f);
                    //实例化陈设按钮
                    LinearLayout paizhao=(LinearLayout)hview.findViewById(R.id.up_head_paizhao);
                    LinearLayout xiangce=(LinearLayout) hview.findViewById(R.id.up_head_xaingce);
                    LinearLayout rcancel=(LinearLayout) hview.findViewById(R.id.up_head_cancel);
                    
                    //拍照按钮的点击事件
                    paizhao.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View view) {
							// Permission request code 10 matches the case in
							// onRequestPermissionsResult, which repeats the camera launch once the
							// permission is granted.
							if (ContextCompat.checkSelfPermission(BmSettingMyTeamActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
								ActivityCompat.requestPermissions(BmSettingMyTeamActivity.this, new String[]{Manifest.permission.CAMERA}, 10);
							} else {
								/**照相*/
								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
								/**删除之前保存的临时文件*/
								
								String path=Environment.getExternalStorageDirectory().toString();
								System.out.println(path);
								File dir=new File(path);
								// Deletes every file ending in _temp.jpg in the external storage
								// root, so earlier captures do not pile up; listFiles returns null
								// if the directory cannot be read.
								if(dir.listFiles()!=null){
									for( File fileDel : dir.listFiles()){
			                            if(fileDel!=null && fileDel.toString().endsWith("_temp.jpg")){   
			                                    fileDel.delete();   
			                             }
			                         }
								}
								// New name is the current millisecond count followed by _temp.jpg,
								// so every capture gets a distinct file.
								file = new File(Environment.getExternalStorageDirectory(), 
			                            		System.currentTimeMillis() + "_temp.jpg");			             
								// The camera writes into the file through a content URI from the
								// FileProvider authority, and the write grant lets the camera app
								// open it.
								intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(BmSettingMyTeamActivity.this, "com.example.biomobie.apkprovider", file)); 
								intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
								startActivityForResult(intent,PHOTO_GRAPH);  
								hpopupWindow.dismiss();
							}
							
						}
					});
                    
                    //相册按钮的点击事件
                    xiangce.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View view) {
							/**相册*/  
		                    Intent intent = new Intent(Intent.ACTION_PICK,null);   
		                    // The gallery result arrives with the picked URI as data and is routed
		                    // to the crop step under PHOTO_ZOOM.
		                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,   
		                                    IMAGE_UNSPECIFIED);   
		                    startActivityForResult(intent, PHOTO_ZOOM); 
		                    hpopupWindow.dismiss();
							
						}
					});
                    
                    //取消按钮的点击事件
                    rcancel.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View view) {
							
							hpopupWindow.dismiss();
						}
					});
                    
                    // The popup is shown before its animation style and dismiss listener are set,
                    // so these settings take effect from the next display.
                    hpopupWindow.showAtLocation(teamhead, Gravity.BOTTOM, 0, 0);
                    hpopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
                  //监听窗口的消失事件
                    hpopupWindow.setOnDismissListener(new poponDismissListener());
                    
				}
			});
			}catch (Exception e) {
				e.printStackTrace();
			}
	    
	    /**国家的点击事件*/
	    final View pview=inflater.inflate(R.layout.listview_item, null);
		// Country picker: tapping the button toggles the popup, and outside touches also close it
		// because a background drawable is set.
		final PopupWindow popupWindow=new PopupWindow(pview);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.team_xialabg));
		btcountry.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				if(popupWindow.isShowing()){
					popupWindow.dismiss();
				}else{
					// Each picker popup is a third of the screen height plus 30 px and half the
					// width, e.g. on 1080×1920 it is 540 wide and 670 tall.
					popupWindow.setHeight(hight/3+30);
					popupWindow.setWidth(width/2);
					ListView listView=(ListView) pview.findViewById(R.id.list_item);
					TpopCountryAdapter adapter=new TpopCountryAdapter(BmSettingMyTeamActivity.this, counlist);
					listView.setAdapter(adapter);
					
					listView.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							
							BmMyCountry bmMyCountry=counlist.get(position);
							tvcountry.setText(bmMyCountry.getAreaName());
							
							// A new country invalidates the old region, so province and city are
							// cleared in newteam and the lists, and provinces for the new code are
							// requested.
							newteam.setCountriesName(bmMyCountry.getAreaName());
							newteam.setCountries(bmMyCountry.getAreaCode().toString());
							newteam.setProvince(null);
							newteam.setProvinceName(null);
							newteam.setCity(null);
							newteam.setCityName(null);
							
							shenglist.clear();
							citylist.clear();
							
							// GetProvince fills shenglist asynchronously, so the province popup
							// may show an empty or partial list if it is opened before the
							// response arrives.
							GetProvince(bmMyCountry.getAreaCode());
							tvaddress.setText(null);
							popupWindow.dismiss();
						}
					});
					// The last argument is the gravity passed to showAsDropDown.
					popupWindow.showAsDropDown(btcountry, 0, 0, 5);
				}
			}
		});
		
		/**没有修改国家时加载对应的省*/
		if ((newteam.getCountriesName()).equals(tvcountry.getText().toString())) {
			GetProvince(Integer.parseInt(newteam.getCountries()));
		}
		
		/*地址的点击事件*/
		final View aview=inflater.inflate(R.layout.listview_item, null);
		final PopupWindow apopupWindow=new PopupWindow(aview);
		apopupWindow.setOutsideTouchable(true);
		apopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.team_xialabg));
		btaddress.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					
					// getText().toString() never returns null, so in practice only the literal
					// "null" blocks the address picker.
					if(tvcountry.getText().toString() ==null || tvcountry.getText().toString().equals("null")){
						Toast.makeText(BmSettingMyTeamActivity.this, R.string.string_please_select_country, Toast.LENGTH_SHORT).show();
						return;
					} else{
						if(apopupWindow.isShowing()){
							apopupWindow.dismiss();
						}else{
							apopupWindow.setHeight(hight/3+30);
							apopupWindow.setWidth(width/2);
							final ListView listView=(ListView) aview.findViewById(R.id.list_item);
							// The address popup first lists provinces; after a province is picked,
							// the same ListView is switched to cities when message 1 arrives.
							TpopShengAdapter adapter=new TpopShengAdapter(BmSettingMyTeamActivity.this, shenglist);
							listView.setAdapter(adapter);
							listView.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// A province choice clears the old city in both citylist and
									// newteam before fetching the cities of the new province.
									citylist.clear();
									BmMySheng bmMySheng=shenglist.get(position);
									tvaddress.setText(bmMySheng.getAreaName());
									newteam.setProvince(bmMySheng.getAreaCode().toString());
									newteam.setProvinceName(bmMySheng.getAreaName());
									newteam.setCity(null);
									newteam.setCityName(null);
									
									// GetCity starts its thread before the handler below is
									// assigned, and the fetched cities are shown only when its
									// message reaches that handler.
									GetCity(bmMySheng.getAreaCode());
									
									handler=new Handler(){

										@Override
										public void handleMessage(Message msg) {
											
											super.handleMessage(msg);
											// Message 1 means citylist is filled; the adapter and
											// item listener are replaced so the next tap picks a
											// city.
											switch (msg.what) {
												case 1:
													TpopCityAdapter adapter=new TpopCityAdapter(BmSettingMyTeamActivity.this, citylist);
													listView.setAdapter(adapter);
													listView.setOnItemClickListener(new OnItemClickListener() {

														@Override
														public void onItemClick(
																AdapterView<?> parent,
																View view,
																int position, long id) {
															
															BmMycity bmMycity=citylist.get(position);
															// The address reads as "Province City", matching the
															// display built in onCreate.
															tvaddress.setText(newteam.getProvinceName()+" "+bmMycity.getAreaName());
															newteam.setCity(bmMycity.getAreaCode().toString());
															newteam.setCityName(bmMycity.getAreaName());
															
															apopupWindow.dismiss();
														}
													});
													break;

												default:
													break;
											}
											
										}
										
									};
								}
							});
							apopupWindow.showAsDropDown(btaddress, 0, 0, 5);
						}
					}
					
				}
				
			});
				
			/**兴趣的点击事件*/
			final View fview=inflater.inflate(R.layout.listview_item, null);
			final PopupWindow fpopupWindow=new PopupWindow(fview);
			fpopupWindow.setOutsideTouchable(true);
			fpopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.team_xialabg));
			btfous.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View view) {
							
							if(fpopupWindow.isShowing()){
								fpopupWindow.dismiss();
							}else{
								fpopupWindow.setHeight(hight/3+30);
								fpopupWindow.setWidth(width/2);
								ListView listView=(ListView) fview.findViewById(R.id.list_item);
								// Focus and hobby picks overwrite the displayed text with a single
								// name and replace the single stored code.
								TpopFoucsAdapter adapter=new TpopFoucsAdapter(BmSettingMyTeamActivity.this, fcouslist);
								listView.setAdapter(adapter);
								listView.setOnItemClickListener(new OnItemClickListener() {
	
									@Override
									public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {
										
										Focus fc=fcouslist.get(position);
										tvfocus.setText(fc.getFocusName());
										focus=fc.getFocusCode();
										fpopupWindow.dismiss();
									}
								});
								fpopupWindow.showAsDropDown(btfous, 0, 0, 5);
							}
						}
					});
				
			/*爱好的点击事件*/
			final View hview=inflater.inflate(R.layout.listview_item, null);
			final PopupWindow hpopupWindow=new PopupWindow(hview);
			hpopupWindow.setOutsideTouchable(true);
			hpopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.team_xialabg));
			bthobbys.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View view) {
							
							if(hpopupWindow.isShowing()){
								hpopupWindow.dismiss();
							}else{
								hpopupWindow.setHeight(hight/3+30);
								hpopupWindow.setWidth(width/2);
								ListView listView=(ListView) hview.findViewById(R.id.list_item);
								TpopHobyAdapter adapter=new TpopHobyAdapter(BmSettingMyTeamActivity.this, hoblist);
								listView.setAdapter(adapter);
								listView.setOnItemClickListener(new OnItemClickListener() {
	
									@Override
									public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {
										
										Hobbies hob=hoblist.get(position);
										
										tvhoby.setText(hob.getHobbiesName());
										
										hobbies=hob.getHobbiesCode();
										hpopupWindow.dismiss();
									}
								});
								hpopupWindow.showAsDropDown(bthobbys, 0, 0, 5);
							}
						}
					});
		
		//团队规模选择的点击事件
		radioguimo.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				// Stores the button position 1–4, not the size label, e.g. checking the third
				// button sets TeamMaxPeopleNumber to 3.
				switch (checkedId) {
				case R.id.team_add_r1:
					newteam.setTeamMaxPeopleNumber(1);
					break;
					
				case R.id.team_add_r2:
					newteam.setTeamMaxPeopleNumber(2);
					break;
					
				case R.id.team_add_r3:
					newteam.setTeamMaxPeopleNumber(3);
					break;
					
				case R.id.team_add_r4:
					newteam.setTeamMaxPeopleNumber(4);
					break;

				default:
					break;
				}
			}
		});
		
		
		//验证方式选择的点击事件
		radioyz.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				// 0 means joining needs no confirmation, 1 means it does, as the inline comments
				// state.
				switch (checkedId) {
				case R.id.team_add_yz1:
					newteam.setConfirm(0);//不需要验证
					break;
					
				case R.id.team_add_yz2:
					newteam.setConfirm(1);//需要验证
					break;

				default:
					break;
				}
			}
		});
		
		//左上角  点击结束此页面
		tvleft.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
		tvright.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The slogan is copied before validation, so it is stored in newteam even if the
				// name is rejected.
				newteam.setTeamSlogan(etkouhao.getText().toString());
				// The name must be non-empty and contain no space character; e.g. "My Team" is
				// rejected and "MyTeam" is saved.
				if(etname.getText().toString().isEmpty()) {
					Toast.makeText(BmSettingMyTeamActivity.this, R.string.string_teamname_not_null, Toast.LENGTH_SHORT).show();
					
				} else {
					if(etname.getText().toString().contains(" ")) {
						Toast.makeText(BmSettingMyTeamActivity.this, R.string.string_teamname_not_space, Toast.LENGTH_SHORT).show();
						return;
					} else {
						newteam.setTeamName(etname.getText().toString());
						// UpdateTeam posts with the synchronous client, so it runs on its own
						// thread to keep the UI thread free.
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								UpdateTeam();
							}
						}).start();
					}
					
				}
				
			}
		});
    }
    
    @Override
    public void onRequestPermissionsResult(
    		int requestCode,
    		String[] permissions,
    		int[] grantResults) {
    	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 10:
                // Same camera launch as the camera row's click handler, run once the permission
                // asked with request code 10 is granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    /**照相*/
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
					/**删除之前保存的临时文件*/
					
					String path=Environment.getExternalStorageDirectory().toString();
					System.out.println(path);
					File dir=new File(path);
					if(dir.listFiles()!=null){
						for( File fileDel : dir.listFiles()){
                            if(fileDel!=null && fileDel.toString().endsWith("_temp.jpg")){   
                                    fileDel.delete();   
                             }
                         }
					}
					file = new File(Environment.getExternalStorageDirectory(), 
                            		System.currentTimeMillis() + "_temp.jpg");            
					intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.example.biomobie.apkprovider", file)); 
					intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					startActivityForResult(intent, PHOTO_GRAPH);  
                } else {
                    Toast.makeText(this, R.string.string_repulse_camera_permission, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
    
    /**实例化控件*/
    public void Inite(){
    	// Looks up the two header actions (back and save) along with the form widgets.
    	tvleft=(TextView) findViewById(R.id.team_add_tvleft);
    	tvright=(TextView) findViewById(R.id.team_add_tvright);
    	teamhead=(BmImageView) findViewById(R.id.team_add_imghead);
		tvcountry=(TextView) findViewById(R.id.team_add_tvcountry);
		tvaddress=(TextView) findViewById(R.id.team_add_tvaddress);
		tvfocus=(TextView) findViewById(R.id.team_add_tvfous);
		tvhoby=(TextView) findViewById(R.id.team_add_tvhobbys);
		etname=(EditText) findViewById(R.id.team_add_tvteamname);
		etkouhao=(EditText) findViewById(R.id.team_add_etslogan);
		radioguimo=(RadioGroup) findViewById(R.id.team_add_radiogroup_guimo);
		radioyz=(RadioGroup) findViewById(R.id.team_add_radiogroup_yanzheng);
		btcountry=(Button) findViewById(R.id.tadd_btCountry);
		btaddress=(Button) findViewById(R.id.tadd_btaddress);
		btfous=(Button) findViewById(R.id.tadd_btfous);
		bthobbys=(Button) findViewById(R.id.tadd_bthobbys);
    }
    
    
	/**获得所有国家列表*/
    public void GetCountry(){
	    // Runs on the caller's thread through the synchronous client and appends each
	    // AreaCode/AreaName pair to counlist; a JSON error stops the loop and keeps the entries
	    // already added.
	    String url=BasUrl.BASURL + "api/Team/GetCountry";
		asyncHttpClient.get(url,new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				try {
					for (int i = 0; i < response.length(); i++) {
						JSONObject job=response.getJSONObject(i);
						BmMyCountry bcoun=new BmMyCountry();
						bcoun.setAreaCode(job.getInt("AreaCode"));
						bcoun.setAreaName(job.getString("AreaName"));
						
						counlist.add(bcoun);
					}
					
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
			}
		});
	}
    
    /**根据国家获取省*/
    public void GetProvince(Integer code){
    	// Called from the UI thread, so the async client is used; entries are appended to
    	// shenglist, which callers clear before a new country is loaded.
    	String url=BasUrl.BASURL + "api/Team/GetProvince?CountryCode="+code;
    	asyncClient.get(url, new JsonHttpResponseHandler(){
    		
    		@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				try {
					for (int i = 0; i < response.length(); i++) {
						JSONObject job=response.getJSONObject(i);
						BmMySheng bcoun=new BmMySheng();
						bcoun.setAreaCode(job.getInt("AreaCode"));
						bcoun.setAreaName(job.getString("AreaName"));
						shenglist.add(bcoun);
					}
					
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
			}
    	});
	}
    
    /**根据省获取城市*/
    public void GetCity(final Integer code){
    	
    	// A thread is needed because the synchronous client blocks; message 1 is sent only when
    	// the whole array parses.
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				String url=BasUrl.BASURL + "api/Team/GetCity?ProvinceCode="+String.valueOf(code);
				asyncHttpClient.get(url, new JsonHttpResponseHandler(){
		    		
		    		@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						super.onSuccess(statusCode, headers, response);
						try {
							for (int i = 0; i < response.length(); i++) {
								JSONObject job=response.getJSONObject(i);
								BmMycity bcity=new BmMycity();
								bcity.setAreaCode(job.getInt("AreaCode"));
								bcity.setAreaName(job.getString("AreaName"));
								
								citylist.add(bcity);
							}
							int what=1;
							handler.sendEmptyMessage(what);
							
						} catch (JSONException e) {
							
							e.printStackTrace();
						}
					}
		    	});
			}
		}).start();
    	
	}
    
    /**获得所有兴趣列表*/
    public void GetFocus(){
	    // Builds Focus items from UserId, FocusCode and FocusName, appending them to fcouslist.
	    String url=BasUrl.BASURL + "api/Team/GetAllFocus";
		asyncHttpClient.get(url,new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				try {
					for (int i = 0; i < response.length(); i++) {
						JSONObject job=response.getJSONObject(i);
						Focus focus=new Focus();
						focus.setUserId(job.getString("UserId"));
						focus.setFocusCode(job.getInt("FocusCode"));
						focus.setFocusName(job.getString("FocusName"));
						
						fcouslist.add(focus);
					}
					
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
			}
		});
	}
    
    /**获得所有爱好列表*/
    public void GetHobbys(){
	    // Builds Hobbies items from UserId, HobbiesCode and HobbiesName, appending them to
	    // hoblist.
	    String url=BasUrl.BASURL + "api/Team/GetAllHobbies";
		asyncHttpClient.get(url,new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				try {
					for (int i = 0; i < response.length(); i++) {
						JSONObject job=response.getJSONObject(i);
						Hobbies hob=new Hobbies();
						hob.setUserId(job.getString("UserId"));
						hob.setHobbiesCode(job.getInt("HobbiesCode"));
						hob.setHobbiesName(job.getString("HobbiesName"));
						
						hoblist.add(hob);
					}
					
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
			}
		});
	}
    
    /**获得团队规模*/
    public void GetTeamSizeList(){
	    // Fills teamlist with Code/Value pairs for the user given by bmUsid.
	    String url=BasUrl.BASURL + "api/Team/GetTeamSizeList?userId="+bmUsid;
		asyncHttpClient.get(url,new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				try {
					for (int i = 0; i < response.length(); i++) {
						JSONObject job=response.getJSONObject(i);
						TeamSizeList tem=new TeamSizeList();
						tem.setCode(job.getInt("Code"));
						tem.setValue(job.getString("Value"));
						
						teamlist.add(tem);
					}
					
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
			}
		});
	}
    
    /**
     * Sends the edited team as EditTeamBasicModel plus one-element focus and hobby lists. It must
     * run off the UI thread, and the activity finishes only when the response has IsSuccess true.
     */
    public void UpdateTeam(){
    	try {
    		String url=BasUrl.BASURL + "api/Team/UpdateTeam";
    		HashMap<String, Object> hm=new HashMap<String,Object>();
    		hm.put("UserId", bmUsid);
    		// The icon is always re-encoded from the bitmap field, either the downloaded icon or
    		// the last cropped photo.
    		String headst=BmHeadChangeUtils.convertIconToString(bitmap);
    		hm.put("TeamId", newteam.getTeam_ID());
    		hm.put("TeamIcon", headst);
    		hm.put("TeamName", newteam.getTeamName());
    		hm.put("TeamMaxPeopleNumber", newteam.getTeamMaxPeopleNumber());
    		hm.put("TeamSlogan", newteam.getTeamSlogan());
    		hm.put("Countries", newteam.getCountries());
    		hm.put("Province", newteam.getProvince());
    		hm.put("City", newteam.getCity());
    		hm.put("Confirm", newteam.getConfirm());

			RequestParams params=new RequestParams();
			params.put("EditTeamBasicModel", hm);

			HashMap<String, Object> hf=new HashMap<String,Object>();
			HashMap<String, Object> hh=new HashMap<String,Object>();
			// Only one focus code and one hobby code are sent, each wrapped in a one-element list
			// under FocusId and HobbiesId.
			hf.put("FocusId", focus);
			hh.put("HobbiesId", hobbies);
			
			List<HashMap<String, Object>> listhf=new ArrayList<HashMap<String,Object>>();
			List<HashMap<String, Object>> listhh=new ArrayList<HashMap<String,Object>>();
			listhf.add(hf);
			listhh.add(hh);
			params.put("TeamFocusModelList", listhf);
			params.put("TeamHobbiesModelList", listhh);
			
			// The activity is passed as the context; finish is called from the callback on this
			// background thread when IsSuccess is true.
			asyncHttpClient.post(this,url,params,new JsonHttpResponseHandler(){

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						boolean b = response.getBoolean("IsSuccess"); 
						if (b) {
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}}
					
			);
    	
		} catch (Exception e) {
			e.printStackTrace();
		}
    } 
   
    @Override
    public void onActivityResult(int requestCode,int resultCode, Intent data) {
    	
    	// A result code of 0 (cancelled) ends handling before any step of the photo flow runs.
    	if (resultCode == NONE){
    		return;
    	}
		// Checked before the null-data test because a camera writing to EXTRA_OUTPUT may return no
		// data; the crop reads the saved file through the provider URI.
		if (requestCode == PHOTO_GRAPH) {
			/**拍照后进行裁剪*/
			startPhotoZoom(FileProvider.getUriForFile(this, "com.example.biomobie.apkprovider", file));
		}

		if (data == null){
			return;
		}

		// The gallery returns the picked image URI as data, and it is passed on to the crop step.
		if (requestCode == PHOTO_ZOOM) {
			startPhotoZoom(data.getData());
		}

		// The crop returns the bitmap itself under "data" because return-data is true.
		if (requestCode == PHOTO_RESOULT) {
			Bundle extras = data.getExtras();
			if (extras != null && extras.getParcelable("data") != null) {
				Bitmap photo = extras.getParcelable("data");
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// The compressed bytes in stream are not used; the icon string is built from photo
				// itself.
				photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
				String headst=BmHeadChangeUtils.convertIconToString(photo);
				 
				// The bitmap is rebuilt from the encoded string, so the field, newteam's icon and
				// the shown image all come from the same value.
				bitmap=BmHeadChangeUtils.convertStringToIcon(headst);
				newteam.setTeamIcon(headst);
				teamhead.setImageBitmap(bitmap);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
    
    /**
     * 裁剪压缩
     * 
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
		// Asks the system crop activity for a 1:1 crop scaled to 120×120 px, with read access
		// granted on the URI.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 120);
		intent.putExtra("outputY", 120);
		// With return-data the crop sends the bitmap in the result extras rather than writing it
		// to a file.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_RESOULT);
	}

    /**点击弹出的选择框时设置灰色透明*/
    public void backgroundAlpha(float bgAlpha)
    {
        // Changes the alpha of the whole activity window: 1 is opaque, and smaller values dim the
        // screen behind a popup.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }
    
    /**
     * Attached to the icon chooser popup so the dimmed window returns to full opacity however the
     * popup closes.
     */
    class poponDismissListener implements OnDismissListener{
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }
    
}

/*
 * Shows one store's details. It sends XML POST requests keyed by the store id from the launching
 * intent and fills in the text fields, tappable phone rows, rating bars and a swipeable image
 * pager. HDLload is started with load codes, and doInBackgrounds and doInUIs both switch on that
 * code: code 1 fetches and renders the store, code 3 the slogan, and code 4 the map address, which
 * in turn starts code 5 to download the map image. Clicks lead to calling, navigation, the full
 * description, reviews, delivery ordering (with a login prompt when logged out) and seat booking.
 * A bottom popup offers sharing through ShareSDK.
 */
package com.talriza.activity.hishop;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.orderDinner.OrderDinnerInfosActivity;
import com.talriza.activity.orderSeat.OrderSeatInfosActivity;
import com.talriza.activity.userCenter.LoginOrRegActivity;
import com.talriza.adapter.ShopListAdapter;
import com.talriza.bean.ImageBean;
import com.talriza.bean.QueueNote;
import com.talriza.bean.Store;
import com.talriza.constant.Constant;
import com.talriza.net.AlertListener;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.ImageLoaderHelper;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.ShareUtilBak;
import com.talriza.utils.XmlParse;
import com.pellevel.PellevelTools;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public class StoreInfoActivity extends HDLRootActivity implements
OnClickListener,AlertListener
{
	private static final int LOAD_IMAGE_CODE = 1002;
	TextView storeName_tv, storeSummary, storeAddress_tv, storePhone_tv,
			storeBus_tv;
	private TextView storePublicity_tv;
	ImageView storeImg_iv;
	private ImageView storeMap;
	Button delivery_btn, seat_btn, search_btn;
	String imgUrl = "";
	String storeId = "";
	/**
	 * Stays null until the load-code-1 response is parsed, and most click handlers read it, so
	 * taps before that response arrive see no store.
	 */
	Store store;
	private LinearLayout share_renren;
	private LinearLayout share_sinaWeibo;
	private LinearLayout share_weixin;
	private Button cancel;
	private PopupWindow pop;
	private String platformName;
	private String contentText;
	Platform[] platformList;
	public static String Share_Linker = "http://share.example";
	private RatingBar rb_service;
	private RatingBar rb_environment;
	private RatingBar rb_taste;
	private TextView tv_countTotal;
	private RelativeLayout llApprais;
	private List<ImageBean> imageList;
	private ScrollView sc_view;
	private RelativeLayout rlt_daohang;
	private RelativeLayout rlt_summaty_detail;
	private LinearLayout lly_more_apprais;
	private double startmyLon;
	private double startLat;
	private String startcity;
	private double endLon;
	private double endLatitu;
	private double ggEndLatitu;
	private double ggEndLon;
	private String name;
	private double[] gg;
	private ViewPager viewPager;
	private RelativeLayout viewPagerContainer;
	private ImageView[] imageViews = new ImageView[0];
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitleText("门店详情");
		rightButton.setBackgroundResource(R.drawable.bt_shared);
		// Every request body built in doInBackgrounds embeds this id, so it must be set before the
		// loads below are started.
		storeId = getIntent().getStringExtra("storeId");
		sc_view = (ScrollView)findViewById(R.id.sc_view);
		storeName_tv = (TextView) findViewById(R.id.textView_storeName);
		storePhone_tv = (TextView) findViewById(R.id.textView_storePhone);
		storePublicity_tv = (TextView) findViewById(R.id.tv_storepublicity);
		storeAddress_tv = (TextView) findViewById(R.id.textView_storeAddress);
		storeMap = (ImageView) findViewById(R.id.img_storemap);
		storeBus_tv = (TextView) findViewById(R.id.textView_storeBus);
		storeSummary = (TextView) findViewById(R.id.textView_storeSummary);
		rlt_daohang = (RelativeLayout)findViewById(R.id.rlt_address_daoh);
		rlt_daohang.setOnClickListener(this);
		rlt_summaty_detail = (RelativeLayout)findViewById(R.id.rlt_summary_detail);
		rlt_summaty_detail.setOnClickListener(this);
		storeImg_iv = (ImageView) findViewById(R.id.imageView_storeImage);
		delivery_btn = (Button) findViewById(R.id.button_delivery);
		seat_btn = (Button) findViewById(R.id.button_seat);
		viewPager = (ViewPager)findViewById(R.id.view_pager);
		rb_service =  (RatingBar)findViewById(R.id.rb_service);
		rb_environment =  (RatingBar)findViewById(R.id.rb_environment);
		rb_taste =  (RatingBar)findViewById(R.id.rb_taste);
		tv_countTotal = (TextView)findViewById(R.id.tv_countTotal);
		lly_more_apprais = (LinearLayout)findViewById(R.id.lly_more_apprais);
		llApprais = (RelativeLayout)findViewById(R.id.llApprais);
		llApprais.setOnClickListener(this);
		// Turning off clipping and adding a page margin lets neighbouring images show beside the
		// current page inside the wider container.
		viewPager.setClipChildren(false);
		leftButton.setOnClickListener(this);
		viewPager.setPageMargin(30);
        viewPager.setOffscreenPageLimit(3);
        viewPagerContainer = (RelativeLayout)findViewById(R.id.pager_layout);
        MyOnPageChangeListener myOnPageChangeListener = new MyOnPageChangeListener();
		viewPager.setOnPageChangeListener(myOnPageChangeListener);  
		// Touches anywhere in the container, including the margins outside the pager's own bounds,
		// are forwarded to the pager. That lets a user drag the visible side images too.
		viewPagerContainer.setOnTouchListener(new View.OnTouchListener() {  
            @Override  
            public boolean onTouch(View v, MotionEvent event) {  
                switch (event.getAction()) {  
                // On touch down the enclosing ScrollView is told not to intercept, so a horizontal
                // drag starting here reaches the pager instead of scrolling the page. Up and move
                // hand control back to the ScrollView.
                case MotionEvent.ACTION_DOWN:
                	sc_view.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                	sc_view.requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_MOVE:  
                	sc_view.requestDisallowInterceptTouchEvent(false);
                    break;  
                default:  
                    break;  
                }  
                return viewPager.dispatchTouchEvent(event);  
            }  
        });  
		viewPager.setOnPageChangeListener(myOnPageChangeListener);
		// Three independent requests: 1 for the store record, 3 for the slogan, and 4 for the map
		// address. Code 5 is started only from the code-4 result, because it needs the address
		// that result stores.
		HDLload.getInstance(this).load(this,true, 1);
		HDLload.getInstance(this).load(this,true, 3);
		HDLload.getInstance(this).load(this,true, 4);
		
		doInShare();
		
	}


	/**
	 * Wires the title bar's right button to a share popup. Each sharing entry records the chosen
	 * platform name, prepares the share image path, hands the text and store id to ShareUtilBak,
	 * and closes the popup.
	 */
	private void doInShare() {
		rightButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				// 显示窗口  
				initPop(); 
				// The same button toggles the popup: a second tap while it is showing dismisses it
				// instead of showing it again.
				if (pop.isShowing()) {
					pop.dismiss();
				}else {
					pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);  
					// Listeners are attached after showing, to the entry views that initPop just
					// looked up.
					initControl();
				}
				 
				ShareSDK.initSDK(StoreInfoActivity.this);
			}

			private void initControl() {
				share_renren.setOnClickListener(new OnClickListener() { 
					@Override
					public void onClick(View v) {
						// Only the tapped entry is marked selected, so the three entries behave as
						// a single choice.
						share_renren.setSelected(true);
						share_weixin.setSelected(false);
						share_sinaWeibo.setSelected(false);
						platformName = Renren.NAME;;
						ShareUtilBak.initImagePath(StoreInfoActivity.this);
						ShareUtilBak.showShareRenRen(false, platformName, contentText, StoreInfoActivity.this,"store",storeId,"");
						pop.dismiss();
					}
				});
				
				
				share_weixin.setOnClickListener(new OnClickListener() { 
					
					@Override
					public void onClick(View v) {
					
						share_renren.setSelected(false);
						share_weixin.setSelected(true);
						share_sinaWeibo.setSelected(false);
						platformName = WechatMoments.NAME;
						ShareUtilBak.initImagePath(StoreInfoActivity.this);
						ShareUtilBak.showShareWeinxin(false, platformName, contentText, StoreInfoActivity.this,"store",storeId,"");
						pop.dismiss();
					}
				});
				
				share_sinaWeibo.setOnClickListener(new OnClickListener() { 
					
					@Override
					public void onClick(View v) {
					
						share_renren.setSelected(false);
						share_weixin.setSelected(false);
						share_sinaWeibo.setSelected(true);
						platformName = SinaWeibo.NAME;
						ShareUtilBak.initImagePath(StoreInfoActivity.this);
						ShareUtilBak.showShareWeibo(false, platformName, contentText, StoreInfoActivity.this,"store",storeId,"");
						
						pop.dismiss();
					}
				});
				
				cancel.setOnClickListener(new OnClickListener(){
					
					@Override  
					public void onClick(View v) {
						pop.dismiss();
						sc_view.setBackgroundResource(R.color.white);
					}     
				});
			}

			// Inflates the share layout and looks up its entries on every call, but the
			// PopupWindow itself is built only on the first call and reused afterwards.
			private void initPop() {

				View rootView = LayoutInflater.from(StoreInfoActivity.this).inflate(R.layout.shared_item_dialog, null);  
				share_renren = (LinearLayout)rootView.findViewById(R.id.LinearLayout_renren);
			
				share_weixin = (LinearLayout)rootView.findViewById(R.id.LinearLayout_weixin);
				
				share_sinaWeibo = (LinearLayout)rootView.findViewById(R.id.LinearLayout_sinaweibo);
				
				
				cancel = (Button)rootView.findViewById(R.id.cancel);
				
				Window window = getWindow();
				window.getAttributes(); 
				
				
				if (pop == null) { 
					pop = new PopupWindow(rootView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);  
				}
				// Focusable plus outside-touchable lets a tap outside the popup or the back key
				// close it.
				pop.setFocusable(true);
				pop.setOutsideTouchable(true);
				
				pop.getContentView().setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Any touch on the popup's content dismisses it and resets the scroll view
						// background. Returning false lets the touched child still receive the
						// event.
						pop.setFocusable(false);
						pop.dismiss();
						sc_view.setBackgroundResource(R.color.white);
						return false;
					}
				});
				
			
			
			}

		}); 
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Page-level analytics are reported under the class's simple name, with start and end
		// paired across onResume and onPause.
		MyMobclickAgent.onPageStart(this.getClass().getSimpleName());
		MyMobclickAgent.onResume(this);
		}
		
		 @Override
		protected void onPause() {
		   super.onPause();
			MyMobclickAgent.onPageEnd(this.getClass().getSimpleName());
			MyMobclickAgent.onPause(this);
		}

	/**
	 * Renders a parsed store. Null text fields become empty strings, and the delivery and seat
	 * buttons are made visible only when their flags equal 1.
	 */
	private void fillStoreInfo(Store store) {
		storeName_tv.setText(store.getStorename());
		storeAddress_tv.setText(store.getStoreaddress() == null ? "" : store.getStoreaddress());
		storeBus_tv.setText(store.getTransdescription() == null ? "" : store.getTransdescription());
		storeSummary.setText(store.getStoredescription() == null ? "" : store.getStoredescription());
		imageList = store.getImageList();
		// Keeping as many offscreen pages as there are images means every page stays attached and
		// is never torn down while swiping.
		viewPager.setOffscreenPageLimit(imageList.size());  
        viewPager.setAdapter(new MyPagerAdapter(this, store.getImageList()));
		System.out.println(store.getAlowdelivery() + "," + store.getAlowseating());
		if (store.getAlowdelivery() == 1) {
			delivery_btn.setVisibility(View.VISIBLE);
		}
		if (store.getAlowseating() == 1) {
			seat_btn.setVisibility(View.VISIBLE);
		}
		LinearLayout layout = (LinearLayout) findViewById(R.id.store_info_lly);
		// A comma-separated phone field yields one tappable row per number. For "111,222", two
		// rows get ids 0 and 1, and each row's click dials phone[id].
		if (store.getStoretele() != null && store.getStoretele().contains(",")) {
			String[] phone = store.getStoretele().split(",");
			for (int i = 0; i < phone.length; i++) {
				
					LinearLayout child = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.strore_info_item, null);
					// The row's id is its index in the split array; the click handler uses it to
					// pick which number to dial.
					child.setId(i);
					TextView	textView = (TextView)child.findViewById(R.id.phone);
					textView.setText(phone[i]);
					textView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// ACTION_CALL dials immediately instead of opening the dialer, which
							// Android allows only with the call-phone permission.
							Intent phoneIntent = new Intent("android.intent.action.CALL",
									Uri.parse("tel:" + phone[child.getId()]));
							startActivity(phoneIntent);
							
						}
					});
				
				
				layout.addView(child);
			}
		}else if(store.getStoretele() != null && !TextUtils.isEmpty(store.getStoretele())) {
			LinearLayout child = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.strore_info_item, null);
			final String phone1 = store.getStoretele();
			TextView	textView = (TextView)child.findViewById(R.id.phone);
			textView.setText(phone1);
			textView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent phoneIntent = new Intent("android.intent.action.CALL",
							Uri.parse("tel:" + phone1));
					startActivity(phoneIntent);
					
				}
			});
			layout.addView(child);
		}
		// Ratings arrive as strings and are parsed into floats for the three bars.
		rb_service.setRating( Float.parseFloat(store.getService() == null ? "" : store.getService()));
		rb_environment.setRating( Float.parseFloat(store.getEnvironment() == null ? "" : store.getEnvironment()));
		rb_taste.setRating( Float.parseFloat(store.getTaste() == null ? "" : store.getTaste()));
		// The count is wrapped in a total-reviews label, so "12" shows as 共12条评价. A null count
		// leaves the label empty.
		tv_countTotal.setText(store.getCountTotal() == null ? "" : "共"+store.getCountTotal()+"条评价");
	}
	/**
	 * Only page scrolling matters here: while a page moves, the container is redrawn so the side
	 * images drawn outside the pager's bounds stay in step.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
  
	    @Override  
	    public void onPageSelected(int position) {  
	    }  
	  
	    @Override  
	    public void onPageScrolled(int arg0, float arg1, int arg2) { 
	    	if(viewPagerContainer != null){
		    	viewPagerContainer.invalidate(); 
	    	}
	    }  
	  
	    @Override  
	    public void onPageScrollStateChanged(int arg0) {  
	    }  
	}  
	/**
	 * Builds one ImageView per image up front, so pages are never recycled; position i always maps
	 * to the i-th ImageBean.
	 */
	class MyPagerAdapter extends PagerAdapter { 
	  
	    private List<ImageView> imageViews;  
	    
	    
	    public MyPagerAdapter(Context context, List<ImageBean> imageList) { 
	        initImageViews(context, imageList);  
	    } 
	  
	    private void initImageViews(Context context, List<ImageBean> imageList) {  
	    	imageViews = new ArrayList<ImageView>();
	     	int localSize = imageList.size();         
	        for (int i = 0; i < localSize; i++) {
	        	ImageBean bean = imageList.get(i);
	        	ImageView iv = new ImageView(context);
	        	iv.setScaleType(ImageView.ScaleType.FIT_XY);
	        	// Image URLs in the beans are relative and get the server prefix from
	        	// Constant.IP_ADDR. Loading runs through ImageLoaderHelper into the prebuilt view.
	        	iv.setPadding(4, 4, 5, 4);
	        	ImageLoaderHelper.displayImage(Constant.IP_ADDR+imageList.get(i).getImgurl(), iv);
	            imageViews.add(iv);  
	        }  
	    }  
	  
	    @Override 
	    public int getCount() { 
	        return imageViews.size(); 
	    } 
	  
	    @Override 
	    public boolean isViewFromObject(View view, Object object) { 
	        // instantiateItem returns the view itself as the page key, so identity comparison is
	        // enough to match a page to its view.
	        return view == object; 
	    } 
	  
	    @Override 
	    public Object instantiateItem(ViewGroup container, int position) { 
	        // The prebuilt view for this position is attached to the pager and also serves as the
	        // page object.
	        container.addView(imageViews.get(position)); 
	        return imageViews.get(position); 
	    } 
	  
	    @Override 
	    public void destroyItem(ViewGroup container, int position, Object object) { 
	        ((ViewPager) container).removeView((ImageView) object);  
	    } 
	} 	
	

	/**
	 * Treats the object as the InputStream that doInBackgrounds returned for the same load code.
	 * Each case catches its own exceptions, so a bad or missing response only prints a stack trace
	 * and leaves the screen as it was.
	 */
	@Override
	public void doInUIs(Object object, int loadCode) {
		super.doInUIs(object, loadCode);
		InputStream is = (InputStream) object;
		switch (loadCode) {
		case 1:
			try {
			// A null stream, as produced when the request failed, skips rendering entirely.
			if(is != null){

					String s = URLConnection.convertStreamToString(is);
					store = XmlParse.XmlParseToBeanNew(s, Store.class);
					fillStoreInfo(store);
			
				}
				
			} catch (Exception e) {
				e.printStackTrace();			
			}
			break;
		// Code 2 decodes the response straight into the store header image.
		case 2:
			try {
				storeImg_iv.setImageBitmap(BitmapFactory.decodeStream(is));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3:
			try {
			    String responseStr = PellevelTools.inputStreamToString(is);
			    QueueNote queueNote = XmlParse.XmlParseToBean(responseStr, QueueNote.class);
                // A return code of "0" marks success. Any other code shows the server's message in
                // a confirm dialog instead.
                if ("0".equals(queueNote.getReponseresult().getReturncode())) {
        			 String storePublicity = queueNote.getValue1();
        			 // The slogan appears with a prefix only when value1 is non-empty; otherwise
        			 // the view is hidden.
        			 if (storePublicity != null && storePublicity.length() > 0){
        				 storePublicity_tv.setVisibility(View.VISIBLE);//公告
        				 storePublicity_tv.setText("公告："+storePublicity);//公告
        			 } else
        			 {
        				 storePublicity_tv.setVisibility(View.GONE);//公告
        			 }
                } else {
        			AlertTools.showConfirmAlert(StoreInfoActivity.this, "提示", queueNote.getReponseresult().getReturnmsg());	
                }
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 4:
			try {
			    String responseStr = PellevelTools.inputStreamToString(is);
			    QueueNote queueNote = XmlParse.XmlParseToBean(responseStr, QueueNote.class);
                if ("0".equals(queueNote.getReponseresult().getReturncode())) {
        			 // Stored in a field because load code 5 reads it in doInBackgrounds as the
        			 // URL to fetch. An empty address hides the map view and starts no download.
        			 storeMapstrString = queueNote.getValue1();
        			 if (storeMapstrString != null && storeMapstrString.length() > 0){
        				HDLload.getInstance(this).load(this,true, 5);
        			 } else
        			 {
        				 storeMap.setVisibility(View.GONE);
        			 }
                } else {
        			AlertTools.showConfirmAlert(StoreInfoActivity.this, "提示", queueNote.getReponseresult().getReturnmsg());	
                }
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 5:
			try {
				storeMap.setImageBitmap(BitmapFactory.decodeStream(is));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Runs the request for a load code and returns its response stream. Every network exception is
	 * caught and printed, so failures return null rather than throw.
	 */
	@Override
	public Object doInBackgrounds(int loadCode) {
		String url = "";
		String in = "";
		InputStream is = null;
		switch (loadCode) {
		case 1:
			url = Constant.GET_STOREINFO;
			in = "<body>" + "<storeid>" + storeId + "</storeid>" + "</body>";
			try {
				is = URLConnection.getInputStream(this, url, in);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (NoNetworkActivityException e) {
				e.printStackTrace();
			} catch (HttpServiceErrorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case 2:
			// Codes 2 and 5 fetch a full image URL with an empty body.
			url = imgUrl;
			try {
				is = URLConnection.getInputStream(this, url, in);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (NoNetworkActivityException e) {
				e.printStackTrace();
			} catch (HttpServiceErrorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
        case 3://宣传语
            url = Constant.ADDRESS + "getSloganMsg";
            in = "<body>" + "<storeId>" + storeId + "</storeId>" + "</body>";
            try {
                is = URLConnection.getInputStream(this, url, in);
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
            } catch (NoNetworkActivityException e) {
                e.printStackTrace();
            } catch (HttpServiceErrorException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            break;
        case 4://查询门店地图
            url = Constant.ADDRESS + "getMapPic";
            in = "<body>" + "<storeId>" + storeId + "</storeId>" + "</body>";
            Log.d("123", in);
            try {
                is = URLConnection.getInputStream(this, url, in);
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
            } catch (NoNetworkActivityException e) {
                e.printStackTrace();
            } catch (HttpServiceErrorException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            break;
        case 5://下载门店地图图片
            // This address comes from the code-4 response, so this case is only meaningful after
            // code 4 succeeded.
            url = storeMapstrString;
            try {
                is = URLConnection.getInputStream(this, url, in);
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
            } catch (NoNetworkActivityException e) {
                e.printStackTrace();
            } catch (HttpServiceErrorException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            break;			
		}
		return is;
	}
	/**
	 * Holds the map image address between the code-4 response and the code-5 download.
	 */
	private String storeMapstrString = "";
	@Override
	public void onClick(View v) {
		// The editor is taken from the inherited preferences before dispatch; only the delivery
		// and seat cases write through it.
		SharedPreferences.Editor editor = sp.edit();
		super.onClick(v);
		
		switch (v.getId()) {
		
		// Back goes explicitly to HiShopActivity and finishes this screen, rather than relying on
		// the back stack.
		case R.id.leftButton:
			Intent intent = new Intent(this,HiShopActivity.class);
			startActivity(intent);
			finish();
			
			break;
		//拨打门店电话
		case R.id.textView_storePhone:
			String phonenum = store.getStoretele();
			// When the field lists several numbers joined by 、, only the first is dialled. For
			// "111、222" the call goes to 111.
			if(store.getStoretele().contains("、")){
				phonenum = store.getStoretele().split("、" )[0];
			}
			 intent = new Intent("android.intent.action.CALL",
					Uri.parse("tel:" + phonenum));
			startActivity(intent); 
			break;
		case R.id.button_delivery:
		{
			// dinnertype "1" marks a delivery order for the ordering screens that read this
			// preference; seat booking writes "0".
			editor.putString("dinnertype", "1");
			editor.commit();
			
			// Logged-in users go straight to ordering. Others get dialog 20001, whose answer is
			// handled in positiveOrNegative.
			if (PublicDataTool.hasLogin) {
				intent = new Intent(this, OrderDinnerInfosActivity.class);
				// The Store passed to the next screen comes from the launching intent's extra, not
				// from the store loaded here, and is omitted when absent.
				Store store = (Store) getIntent().getSerializableExtra("store");
				if (store != null) {
					intent.putExtra("store", store);
				}
				startActivity(intent);
			}else {
				showDialogPub(this, 20001,"提示","请您选择登录方式","用户登录","游客登录");
			}
			break;
		}
		case R.id.button_seat:
			editor = sp.edit();
			editor.putString("dinnertype", "0");
			editor.commit();
			intent = new Intent(this, OrderSeatInfosActivity.class);
			intent.putExtra("fromPage", "HiShop");      
			// Copies the store's id, name, address and foreign flag into the default preferences
			// before the booking screen opens.
			saveData2SP(store);
			System.out.println("-- " + store.getIsforeign());
			// When the foreign flag is missing, the booking screen receives "0".
			if (store.getIsforeign() == null && TextUtils.isEmpty(store.getIsforeign())) {
				intent.putExtra("isforeign", "0");
			}else {
				intent.putExtra("isforeign", store.getIsforeign());
			}
			intent.putExtra("hasSelect", true);
			// Sets a static flag on ShopListAdapter that other screens can read; this screen then
			// finishes, so back does not return here.
			ShopListAdapter.creatOrderFlag = true;
			startActivity(intent);
			finish();
			break;
		//地图导航    
		case R.id.rlt_address_daoh:
			// Navigation needs coordinates; a null or empty coordinate shows a toast and stops the
			// click.
			if(store.getCoordinate() == null || "".equals(store.getCoordinate())){
				showToast("门店坐标为空，无法导航");
				return;
			}
			intent = new Intent(this,NaviMapActivity.class);
			intent.putExtra("store",store);
			intent.putExtra("model", "navi");
			
			// Latitude and longitude come as strings and are parsed to doubles before being passed
			// as extras to the map screen.
			endLatitu = Double.valueOf(store.getLatitudinal());
			endLon = Double.valueOf(store.getLongitude());
			name = store.getStoreaddress();
			intent.putExtra("endLatitu",endLatitu);
			intent.putExtra("endLon",endLon);
			intent.putExtra("name",name);
			intent.putExtra("fromPage",this.getClass().getSimpleName());
			
			startActivity(intent);
			
			break;
		//查看门店详情  
		case R.id.rlt_summary_detail:
			intent = new Intent(this,StoreSummaryDetailActivity.class);
			intent.putExtra("summary",store.getStoredescription() == null ? "" : store.getStoredescription());
			startActivity(intent);
			break;
		//查看评价
		case R.id.llApprais:
			// The review entry does nothing until the store has loaded.
			if (store == null) {
				break;
			}
			
			// A count of exactly "0" opens the write-a-review screen; any other value opens the
			// review list. Both finish this activity.
			if("0".equals(store.getCountTotal())){
				intent = new Intent(this,StoreAppraisalEditActivity.class);
				intent.putExtra("storeId", storeId);
				intent.putExtra("storename", store.getStorename());
				intent.putExtra("storephone", store.getStoretele());
				intent.putExtra("fromwhere", "StoreInfoActivity");
				startActivity(intent);
				finish();

			}else{
				intent = new Intent(this,StoreAppraisalActivity.class);
				intent.putExtra("storeId", storeId);
				intent.putExtra("storephone", store.getStoretele());
				startActivity(intent);
				finish();
			}
			
			break;
		}
	}
	
	/**
	 * Uses the default shared preferences, separate from the inherited sp. commit writes
	 * synchronously, so the values are stored before the next screen starts.
	 */
	private void saveData2SP(Store store) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("shopid", store.getStoreid());
		editor.putString("shopName", store.getStorename());
		editor.putString("shopAddress", store.getStoreaddress());
		editor.putString("isforeign", store.getIsforeign());
		editor.commit();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 2 is the login started from the dialog; a successful login continues to
		// delivery ordering with the launching intent's Store when present.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			Intent intent = new Intent(this, OrderDinnerInfosActivity.class);
			Store store = (Store) getIntent().getSerializableExtra("store");
			if (store != null) {
				intent.putExtra("store", store);
			}
			startActivity(intent);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	/**
	 * Answers dialog 20001 from the delivery button. Type 0 opens ordering directly; type 1 opens
	 * login for a result, which onActivityResult picks up under request code 2.
	 */
	@Override
	public void positiveOrNegative(int iRequestCode,int iType,Object obj) {
		if (iRequestCode == 20001) {
			if (iType == 0) {
				Intent intent = new Intent(this, OrderDinnerInfosActivity.class);
				Store store = (Store) getIntent().getSerializableExtra("store");
				if (store != null) {
					intent.putExtra("store", store);
				}
				startActivity(intent);
			}else if (iType == 1) {
				Intent intent = new Intent(this, LoginOrRegActivity.class);
				startActivityForResult(intent, 2);
			}
		}
	}
	

}

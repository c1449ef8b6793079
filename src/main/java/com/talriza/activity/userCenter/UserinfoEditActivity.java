/*
 * Lets the signed-in user edit their profile and save it to the server. onCreate fills the form
 * from the cached PublicDataTool.userForm and builds the province and city wheel data, either from
 * the cached province list or after loading it. Requests are started through HDLload with a load
 * code: doInBackgrounds builds the request for that code, and doInUIs takes the resulting
 * InputStream and handles it by PROVINCE_CODE or SAVE_CODE. Taps lead to a birth date picker, a
 * two-wheel city popup, or a photo popup, where a camera or gallery image is cropped to a square
 * before it is stored in bitMap. On save, getUserInfo copies the widgets into fields, and the
 * upload adds the cropped avatar as PNG bytes when one was chosen.
 */
package com.talriza.activity.userCenter;

import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.bean.City;
import com.talriza.bean.Province;
import com.talriza.bean.StatusBean;
import com.talriza.bean.UserForm;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.CommonUtil;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.XmlParse;
import com.talriza.views.ArrayWheelAdapter;
import com.talriza.views.OnWheelChangedListener;
import com.talriza.views.WheelView;
import com.pellevel.PellevelTools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 修改个人信息
 */

public class UserinfoEditActivity extends HDLRootActivity {

	ImageButton headPicture;
	EditText age_et, desc_et;
	String age;
	String desc;
	RadioGroup sex_rg;
	RadioButton male_rb, famale_rb;
	/**
	 * 0 when radioButton1 is checked, 1 when radioButton2 is checked; starts from the cached
	 * profile and is sent as "0" or "1".
	 */
	int sex;// 性别
	/**
	 * Load codes that doInBackgrounds and doInUIs switch on to tell the province-list request from
	 * the save request.
	 */
	private final int PROVINCE_CODE = 1;
	private final int SAVE_CODE = 2;
	PopupWindow cityChoicePop;
	WheelView provinceWheel, cityWheel;
	/**
	 * Holds one array of city names per entry of provinceNameList, in the same order as provinces;
	 * cityIdList is parallel to it, so cityIdList.get(p)[c] is the id of cityNameList.get(p)[c].
	 */
	ArrayList<String[]> cityNameList;// 城市name都需要存id
	String[] provinceNameList;
	ArrayList<Province> provinces;
	ArrayList<String[]> cityIdList;

	String provinceid = "";
	String cityid = "";

	/**
	 * Wheel positions last chosen in the city popup; the confirm button builds the location text
	 * from these two indexes.
	 */
	int provinceIndex = 0;
	int cityIndex;
	EditText nickName_et;
	EditText taste_et;
	String userid;
	String nickName;
	String location;
	String taste;

	Button birth_btn;
	Button location_btn;
	String birth = "";
	private Button btn_confirm;
	PopupWindow pop;

	public static final String IMAGE_UNSPECIFIED = "image/*";
	private Bitmap bitMap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("编辑个人信息");
		setRightButtonBg(R.drawable.btn_confirm);
		hideBottomBar();
		hideRightButton();
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		initView();
		// The cached profile is read without a null check, so it must already be loaded before
		// this screen opens.
		fillUserInfo(PublicDataTool.userForm);
		if (PublicDataTool.provinces != null) {
			// Copies into this screen's own list, so the remove(0) below drops the first province
			// here without changing the shared PublicDataTool.provinces list.
			provinces.addAll(PublicDataTool.provinces);
			provinces.remove(0);
			initCityWheelViewData(provinces);
		} else {
			// With no cached provinces, the list is loaded, and the wheels are built later in
			// doInUIs under PROVINCE_CODE.
			HDLload.getInstance(this).load(this, true, PROVINCE_CODE);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Page start and page end tracking are paired, one in onResume and one in onPause, and
		// both are keyed by the class's simple name.
		MyMobclickAgent.onPageStart(getClass().getSimpleName());
		MyMobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();

		MyMobclickAgent.onPageEnd(getClass().getSimpleName());
		MyMobclickAgent.onPause(this);

	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		provinces = new ArrayList<Province>();
		nickName_et = (EditText) findViewById(R.id.editText_nickName);
		age_et = (EditText) findViewById(R.id.editText_age);
		taste_et = (EditText) findViewById(R.id.editText_foodLike);
		desc_et = (EditText) findViewById(R.id.editText_desc);
		sex_rg = (RadioGroup) findViewById(R.id.radioGroup_sex);
		male_rb = (RadioButton) findViewById(R.id.radioButton1);
		famale_rb = (RadioButton) findViewById(R.id.radioButton2);
		birth_btn = (Button) findViewById(R.id.button_bith);
		location_btn = (Button) findViewById(R.id.button_city);
		headPicture = (ImageButton) findViewById(R.id.imageView_photo);
		headPicture.setOnClickListener(this);
	}

	private void fillUserInfo(UserForm userForm) {
		PellevelTools.setImageView(userForm.getLogo(), headPicture,
				R.drawable.img_touxiang_edit);
		nickName_et.setText(userForm.getNickname() == null ? ""
				: userForm.getNickname());
		taste_et.setText(userForm.getTaste() == null ? "" : userForm.getTaste());
		desc_et.setText(userForm.getDescription() == null ? ""
				: userForm.getDescription());
		// A sex value of 0 checks the first radio button; any other value checks the second.
		if (userForm.getSex() == 0) {
			male_rb.setChecked(true);
		} else {
			famale_rb.setChecked(true);
		}
		birth_btn
				.setText(userForm.getBirthday() == null ? "" : userForm
						.getBirthday());
		location_btn.setText(userForm.getLocation() == null ? "" : userForm
				.getLocation());
		location_btn.setText(userForm.getLocation() == null ? "" : userForm
				.getLocation());
		sex = PublicDataTool.userForm.getSex();
		// Updates sex each time the check changes, so the value read at save time matches the
		// selected button.
		sex_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radioButton1:
					sex = 0;
					break;
				case R.id.radioButton2:
					sex = 1;
					break;

				default:
					break;
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.leftButton:
			this.finish();
			break;
		// Copies the form into fields and then starts the save request, which goes through
		// doInBackgrounds under SAVE_CODE.
		case R.id.btn_confirm:
			getUserInfo();
			commitUserInfo();
			break;
		case R.id.imageView_photo:
			initPop();
			break;
		case R.id.button_city:
			// The city popup needs the province list to have loaded; while it is empty, only a
			// toast is shown.
			if (provinces == null || provinces.size() == 0) {
				showToast("获取城市列表失败，请退出重试！");
				return;
			}
			cityChoice();
			break;
		case R.id.button_bith:
			// Opens the date picker at fixed start values; the chosen date comes back through
			// Datelistener.
			DatePickerDialog dpd = new DatePickerDialog(this, Datelistener,
					1980, 1, 1);
			dpd.show();
			break;

		default:
			break;
		}
	}

	/**
	 * 提交用户信息到服务器
	 */
	private void commitUserInfo() {
		HDLload.getInstance(this).load(this, true, SAVE_CODE);

	}

	/**
	 * 从服务器请求回来之后的回调
	 */
	@Override
	public void doInUIs(Object object, int loadCode) {
		super.doInUIs(object, loadCode);
		// A null stream means the request produced no response; each branch shows a failure toast
		// in that case and stops.
		InputStream is = (InputStream) object;
		switch (loadCode) {
		case PROVINCE_CODE:
			try {
				if (is == null) {
					showToast("获取城市信息失败");
					return;
				}
				PublicDataTool.provinces = XmlParse.getProvinces(is);
				// Caches the parsed list for later screens, then drops the first entry from this
				// screen's copy, the same way onCreate does.
				provinces.addAll(PublicDataTool.provinces);
				provinces.remove(0);
				initCityWheelViewData(provinces);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case SAVE_CODE:
			try {
				if (is == null) {
					showToast("修改失败");
					return;
				}
				StatusBean sb = (StatusBean) XmlParse.getXmlObject(is,
						StatusBean.class);
				// Any returnmsg other than "success" is shown to the user as it is, and the screen
				// stays open.
				if (!sb.getReturnmsg().equals("success")) {
					showToast(sb.getReturnmsg());
					return;
				}
				// On success the login data is written again, RESULT_OK is set for the caller, and
				// the screen closes.
				PublicDataTool.writeLogin(UserinfoEditActivity.this);
				showToast("修改成功");
				setResult(RESULT_OK);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 初始化城市
	 * 
	 * @param provinces
	 */
	private void initCityWheelViewData(ArrayList<Province> provinces) {
		cityNameList = new ArrayList<String[]>();
		cityIdList = new ArrayList<String[]>();
		provinceNameList = new String[provinces.size()];
		for (int i = 0; i < provinces.size(); i++) {
			Province p = provinces.get(i);
			String[] provinceArray = null;
			String[] cityIdArray = null;
			provinceNameList[i] = p.getProvincename();
			// A province with a single city shows that city. With more cities, entry 0 is skipped,
			// so a list of 4 cities gives a 3-entry wheel built from indexes 1 to 3.
			int count = p.getCityList().size();
			if (count == 1) {
				provinceArray = new String[1];
				cityIdArray = new String[1];
				provinceArray[0] = ((City) p.getCityList().get(0)).getCityname();
				cityIdArray[0] = ((City) p.getCityList().get(0)).getCityid();
			} else {
				provinceArray = new String[count - 1];
				cityIdArray = new String[count - 1];
				for (int j = 0; j < count - 1; j++) {
					provinceArray[j] = ((City) p.getCityList().get(j + 1)).getCityname();
					cityIdArray[j] = ((City) p.getCityList().get(j + 1)).getCityid();
				}
			}
			cityNameList.add(provinceArray);
			cityIdList.add(cityIdArray);
		}
	}

	/**
	 * 每个子界面与服务器通信代码的实现
	 */
	@Override
	public Object doInBackgrounds(int loadcode) {
		InputStream is = null;
		try {
			String url = "";
			switch (loadcode) {
			case PROVINCE_CODE:
				url = Constant.LOADCITY;
				String json = "";
				is = URLConnection.getInputStream(this, url, json);
				break;
			case SAVE_CODE:
				// Reads the form fields again here, so the request always carries the current
				// widget contents.
				getUserInfo();
				url = Constant.MODIFY_USERINFO;
				Map<String, String> head = new HashMap<String, String>();
				head.put("userid", userid);
				// Free-text fields are sent as Base64 without line breaks, built from the bytes of
				// the string in the platform default charset.
				head.put("nickname",
						Base64.encodeToString(nickName.getBytes(),
								Base64.NO_WRAP));
				head.put("sex", String.valueOf(sex));
				// The birthday is always sent as a key: either the date text or an empty string.
				if (!TextUtils.isEmpty(birth)) {
					head.put("birthday", birth);
				} else {

					head.put("birthday", "");
				}
				head.put("location",
						Base64.encodeToString(location.getBytes(),
								Base64.NO_WRAP));

				head.put("taste",
						Base64.encodeToString(taste.getBytes(), Base64.NO_WRAP));
				head.put("description",
						Base64.encodeToString(desc.getBytes(), Base64.NO_WRAP));

				// With a cropped avatar, the request carries it as lossless PNG bytes alongside
				// the header map. Otherwise the headers are sent with an empty body.
				if (bitMap != null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bitMap.compress(Bitmap.CompressFormat.PNG, 100, baos);
					byte[] bt = baos.toByteArray();
					is = URLConnection.getInputStreamWithHead2(this, url, head,
							bt);
				} else {
					String xml = "";
					is = URLConnection.getInputStreamWithHead(this, url, head,
							xml);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return is;
	}

	/**
	 * 获取要提交的数据
	 */
	private void getUserInfo() {
		userid = PublicDataTool.userForm.getUserid();
		nickName = nickName_et.getText().toString();

		// The birth date and location are taken from the button labels, so values shown from the
		// cached profile are sent back even if they were not picked again.
		birth = birth_btn.getText().toString();

		location = location_btn.getText().toString();

		taste = taste_et.getText().toString().trim();
		desc = desc_et.getText().toString().trim();
	}

	/**
	 * 获取出生日期
	 */
	int year;
	int month;
	int day;
	/**
	 * Stores the picked date and rejects dates later than now. For example, a pick of year 1990,
	 * monthOfYear 2 and day 5 is checked as "1990-3-5", because the month index starts at 0.
	 */
	private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int myyear, int monthOfYear,
				int dayOfMonth) {

			year = myyear;
			month = monthOfYear;
			day = dayOfMonth;
			// 选择日期的时间
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date date = sdf.parse(year + "-" + (month + 1) + "-" + day);
				long time = date.getTime();
				// A future date shows a toast and returns early, so birth and the button label
				// keep their previous values.
				if (time > System.currentTimeMillis()) {
					showToast("请选择正确的日期");
					return;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			updateDate();
		}

		private void updateDate() {
			// Builds the date without zero padding, such as 1990-3-5, and shows that text on the
			// birth button.
			birth = new StringBuilder().append(year).append("-")
					.append((month + 1)).append("-").append(day).toString();
			birth_btn.setText(birth);
		}

	};

	private void cityChoice() {
		// The popup and its wheels are built only once; later calls reuse them with the last
		// chosen positions.
		if (cityChoicePop == null) {
			cityChoicePop = CommonUtil.getPopupWindow(this,
					R.layout.lottery_jing_pop_data, R.style.lifepayment_popanim);
			provinceWheel = (WheelView) cityChoicePop.getContentView()
					.findViewById(R.id.mid_wheel);
			cityWheel = (WheelView) cityChoicePop.getContentView()
					.findViewById(R.id.right_wheel);
			cityChoicePop.getContentView().findViewById(R.id.cancel)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (cityChoicePop.isShowing())
								cityChoicePop.dismiss();
						}
					});
			OnWheelChangedListener provinceListener = new OnWheelChangedListener() {

				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					provinceIndex = newValue;
					// On a province change, the city wheel gets that province's city names and
					// goes back to the first city.
					provinceid = provinces.get(newValue).getProvinceid();
					cityWheel.clearFocus();
					ArrayWheelAdapter ada = new ArrayWheelAdapter(
							UserinfoEditActivity.this,
							cityNameList.get(newValue));
					cityWheel.setCurrentItem(0);
					cityWheel.setViewAdapter(ada);
					cityWheel.bringToFront();
				}
			};
			OnWheelChangedListener cityListener = new OnWheelChangedListener() {

				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					// Looks up the city id in the row of the province currently selected.
					String[] city = cityIdList.get(provinceIndex);
					cityid = city[newValue];
					cityIndex = newValue;
				}
			};
			provinceWheel.addChangingListener(provinceListener);
			ArrayWheelAdapter leftAdapter = new ArrayWheelAdapter(this,
					provinceNameList);
			provinceWheel.setViewAdapter(leftAdapter);
			ArrayWheelAdapter adapter = new ArrayWheelAdapter(this,
					cityNameList.get(0));
			cityWheel.setViewAdapter(adapter);
			cityWheel.addChangingListener(cityListener);
		}
		// The confirm listener is attached again on every open and reads the current indexes when
		// it is tapped.
		cityChoicePop.getContentView().findViewById(R.id.confirm_wheel)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (cityChoicePop.isShowing())
							cityChoicePop.dismiss();

						// The location is the province name followed directly by the city name,
						// with no separator.
						location = provinceNameList[provinceIndex]
								+ cityNameList.get(provinceIndex)[cityIndex];
						location_btn.setText(location);

					}
				});
		cityChoicePop.showAtLocation((View) findViewById(R.id.query_list),
				Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Request codes that onActivityResult uses to route each returned result.
	 */
	private static final int CAMERA_WITH_DATA = 1001;// 相机拍照
	private static final int PHOTO_PICKED_WITH_DATA = 1002;// 手机相册

	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果

	private void initPop() {
		// The photo popup is built once and shown again on later taps.
		if (pop == null) {
			pop = CommonUtil.getPopupWindow(this, R.layout.photo_pop,
					R.style.lifepayment_popanim);
			pop.getContentView().findViewById(R.id.btn_camera)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							doTakePhoto();
							pop.dismiss();
						}
					});
			pop.getContentView().findViewById(R.id.btn_photo)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							doSelectImageFromLoacal();
							pop.dismiss();
						}
					});
			pop.getContentView().findViewById(R.id.btn_canel)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							pop.dismiss();
						}
					});
		}
		pop.showAtLocation((View) findViewById(R.id.llt_useredit), Gravity.BOTTOM, 0,
				0);
	}

	public void startPhotoZoom(Uri uri) {

		// Asks a crop activity for a square 200x200 crop and for the bitmap to be returned inline
		// in the result extras under "data".
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true); // 返回data

		startActivityForResult(intent, PHOTORESOULT);
	}

	protected void doTakePhoto() {

		try {
			// The camera writes its full image to temp.jpg in external storage, and
			// onActivityResult reads that same path back.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
					.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));

			startActivityForResult(intent, CAMERA_WITH_DATA);

		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void doSelectImageFromLoacal() {
		Intent localIntent = new Intent();
		localIntent.setType("image/*");
		localIntent.addCategory(Intent.CATEGORY_OPENABLE);
		localIntent.setAction(Intent.ACTION_GET_CONTENT);
		// Picks an image from the external media store; the chosen Uri arrives through
		// onActivityResult.
		Intent localIntent2 = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		startActivityForResult(localIntent2, PHOTO_PICKED_WITH_DATA);
	}

	private static Bitmap small(Bitmap bitmap) {

		Matrix matrix = new Matrix();
		// Scales both sides by 0.8, so a 200x200 bitmap becomes 160x160.
		matrix.postScale(0.8f, 0.8f); // 长和宽放大缩小的比例
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		return resizeBmp;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as a cancelled camera or crop, are ignored, and the
		// current avatar stays.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case PHOTORESOULT: {

				Bundle extras = data.getExtras();
				if (extras != null && extras.getParcelable("data") != null) {
					// Recycles the previously cropped bitmap before replacing it, so only one crop
					// stays in memory; the new one is shown and later uploaded on save.
					if (bitMap != null) {
						bitMap.recycle();
						bitMap = null;
					}
					bitMap = extras.getParcelable("data");
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					bitMap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
					/* 将Bitmap设定到ImageView */
					headPicture.setImageBitmap(bitMap);
				}

				break;
			}

			case CAMERA_WITH_DATA: {
				// Rebuilds the same temp.jpg path that doTakePhoto gave the camera and sends it to
				// the crop step.
				File picture = new File(Environment
						.getExternalStorageDirectory() + "/temp.jpg");
				startPhotoZoom(Uri.fromFile(picture));
				break;
			}

			case PHOTO_PICKED_WITH_DATA: {
				// 调用Gallery返回的
				Uri photoadd = data.getData();
				startPhotoZoom(photoadd);

				break;
			}
			default:
				break;
			}
		}
	}

}

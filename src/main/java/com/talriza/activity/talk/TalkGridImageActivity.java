/*
 * Lets the user pick gallery images for a post, in addition to the images already attached, with a
 * combined cap of limit_count. onCreate uses the publishing screen's picture list as addedPath,
 * then runs the LOAD_IMAGES load, which collects every external image path newest first and fills
 * the grid. Each tap toggles a path in selectedPaths, refusing attached images and anything past
 * the cap, and refreshes both the "完成(n/limit)" button and the check marks. The right button
 * returns only the newly selected paths as "pic_paths".
 */
package com.talriza.activity.talk;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.net.HDLload;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 从相册选择说说图片。返回新选的图片路径"pic_paths"；连同已添加的图片最多limit_count张。
 */
public class TalkGridImageActivity extends HDLRootActivity implements AdapterView.OnItemClickListener {
	/** 说说已添加的图片路径（即发表页的图片列表） */
	public static List<String> addedPath;
	/** 一条说说最多的图片数 */
	public static int limit_count = 9;

	/**
	 * Load code passed to HDLload and matched again in doInBackgrounds and doInUIs to pick the
	 * branch.
	 */
	private static final int LOAD_IMAGES = 1;

	private GridView gv_img;
	private List<String> imagePaths = new ArrayList<String>();
	/**
	 * Declared as ArrayList so it can be passed straight to putStringArrayListExtra.
	 */
	private ArrayList<String> selectedPaths = new ArrayList<String>();
	private GridAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("相册");
		hideBottomBar();
		// This assigns TalkNewActivity.mPicList itself, not a copy. When that list is null, an
		// empty list is used instead so the size and contains calls still work.
		addedPath = TalkNewActivity.mPicList != null ? TalkNewActivity.mPicList : new ArrayList<String>();
		// Must run after addedPath is set, because showSelectedCount reads its size.
		showSelectedCount();
		gv_img = (GridView) findViewById(R.id.gv_img);
		adapter = new GridAdapter();
		gv_img.setAdapter(adapter);
		gv_img.setOnItemClickListener(this);
		HDLload.getInstance(this).load(this, true, LOAD_IMAGES);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyMobclickAgent.onPageStart(getClass().getSimpleName());
		MyMobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyMobclickAgent.onPageEnd(getClass().getSimpleName());
		MyMobclickAgent.onPause(this);
	}

	private void showSelectedCount() {
		// With 2 attached and 3 selected under a limit of 9, this shows "完成(5/9)".
		setRightText("完成(" + (addedPath.size() + selectedPaths.size()) + "/" + limit_count + ")");
	}

	@Override
	public Object doInBackgrounds(int loadCode) {
		switch (loadCode) {
		case LOAD_IMAGES:
			// 相册图片，最新的在前
			List<String> paths = new ArrayList<String>();
			// Only the DATA column (the file path) is read. Sorting DATE_ADDED descending puts the
			// newest photos first, and a null cursor just yields an empty list.
			Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					paths.add(cursor.getString(0));
				}
				cursor.close();
			}
			return paths;
		default:
			break;
		}
		return super.doInBackgrounds(loadCode);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void doInUIs(Object object, int loadCode) {
		super.doInUIs(object, loadCode);
		switch (loadCode) {
		case LOAD_IMAGES:
			// Clearing first makes a repeated load replace the grid rather than append to it.
			imagePaths.clear();
			if (object != null) {
				imagePaths.addAll((List<String>) object);
			}
			if (imagePaths.isEmpty()) {
				showToast("相册中没有图片");
			}
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = imagePaths.get(position);
		// The order of checks matters. Attached images can never be toggled or counted twice. A
		// selected image is removed before the limit check, so a full selection can still shrink.
		// For example, with 9 in total, tapping a selected image frees a slot, while tapping a new
		// one only shows the limit toast.
		if (addedPath.contains(path)) {
			showToast("这张图片已添加");
		} else if (selectedPaths.contains(path)) {
			selectedPaths.remove(path);
		} else if (addedPath.size() + selectedPaths.size() >= limit_count) {
			showToast("最多选" + limit_count + "张");
		} else {
			selectedPaths.add(path);
		}
		showSelectedCount();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.rightButton) {
			Intent intent = new Intent();
			// Only the new picks are returned; the already attached paths stay in the caller's
			// list.
			intent.putStringArrayListExtra("pic_paths", selectedPaths);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imagePaths.size();
		}

		@Override
		public Object getItem(int position) {
			return imagePaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(TalkGridImageActivity.this).inflate(R.layout.grid_item, parent, false);
			}
			String path = imagePaths.get(position);
			ImageLoaderHelper.displayImage("file://" + path, (ImageView) convertView.findViewById(R.id.iv_pic));
			ImageView iv_right = (ImageView) convertView.findViewById(R.id.iv_right);
			// The icon is set on every call so a recycled cell never keeps another image's mark.
			// Attached and newly selected images both show as selected.
			iv_right.setImageResource(addedPath.contains(path) || selectedPaths.contains(path)
					? R.drawable.friends_sends_pictures_select_icon_selected
					: R.drawable.friends_sends_pictures_select_icon_unselected);
			return convertView;
		}
	}
}

/*
 * Checks a version endpoint, asks the user to update, downloads the new APK to external storage
 * and opens it with the package installer. check hands this listener to PellevelLoad;
 * doInBackground fetches the string at the bundle's "my_path" into "responseData", and doInUI
 * parses it as JSON and drives the dialogs. Whether the download succeeds or fails, the activity
 * is then finished and the process killed. Subclasses supply noUpdate, run when no update is
 * offered, when a non-forced update is declined or when a non-forced check fails, plus the
 * deprecated int-based callbacks.
 */
package com.pellevel.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.pellevel.PellevelLoad;
import com.pellevel.PellevelTools;
import com.pellevel.PellevelUrlConnection;
import com.pellevel.StaticFeild;
import com.pellevel.listener.PellevelLoadListener;

import java.io.File;
import java.io.InputStream;

import org.json.JSONObject;

public abstract class CheckUpdate implements PellevelLoadListener{

	private ProgressDialog progressDialog;
	private String updateUrl;
	private boolean upgrade;
	private boolean force_upgrade = false;
	private Activity mactivity;

	public CheckUpdate(Activity activity){
		mactivity = activity;
	}

	/**
	 * @param path 检测更新地址
	 */
	public  void check(String path){
		PellevelLoad.getAloneInstance(this).load(mactivity, false, path);
	}


	public  void check(){
		// The result has the form <fgHost>/sysinfo.json?os=android&ver=<ver>&build=<"map"
		// property>&project_id=<"merchantno" property>.
		final String path = new StringBuilder()
		.append(StaticFeild.fgHost).append("/sysinfo.json")
		.append("?os=android")
		.append("&ver=").append(StaticFeild.ver)
		.append("&build=").append(PellevelTools.getProperty("map"))
		.append("&project_id=").append(PellevelTools.getProperty("merchantno"))
		.toString();

		PellevelLoad.getAloneInstance(this).load(mactivity, false, path);
	}


	@Override
	public void doInUI(Bundle bundle) {
		try {
			final String responseData = bundle.getString("responseData");
			// A missing or malformed response throws here and is handled by the catch block below.
			JSONObject json = new JSONObject(responseData);
			updateUrl = json.optString("upgrade_url");
			final String ver = json.optString("version");
			// parseBoolean is true only for "true" in any case, so an absent key, which optString
			// returns as "", means false.
			force_upgrade = Boolean.parseBoolean(json.optString("force_upgrade"));
			upgrade = Boolean.parseBoolean(json.optString("upgrade"));
			if(force_upgrade || upgrade){
				final String msg = ("发现新版本"+ver+"，请更新！")+(force_upgrade?"\n若不更新将无法继续使用":"");
				new AlertDialog.Builder(mactivity).setTitle("系统更新").setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						progressDialog = ProgressDialog.show(mactivity,"提示", "正在下载请稍后...");
						new AsyncTask<String, Integer, String>(){
							protected String doInBackground(String... params) {
								InputStream inputStream = null;
								try {
									inputStream = PellevelUrlConnection.getInputStream(mactivity,updateUrl,"GET");
								} catch (final Exception e) {
									 PellevelTools.writeLog(e);
								}
								// The APK is written only when external storage is mounted and the
								// stream was opened; otherwise null tells onPostExecute the
								// download failed.
								if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && (inputStream != null)){
									final String fileName = Environment.getExternalStorageDirectory()+"/"+PellevelTools.getProperty("product")+".apk";
									PellevelTools.writeFile(fileName, inputStream);
									return fileName;
								}
								return null;
							}
							protected void onPostExecute(String fileName){
								if(fileName != null){
									if(progressDialog!=null)progressDialog.dismiss();
									Intent intent = new Intent(Intent.ACTION_VIEW);
									try {  
										intent.setDataAndType(Uri.fromFile(new File(fileName)),
												"application/vnd.android.package-archive");
									} catch (final Exception e) {  
										e.printStackTrace();  
									}
									mactivity.startActivity(intent);
								}else{
									Toast.makeText(mactivity, "下载失败,请检查SD卡状态或网络连接！", Toast.LENGTH_LONG).show();
								}
								// Runs after either outcome, so a failed download also ends the
								// app.
								mactivity.finish();
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						}.execute(updateUrl);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						if (force_upgrade) {
							mactivity.finish();
							android.os.Process.killProcess(android.os.Process.myPid());
						} else {
							noUpdate();
						}
					}
				})
				.show();
			}else{
				noUpdate();
			}
		} catch (final Exception e) {
			Toast.makeText(mactivity, "检查更新失败,请稍后再试!", Toast.LENGTH_LONG).show();
			// force_upgrade holds whatever was parsed before the exception, or its earlier value,
			// so a forced check that fails after parsing finishes the activity without calling
			// noUpdate.
			if (force_upgrade) {
				mactivity.finish();
			} else {
				noUpdate();
			}
			PellevelTools.writeLog(e);
		}
	}


	@Override
	public Bundle doInBackground(Bundle bundle) {
		// A new bundle has no "my_path", so it comes back empty.
		if(bundle==null){
			bundle = new Bundle();
		}
		final String path = bundle.getString("my_path");
		if(path!=null){
			try {
				String responseData;
				responseData = PellevelUrlConnection.getConnectionStr(mactivity, path);
				bundle.putString("responseData", responseData);
			} catch (Exception e) {
				PellevelTools.writeLog(e);
			}
		}
		return bundle;
	}

	public abstract void noUpdate();
}

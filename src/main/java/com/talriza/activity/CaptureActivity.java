/*
 * Scans a QR code from the camera preview and returns its text to the caller under the "result"
 * extra with RESULT_OK. The camera opens on every resume, once the runtime CAMERA permission is
 * granted on API 23 and above, and is released on every pause. The preview starts only when the
 * camera is open and the surface exists, whichever happens second. Frames are pulled one at a time
 * and decoded on a background AsyncTask, and the decoding flag stops another frame from being
 * taken until the current one is handled.
 */
package com.talriza.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.talriza.R;
import com.talriza.umeng.MyMobclickAgent;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 扫描二维码：取摄像头预览帧解码，成功后以 result 返回扫描内容
 */
public class CaptureActivity extends HDLRootActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private static final String TAG = "CaptureActivity";
	private static final int CAMERA_PERMISSION = 1;
	private Camera camera;
	private SurfaceHolder surfaceHolder;
	private boolean hasSurface = false;
	/**
	 * True from the moment a frame is handed to DecodeTask until its onPostExecute runs on the
	 * main thread; onPreviewFrame and requestFrame both check it.
	 */
	private boolean decoding = false;
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("扫一扫");
		hideRightButton();
		// Restricting the reader to QR_CODE and asking it to try harder trades speed for more hits
		// on each captured frame.
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		reader.setHints(hints);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.CAMERA }, CAMERA_PERMISSION);
		} else {
			openCamera();
		}
		MyMobclickAgent.onPageStart(getClass().getSimpleName());
		MyMobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeCamera();
		MyMobclickAgent.onPageEnd(getClass().getSimpleName());
		MyMobclickAgent.onPause(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == CAMERA_PERMISSION) {
			// An empty grantResults, as when the request is interrupted, counts as refusal.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				openCamera();
			} else {
				showToast("没有使用摄像头的权限，无法扫描");
				finish();
			}
		}
	}

	private void openCamera() {
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			Log.e(TAG, "open camera failed", e);
		}
		// Camera.open() returns null on a device without a back-facing camera and throws
		// RuntimeException when the camera is busy; both cases end here with a toast and finish.
		if (camera == null) {
			showToast("摄像头打开失败，请检查是否被占用");
			finish();
			return;
		}
		if (hasSurface) {
			startPreview();
		}
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(surfaceHolder);
			// Only the on-screen preview is rotated by 90 degrees; the bytes passed to
			// onPreviewFrame keep the sensor orientation.
			camera.setDisplayOrientation(90);
			camera.startPreview();
			requestFrame();
		} catch (IOException e) {
			Log.e(TAG, "start preview failed", e);
			showToast("摄像头打开失败，请检查是否被占用");
			finish();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is removed before stopping and releasing, so no frame reaches this
			// activity from a released camera; setting camera to null lets the next openCamera
			// start over.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * 取下一帧预览数据
	 */
	private void requestFrame() {
		// A one-shot callback delivers at most one frame, so after a failed decode the next frame
		// has to be asked for again.
		if (camera != null && !decoding) {
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			if (camera != null) {
				startPreview();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera is not stopped here; onPause releases it.
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (data == null || decoding) {
			return;
		}
		// The camera parameter shadows the field; the frame size comes from the current preview
		// size, which DecodeTask needs to read the byte array.
		Camera.Size size = camera.getParameters().getPreviewSize();
		decoding = true;
		new DecodeTask(size.width, size.height).execute(data);
	}

	/**
	 * 后台解码一帧；解不出则继续取下一帧
	 */
	private class DecodeTask extends AsyncTask<byte[], Void, String> {
		private final int width;
		private final int height;

		DecodeTask(int width, int height) {
			this.width = width;
			this.height = height;
		}

		@Override
		protected String doInBackground(byte[]... params) {
			// Wraps the whole frame without cropping; the first width*height bytes of the default
			// NV21 preview data are the luminance plane that ZXing reads.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(params[0], width, height, 0, 0,
					width, height, false);
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
			try {
				Result result = reader.decodeWithState(bitmap);
				return result.getText();
			} catch (ReaderException e) {
				return null;
			} finally {
				// The reader field is shared by every task, so its state is reset after each
				// attempt, whether it succeeded or failed.
				reader.reset();
			}
		}

		@Override
		protected void onPostExecute(String text) {
			// Cleared before requestFrame, which would otherwise do nothing while decoding is
			// still true.
			decoding = false;
			if (text != null) {
				Intent intent = new Intent();
				intent.putExtra("result", text);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				requestFrame();
			}
		}
	}
}

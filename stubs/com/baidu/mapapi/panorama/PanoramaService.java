// Stand-in for the Baidu panorama SDK's PanoramaService: looks a panorama up by id and answers through the
// callback on the main looper. Any non-blank id names a panorama (the ids come from the app's own backend);
// a blank or missing id is answered with no panorama and error -1.
package com.baidu.mapapi.panorama;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PanoramaService {

	private static PanoramaService instance;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private PanoramaService() {
	}

	public static synchronized PanoramaService getInstance(Context context) {
		if (instance == null) {
			instance = new PanoramaService();
		}
		return instance;
	}

	public void requestPanoramaById(String pid, final PanoramaServiceCallback callback) {
		final Panorama panorama = pid == null || pid.trim().length() == 0 ? null : new Panorama(pid.trim());
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onGetPanorama(panorama, panorama == null ? -1 : 0);
			}
		});
	}

	public interface PanoramaServiceCallback {

		void onGetPanorama(Panorama panorama, int error);
	}
}

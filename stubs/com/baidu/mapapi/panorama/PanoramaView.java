// Stand-in for the Baidu panorama SDK's PanoramaView: a plain view showing the current panorama (its id on
// a plain backdrop). Moving to a panorama tells the listener before the move and, on the main looper, after it.
package com.baidu.mapapi.panorama;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class PanoramaView extends View {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private PanoramaViewListener listener;
	private Panorama panorama;
	private boolean paused;

	public PanoramaView(Context context) {
		this(context, null);
	}

	public PanoramaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(14 * context.getResources().getDisplayMetrics().density);
	}

	public void setPanoramaViewListener(PanoramaViewListener listener) {
		this.listener = listener;
	}

	public void setPanorama(Panorama p) {
		final PanoramaViewListener l = listener;
		final String pid = p.pid;
		if (l != null) {
			l.beforeMoveToPanorama(pid);
			l.onPanoramaMoveStart();
		}
		panorama = p;
		invalidate();
		if (l != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					l.onPanoramaMoveFinish();
					l.afterMovetoPanorama(pid);
				}
			});
		}
	}

	public void onPause() {
		paused = true;
	}

	public void onResume() {
		paused = false;
		invalidate();
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		listener = null;
		panorama = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0x40, 0x48, 0x50));
		if (!paused && panorama != null) {
			canvas.drawText(panorama.pid, getWidth() / 2f, getHeight() / 2f, paint);
		}
	}
}

/*
 * A fixed horizontal rule: onDraw fills the view white and strokes a 5-pixel grey path from x 0 to
 * x 1080 along the top edge, with no dash effect on the paint.
 */
package com.talriza.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

public class DashedLine extends View {
	private Paint paint = new Paint();
	private Path path;

	public DashedLine(Context context) {
		super(context);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(5);
		path = new Path();
		path.moveTo(0, 0);
		path.lineTo(1080, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		paint.setColor(0xffc2c2c2);
		canvas.drawPath(path, paint);
	}
}

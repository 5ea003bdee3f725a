/*
 * Draws a square picker for one hue: a vertical white-to-black gradient multiplied with a
 * horizontal gradient from white to that hue at full saturation and value. The top-left corner
 * stays white, the top-right shows the pure hue and the bottom edge is black. setHue stores the
 * hue and invalidates, so the next onDraw rebuilds only the hue-dependent gradient while the paint
 * and vertical gradient are made once.
 */
package com.calravio.demo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * DialogView - This class draws a color gradient square for the current hue,
 * used for picking colors.
 *
 */

public class DialogView extends View {

	Paint paint;
	Shader srcColor, dstColor;
	float hue;
	float iDp = 240;
	float iPx;
	float dimension;
	float[] arrTmp = new float[3];
	
	public DialogView(Context context) {
		this(context, null);
	}

	public DialogView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DialogView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	   dimension = context.getResources().getDimension(R.dimen.satudp);
	   // Side length is 240 times the satudp dimension in pixels; for example a dimension of 2
	   // gives a 480-pixel square.
	   iPx = iDp * dimension;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (paint == null) {
			paint = new Paint();
			dstColor = new LinearGradient(0, 0, 0, iPx, 0xffffffff, 0xff000000, Shader.TileMode.CLAMP);
		}
		arrTmp[0] = hue;
		arrTmp[1] = 1;
		arrTmp[2] = 1;

		int color = Color.HSVToColor(arrTmp);
		srcColor = new LinearGradient(0, 0, iPx, 0, 0xffffffff, color, Shader.TileMode.CLAMP);

		ComposeShader shader = new ComposeShader(dstColor, srcColor, PorterDuff.Mode.MULTIPLY);

		paint.setShader(shader);
		canvas.drawRect(0, 0, iPx, iPx, paint);
	}

	void setHue(float hue) {
		this.hue = hue;
		invalidate();
	}

}

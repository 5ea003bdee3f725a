/*
 * Shows an HSV color picker in an AlertDialog: a vertical hue strip and a square for saturation
 * and value, with the starting color and the current choice shown side by side. The constructor
 * splits the given color into the hue, sat and val fields. Both touch handlers update those
 * fields, setNewColor rebuilds iNewColor from them, and the two position methods move the selector
 * images to match. OK passes iNewColor to the listener and Cancel reports a cancel; the caller
 * opens the dialog with show().
 */
package com.calravio.demo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

public class ColorPickerDialog {
	public interface OnButtonClickListener {
		void onOk(ColorPickerDialog dialog, int color);
		void onCancel(ColorPickerDialog dialog);
	}
	
	final private static String TAG = ColorPickerDialog.class.getSimpleName();
	
    /**
     * Side length, before scaling, of both the hue strip and the color square; 20*12 is 240.
     */
    float iDp = 20*12f;
    float iPx;
	OnButtonClickListener listener;
	int iOldColor;
	int iNewColor;

	View viewHue;
	DialogView viewColor;
	ImageView viewHueSelector;
	
	View viewOldColor;
	View viewNewColor;
	ImageView viewColorSelector;
	
	AlertDialog dialog;
	float hue, sat, val;
	float dimension;
	float[] arrTmp = new float[3];

	public ColorPickerDialog(final Context context,  int color, OnButtonClickListener listener) {
		this.listener = listener;
		this.iOldColor = color;
		this.iNewColor = color;
		
	// READ HSV FROM CURRENT
		Color.colorToHSV(color, arrTmp);
		hue = arrTmp[0];
		sat = arrTmp[1];
		val = arrTmp[2];

	// COUNT VIEWS DIMENSIONS
		dimension = context.getResources().getDimension(R.dimen.satudp);
		// iPx is that side in pixels and is the scale for every touch and position mapping below;
		// a dimension of 1.5 gives 360.
		iPx = iDp * dimension;
		
	// INIT OBJECTS
		View view = LayoutInflater.from(context).inflate(R.layout.color_dialog, null);
		viewHue = view.findViewById(R.id.color_viewHue);
		viewColor = (DialogView) view.findViewById(R.id.color);
		viewHueSelector = (ImageView) view.findViewById(R.id.color_hue);
		
		viewOldColor = view.findViewById(R.id.color_old);
		viewNewColor = view.findViewById(R.id.color_new);
		viewColorSelector = (ImageView) view.findViewById(R.id.color_circle);
		
		setHuePosition();
		setColorSelectorPosition();
		
		viewColor.setHue(hue);
		viewOldColor.setBackgroundColor(color);
		viewNewColor.setBackgroundColor(color);
		
		viewHue.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean b = false;
				// Only down, move and up are handled; any other action returns false.
				if (event.getAction() == MotionEvent.ACTION_MOVE
								|| event.getAction() == MotionEvent.ACTION_DOWN
								|| event.getAction() == MotionEvent.ACTION_UP) {
					b = true;
					
					float y = event.getY();
					if (y < 0.f) y = 0.f;
					// Clamps y to just under iPx so hue stays above 0. With iPx at 360, y 90 gives
					// hue 270, and y 0 gives 360, which the check below folds to 0 because both
					// are the same hue.
					if (y > (iPx)) y = (iPx-0.001f);
					hue = 360f - 360f/iPx * y; 
					if (hue == 360) hue = 0f;
					iNewColor = setNewColor();
					
					viewColor.setHue(hue);
					setHuePosition();
					viewNewColor.setBackgroundColor((iNewColor));
				}
				return b;
			}
		});
		
		viewColor.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean b = false;
				if (event.getAction() == MotionEvent.ACTION_MOVE
								|| event.getAction() == MotionEvent.ACTION_DOWN
								|| event.getAction() == MotionEvent.ACTION_UP) {
					b = true;
					
					float x = event.getX();
					float y = event.getY();
					if (x < 0.f) x = 0.f;
					if (x > (iPx)) x = (iPx);
					if (y < 0.f) y = 0.f;
					if (y > (iPx)) y = (iPx);
					
					// Saturation grows from left to right and value falls from top to bottom; with
					// iPx at 360, x 90 and y 270 give sat 0.25 and val 0.25.
					sat = (1f/iPx * x);
					val = (1f-(1f/iPx * y));
					iNewColor = setNewColor();
					
					setColorSelectorPosition();
					viewNewColor.setBackgroundColor(iNewColor);
				}
				return b;
			}
		});
		
   /* CREATE DIALOG */
		dialog = new AlertDialog.Builder(context)
			.setView(view)
			.setTitle("Color Pcker")
			.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// A null listener is allowed; the button then only closes the dialog.
					if (ColorPickerDialog.this.listener != null)
						ColorPickerDialog.this.listener.onOk(ColorPickerDialog.this, iNewColor);
				}
			})
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (ColorPickerDialog.this.listener != null)
						ColorPickerDialog.this.listener.onCancel(ColorPickerDialog.this);
				}
			})
			.create();
	}
	
	protected void setHuePosition() {
		// Reverses the hue touch mapping: with iPx at 360, hue 270 gives y 90, and hue 0 gives
		// iPx, which is reset to 0 to match the top. The cast below needs the selector's parent to
		// be an AbsoluteLayout.
		float y = iPx - hue * iPx / 360f;
		if (y == iPx) y = 0f;
		
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) viewHueSelector.getLayoutParams();
		params.y = (int) (y + 4f);
		
		viewHueSelector.setLayoutParams(params);
	}
	
	protected void setColorSelectorPosition() {
		// Reverses the square's touch mapping: sat 0.25 and val 0.25 with iPx at 360 place the
		// selector at x 90, y 270 before the offset.
		float x = sat * iPx;
		float y = (1f-val) * iPx;
		
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) viewColorSelector.getLayoutParams();
		params.x = (int) (x + 3f);
		params.y = (int) (y + 3f);
		
		viewColorSelector.setLayoutParams(params);
	}
	
	/**
	 * Only computes the color; callers store it in iNewColor. HSVToColor returns a fully opaque
	 * color.
	 */
	private int setNewColor() {
		arrTmp[0] = hue;
		arrTmp[1] = sat;
		arrTmp[2] = val;
		return Color.HSVToColor(arrTmp);
	}

	public void show() {
		dialog.show();
	}
}

/*
 * Overlay that draws a list of GeoPoints as a connected polyline in a single stroke color, blue
 * unless the three-argument constructor supplies another. The list is stored by reference, not
 * copied, so points the caller adds later appear on the next draw.
 */
package com.calravio.demo.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;
import com.calravio.demo.R;

import java.util.ArrayList;

public class RoutePathOverLay extends Overlay {
	

	Context context;
	private ArrayList <GeoPoint> arrPoints;
	String text="";
	private int mColor = Color.BLUE;
	int[] imgID = {R.drawable.circle,R.drawable.circle};
	
	public RoutePathOverLay(ArrayList <GeoPoint> points, Context _context){
		context=_context;
		arrPoints=points;
	}	
	public RoutePathOverLay(ArrayList <GeoPoint> gp1, Context _context,int _mColor){
		context=_context;
		arrPoints=gp1;
		mColor=_mColor;
	}
	public void setText(String t){
		text=t;
	}
	
	
	
	@Override
	public boolean draw(android.graphics.Canvas canvas, MapView mapView, 
			boolean shadow, long when) {
		Projection projection = mapView.getProjection();
		
		if(shadow == false){
			// x and y carry the previous point's pixel position from one iteration to the next.
			int x=-1; int y=-1;
			Paint paint2 = new Paint();
			paint2.setColor(mColor); paint2.setStyle(Paint.Style.STROKE);
			paint2.setStrokeWidth(3);
			
			for(int i=0;i<arrPoints.size();i++){
				Point point = new Point();			
				projection.toPixels(arrPoints.get(i), point);
				int ox=x; int oy=y;
				x=point.x;y=point.y;
				
				// The first iteration only records a position, so n points give n-1 lines; for
				// example, 4 points draw 3 segments.
				if (i>0){
					canvas.drawLine(ox, oy, x, y, paint2);					
				}		
				
			}
		}
		return super.draw(canvas, mapView, shadow, when);
	}
	
	
}

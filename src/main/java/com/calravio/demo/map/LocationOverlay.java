/*
 * Map overlay that draws a recorded track as blue segments between consecutive points, with a dot
 * for each point colored from the parallel arrColor vector. setLocation with two Doubles appends a
 * point and a blue color together, so both vectors stay the same length. The owning activity
 * writes arrColor entries directly to mark the selected point green. draw skips the green entry
 * inside its loop and paints it after the loop.
 */
package com.calravio.demo.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.util.Vector;

public class LocationOverlay extends Overlay {
	
   private GeoPoint locationPoint;
   private Location location;
   public Paint paint;
   Vector <GeoPoint> arrGeoPoint;
   Vector <Integer> arrColor;
   private Context context;
   private Point pointG;
   private Paint backPaint;
   
   public Location getLocation() {
      return location;
   }
   
   /**
    * Only replaces locationPoint and adds nothing to the vectors, so it does not change the drawn
    * track.
    */
   public void setLocation(Location location) {
      this.location = location;
      Double latitude = location.getLatitude()*1E6;
      Double longitude = location.getLongitude()*1E6;
      locationPoint = new GeoPoint(latitude.intValue(), longitude.intValue());
   }
   /**
    * Arguments are expected already in microdegrees; intValue truncates any fraction.
    */
   public void setLocation(Double latitude, Double longitude) {
      locationPoint = new GeoPoint(latitude.intValue(), longitude.intValue());      
   	arrGeoPoint.addElement(locationPoint);
   	arrColor.addElement(Color.BLUE);
   }
   
   public LocationOverlay(Context _context) {
   	context=_context;
   	arrGeoPoint=new Vector<GeoPoint>();
   	arrColor=new Vector<Integer>();
   	paint = new Paint();
    paint.setARGB(255, 10, 10, 255);
    paint.setAntiAlias(true);
    
    
   }
   
   @Override
   public void draw(Canvas canvas, MapView mapView, boolean shadow) {
      Projection projection = mapView.getProjection();
      Point lPoint = new Point();
      projection.toPixels(locationPoint, lPoint);
      if(!shadow) {
    	  // j stops at size-2, and each step draws segment j to j+1 plus the dot for j. With 3
    	  // points this gives two segments and the dots for points 0 and 1.
    	  int i=arrGeoPoint.size()-1;
    	  for (int j=0;j<i;j++){
    		  	GeoPoint gp1 = arrGeoPoint.elementAt(j);
	  			GeoPoint gp2 = arrGeoPoint.elementAt(j+1);	  			
	  			Point pt1 	 = new Point();
	  			Point pt2 	 = new Point();
	  			paint.setColor(Color.BLUE);
	  			projection.toPixels(gp1, pt1);
	  			projection.toPixels(gp2, pt2);
	  			canvas.drawLine(pt1.x, pt1.y,pt2.x,pt2.y, paint);
    		  Point point = new Point();
    		  projection.toPixels(arrGeoPoint.elementAt(j), point);
    		  // The green entry is not painted here; its pixel position is kept in pointG and
    		  // painted after the loop.
    		  if(arrColor.elementAt(j)!=Color.GREEN){
    			  paint.setColor(arrColor.elementAt(j));
    			  canvas.drawCircle(point.x,point.y,5,paint);
    		  }
    		  else
    			  this.pointG=point; 
    	  }
    	  // the current position is drawn last so it stays on top
    	  paint.setColor(Color.GREEN);
    	  if(pointG!=null)
    		  canvas.drawCircle(pointG.x, pointG.y, 5, paint);
      }
      super.draw(canvas, mapView, shadow);
   }

}

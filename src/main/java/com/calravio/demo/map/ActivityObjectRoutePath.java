/*
 * Replays one stored session's track on a map. onCreate reads the session id from the intent,
 * loads that session's georecords through Singleton.mDBFile, turns each into a microdegree
 * GeoPoint and feeds it to a LocationOverlay. The left and right buttons and the seek bar share
 * currentPos, the selected index. Each move recolors points in the overlay's arrColor, recenters
 * the map and refreshes the text fields through setText. setGeoPoints must run before addPoints
 * and setButtonActions, because both use markerOverlay and arrPoints.
 */
package com.calravio.demo.map;

import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.calravio.demo.R;
import com.calravio.demo.Singleton;
import com.calravio.demo.db.DBGeorec;
import com.calravio.demo.db.DBSession;
import com.calravio.demo.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ActivityObjectRoutePath extends MapActivity{

	/**
	 * Index i here, in points and in the overlay's vectors all refer to the same georecord, which
	 * is why the single currentPos can index every one of them.
	 */
	ArrayList <GeoPoint> arrPoints;
	private Criteria criteria;
	private Location location;
	private List<Overlay> overlays;
	private LocationManager locationManager;
	private long sessionID;
	private TextView txtTime;
	private TextView txtDuration;
	private TextView txtDistance;
	private TextView txtCurrentSpeed;
	private TextView txtAverageSpeed;
	private TextView txtAcceleration;
	MapView mapView;
	private Vector<DBGeorec> points;
	/**
	 * Index of the selected point, kept between 0 and arrPoints.size()-1 by the button guards and
	 * the seek bar range.
	 */
	private int currentPos=0;
	private ZoomControls zoom;
	private Button btnLeft,btnRight,btnOk;
	private SeekBar prBar;
	private LocationOverlay markerOverlay;
	private int COLOR=0;
	String strLat;
	String strLon;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route);
		// The launching intent must carry a long "id" extra naming the session to replay.
		sessionID = this.getIntent().getExtras().getLong("id");
		arrPoints  = new ArrayList <GeoPoint> ();
		mapView	   = (MapView) findViewById(R.id.myMapView1);
		txtTime    = (TextView) findViewById(R.id.tv_time);
		txtDuration= (TextView) findViewById(R.id.tv_duration);
		txtDistance= (TextView) findViewById(R.id.tv_distance);
		txtCurrentSpeed = (TextView) findViewById(R.id.tv_momental_speed);
		txtAverageSpeed = (TextView) findViewById(R.id.tv_avg_speed);
		txtAcceleration = (TextView) findViewById(R.id.tv_acceleration);
		zoom 	   =(ZoomControls)findViewById(R.id.Zoom_Route);
		
		zoom.setOnZoomInClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// zoomIn returns false once the map reaches its deepest zoom, which disables the
				// button there; after zooming in there is always room to zoom out again, so
				// zoom-out is re-enabled.
				zoom.setIsZoomInEnabled(mapView.getController().zoomIn());
				zoom.setIsZoomOutEnabled(true);
			}
		});
		zoom.setOnZoomOutClickListener(new View.OnClickListener(){
			public void onClick(View v){
				zoom.setIsZoomOutEnabled(mapView.getController().zoomOut());
				zoom.setIsZoomInEnabled(true);
			}
		});
		
		btnRight   =(Button)findViewById(R.id.btn_right);
		btnLeft  =(Button)findViewById(R.id.btn_left);
		btnOk =(Button)findViewById(R.id.btnOK);
		prBar    =(SeekBar)findViewById(R.id.seekBar1);
		// Order matters: setGeoPoints creates markerOverlay and fills arrPoints, and both
		// addPoints and the button listeners depend on them.
		setGeoPoints();
		addPoints();
		setButtonActions();
	}
	private void setButtonActions(){
	
		btnLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The guard keeps the index at least 0; the old point is reset to blue before the
				// new one turns green, so only the selected point stays green.
				if(currentPos>0){
					markerOverlay.arrColor.set(currentPos, Color.BLUE);
					currentPos--;
					mapView.getController().setCenter(arrPoints.get(currentPos));
					markerOverlay.arrColor.set(currentPos,Color.GREEN);
					prBar.setProgress(currentPos);
					setText();
				}
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Upper bound of the index: with 5 points it stops at 4.
				if(currentPos<arrPoints.size()-1){
					markerOverlay.arrColor.set(currentPos, Color.BLUE);
					currentPos++;
					mapView.getController().setCenter(arrPoints.get(currentPos));
					prBar.setProgress(currentPos);
					markerOverlay.arrColor.set(currentPos,Color.GREEN);
					setText();
				}
			}
		});
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	
	
	
	
	private void setGeoPoints(){
		markerOverlay = new LocationOverlay(this.getApplicationContext());
		// points aliases the session's own mArrGeorec list, which is read only after
		// getSessionGeorecs has been called on the session.
		DBSession se =Singleton.mDBFile.getSessionByID(sessionID);
		overlays = mapView.getOverlays();
		Singleton.mDBFile.getSessionGeorecs(se);	
		points=se.mArrGeorec;
		Iterator<DBGeorec> itr = se.mArrGeorec.iterator();		
		while (itr.hasNext()){	
			DBGeorec descr 	   = itr.next();
			// Degrees become integer microdegrees, the unit GeoPoint takes: latitude 48.858
			// becomes 48858000, and the cast truncates toward zero.
			GeoPoint gp 	   = new GeoPoint((int)(descr.fLatitude*1E6),(int)(descr.fLongitude*1E6));		
			arrPoints.add(gp);
			// Each call appends a point and a blue color to the overlay, keeping its indices
			// aligned with arrPoints.
			markerOverlay.setLocation(descr.fLatitude*1E6, descr.fLongitude*1E6);
		}
		
		// For an empty session the overlay is not added and setText and the seek bar setup are
		// skipped, since setText reads element currentPos of points.
		if((markerOverlay != null) && (se.mArrGeorec.size() > 0)){
			overlays.add(markerOverlay);
			setText();
			setSeekBarOptions(se.mArrGeorec.size());
		}		
	}
	private void setText(){
		// Shows the georecord at currentPos; Utils does all the formatting of time, distance,
		// speed and acceleration.
		DBGeorec point = points.elementAt(currentPos);
		txtTime.setText(point.tmCreated.toLocaleString());
		txtDistance.setText(Utils.getDistance(point.fDistance));
		txtDuration.setText(Utils.convertDuration(point.lTimeElapsed));
		txtCurrentSpeed.setText(Utils.convertSpeed(point.fMomentalSpeed));
		txtAverageSpeed.setText(Utils.convertSpeed(point.fAverageSpeed));
		txtAcceleration.setText(Utils.getAccelration(point.fAccelMomentum));
		
	}
	private void setSeekBarOptions(final int size){
		// The bar's range is the points, 0 to size-1, each position moving the marker to its point.
		prBar.setMax(size-1);
		prBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				// A jump over several positions resets every point from the old index up to, but
				// not including, the new one to blue. Moving from 2 to 6 turns indices 2 to 5
				// blue, then 6 green. Moving back from 6 to 2 turns 6, 5, 4 and 3 blue.
				if(progress>currentPos)
					for(int i=currentPos;i<progress;i++)
						markerOverlay.arrColor.set(i, Color.BLUE);
				else
					for(int i=currentPos;i>progress;i--)
						markerOverlay.arrColor.set(i, Color.BLUE);
				// When a button calls setProgress, currentPos already equals progress, so neither
				// loop runs and only the recentering, the green mark and the text refresh are
				// repeated.
				currentPos=progress;
				mapView.getController().setCenter(arrPoints.get(progress));
				markerOverlay.arrColor.set(progress, Color.GREEN);
				setText();
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
		
		});
	}
	public void onDestroy(){
		super.onDestroy();
	}
	public void onPause(){
		super.onPause();
	}
	public void onStop(){
		super.onStop();
	}
	public void onResume(){
		super.onResume();
	}
	/**
	 * Marks the first point green, centers on it and sets zoom level 17; with no points the map is
	 * left at its defaults.
	 */
	private void addPoints(){
		COLOR= Color.GREEN;	
		if(arrPoints.size()>0){
			drawPath(arrPoints,COLOR,mapView);
			markerOverlay.arrColor.set(currentPos, Color.GREEN);
			mapView.getController().setCenter(arrPoints.get(currentPos));
			mapView.getController().setZoom(17);
		}
	}
	@Override
	protected boolean isRouteDisplayed(){
		return false;
	}
	private void drawPath(ArrayList<GeoPoint> arrPoints, int color, MapView mMapView01){
		int i=arrPoints.size()-1;
		for (int j=0;j<i;j++){
			GeoPoint gp1=arrPoints.get(j);
			GeoPoint gp2=arrPoints.get(j+1);
			
		}
		
	}
}

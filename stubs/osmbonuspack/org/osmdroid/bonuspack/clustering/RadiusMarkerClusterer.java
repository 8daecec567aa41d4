/*
 * Stand-in for osmbonuspack's RadiusMarkerClusterer (not served for osmdroid 5.x): an osmdroid overlay
 * that groups its markers lying within a screen radius of each other, draws a lone marker as
 * itself and a group as the cluster icon with the count on it. A tap on a lone marker goes to that
 * marker (so its bubble opens); a tap on a group zooms to the group's markers.
 */
package org.osmdroid.bonuspack.clustering;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Overlay;

import java.util.ArrayList;

public class RadiusMarkerClusterer extends Overlay {

	private final ArrayList<Marker> mItems = new ArrayList<>();
	private final ArrayList<ArrayList<Marker>> mClusters = new ArrayList<>();
	private final int mRadius;
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap mClusterIcon;
	private boolean mDirty = true;
	private int mLastZoom = -1;

	public RadiusMarkerClusterer(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		mRadius = (int) (100 * density);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextSize(15 * density);
		mTextPaint.setFakeBoldText(true);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setIcon(Bitmap icon) {
		mClusterIcon = icon;
	}

	public void add(Marker marker) {
		mItems.add(marker);
		mDirty = true;
	}

	public ArrayList<Marker> getItems() {
		return mItems;
	}

	/** Regroups the markers at the next draw. */
	public void invalidate() {
		mDirty = true;
	}

	private void cluster(MapView mapView) {
		mClusters.clear();
		Projection pj = mapView.getProjection();
		ArrayList<Point> centers = new ArrayList<>();
		for (Marker marker : mItems) {
			Point p = pj.toPixels(marker.getPosition(), null);
			int found = -1;
			for (int i = 0; i < centers.size() && found < 0; i++) {
				Point c = centers.get(i);
				long dx = p.x - c.x, dy = p.y - c.y;
				if (dx * dx + dy * dy <= (long) mRadius * mRadius) found = i;
			}
			if (found < 0) {
				centers.add(p);
				mClusters.add(new ArrayList<Marker>());
				found = mClusters.size() - 1;
			}
			mClusters.get(found).add(marker);
		}
	}

	private void update(MapView mapView) {
		// Markers are grouped at every zoom level here, whereas osmbonuspack's clusterer stops
		// grouping above its maximum clustering zoom level (17 by default) and then shows each
		// marker alone.
		if (mDirty || mapView.getZoomLevel() != mLastZoom) {
			cluster(mapView);
			mDirty = false;
			mLastZoom = mapView.getZoomLevel();
		}
	}

	private Rect iconBounds(ArrayList<Marker> cluster, MapView mapView) {
		Point p = mapView.getProjection().toPixels(cluster.get(0).getPosition(), null);
		int w = mClusterIcon != null ? mClusterIcon.getWidth() : mRadius / 2;
		int h = mClusterIcon != null ? mClusterIcon.getHeight() : mRadius / 2;
		return new Rect(p.x - w / 2, p.y - h / 2, p.x + w / 2, p.y + h / 2);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow) return;
		update(mapView);
		for (ArrayList<Marker> cluster : mClusters) {
			if (cluster.size() == 1) {
				cluster.get(0).draw(canvas, mapView, false);
				continue;
			}
			Rect r = iconBounds(cluster, mapView);
			if (mClusterIcon != null) canvas.drawBitmap(mClusterIcon, null, r, null);
			canvas.drawText(String.valueOf(cluster.size()), r.centerX(),
					r.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
		}
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent event, MapView mapView) {
		update(mapView);
		Rect screen = mapView.getProjection().getIntrinsicScreenRect();
		int x = (int) event.getX() + screen.left, y = (int) event.getY() + screen.top;
		for (int i = mClusters.size() - 1; i >= 0; i--) {
			ArrayList<Marker> cluster = mClusters.get(i);
			if (cluster.size() == 1) {
				if (cluster.get(0).onSingleTapConfirmed(event, mapView)) return true;
			} else if (iconBounds(cluster, mapView).contains(x, y)) {
				ArrayList<GeoPoint> points = new ArrayList<>();
				for (Marker marker : cluster) points.add(marker.getPosition());
				mapView.zoomToBoundingBox(BoundingBoxE6.fromGeoPoints(points));
				return true;
			}
		}
		return false;
	}
}

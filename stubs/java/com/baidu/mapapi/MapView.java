/* 百度地图SDK的替身(stand-in): 地图控件, 不绘制地图, 只保存图层、中心点和缩放级别 */
package com.baidu.mapapi;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class MapView extends ViewGroup {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	/* 地图中心, 默认北京 */
	GeoPoint center = new GeoPoint(39915000, 116404000);
	int zoom = 12;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public int getZoomLevel() {
		return zoom;
	}

	public int getMaxZoomLevel() {
		return 18;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	/**
	 * Empty here; in the real SDK this shows or hides the built-in zoom buttons.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public void setDrawOverlayWhenZooming(boolean on) {
	}

	public void preLoad() {
	}

	/* 线性投影: 每像素的微度数由缩放级别决定, 视图中心对应地图中心 */
	public Projection getProjection() {
		// A flat linear mapping; the real map uses a Mercator-style projection, so positions away
		// from the center differ.
		final double e6PerPx = 360e6 / (256 << zoom);
		final GeoPoint c = center;
		return new Projection() {
			public GeoPoint fromPixels(int x, int y) {
				return new GeoPoint((int) (c.getLatitudeE6() - (y - getHeight() / 2) * e6PerPx),
						(int) (c.getLongitudeE6() + (x - getWidth() / 2) * e6PerPx));
			}

			public Point toPixels(GeoPoint p, Point out) {
				if (out == null) {
					out = new Point();
				}
				out.set(getWidth() / 2 + (int) Math.round((p.getLongitudeE6() - c.getLongitudeE6()) / e6PerPx),
						getHeight() / 2 - (int) Math.round((p.getLatitudeE6() - c.getLatitudeE6()) / e6PerPx));
				return out;
			}
		};
	}

	/* 点击: 交给最上层能处理的图层 */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Only a lift-up acts, as a tap passed to the overlays top first; drags do not pan the map
		// as they do in the real SDK.
		if (e.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint p = getProjection().fromPixels((int) e.getX(), (int) e.getY());
			for (int i = overlays.size() - 1; i >= 0 && !overlays.get(i).onTap(p, this); i--) {
			}
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure(widthSpec, heightSpec);
		measureChildren(widthSpec, heightSpec);
	}

	/* 子View按其LayoutParams里的经纬度摆放 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Projection pj = getProjection();
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			int w = v.getMeasuredWidth(), h = v.getMeasuredHeight();
			Point p = new Point();
			if (v.getLayoutParams() instanceof LayoutParams) {
				LayoutParams lp = (LayoutParams) v.getLayoutParams();
				p = pj.toPixels(lp.point != null ? lp.point : center, p);
				if ((lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
					p.x -= w / 2;
				}
				if ((lp.alignment & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
					p.y -= h;
				}
			}
			v.layout(p.x, p.y, p.x + w, p.y + h);
		}
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		public GeoPoint point;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}

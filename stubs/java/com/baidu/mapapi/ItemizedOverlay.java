/* 百度地图SDK的替身(stand-in): 标注图层, 保存标注、处理点击和焦点 */
package com.baidu.mapapi;

import java.util.ArrayList;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	public static interface OnFocusChangeListener {
		void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus);
	}

	private final Drawable marker;
	private final ArrayList<Item> items = new ArrayList<Item>();
	private OnFocusChangeListener listener;

	public ItemizedOverlay(Drawable defaultMarker) {
		marker = defaultMarker;
	}

	/* 标注图片以底边中点对准经纬度 */
	protected static Drawable boundCenterBottom(Drawable d) {
		int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
		d.setBounds(-w / 2, -h, w - w / 2, 0);
		return d;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/* 重新收集全部标注 */
	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	public final Item getItem(int position) {
		return items.get(position);
	}

	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		listener = l;
	}

	public void setFocus(Item item) {
		if (listener != null) {
			listener.onFocusChanged(this, item);
		}
	}

	/* 第index个标注被点击: 默认设为焦点 */
	protected boolean onTap(int index) {
		setFocus(items.get(index));
		return true;
	}

	/* 点中标注图片范围内的最上层标注 */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Projection pj = mapView.getProjection();
		Point t = pj.toPixels(p, null);
		for (int i = items.size() - 1; i >= 0; i--) {
			GeoPoint g = items.get(i).getPoint();
			if (g != null) {
				Point q = pj.toPixels(g, null);
				if (marker.getBounds().contains(t.x - q.x, t.y - q.y)) {
					return onTap(i);
				}
			}
		}
		return false;
	}
}

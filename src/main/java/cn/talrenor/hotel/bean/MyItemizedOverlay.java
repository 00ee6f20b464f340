/*
 * Draws hotel and location markers on a map and, when the marker for a single hotel is tapped,
 * shows one reusable bubble with its name and price that opens the detail screen. Marker items and
 * their data sit in two lists matched by index, so addOverlay and addCurrentOverlayData must be
 * called in the same order for each marker. The map view is captured on the map tap and must be
 * set before any bubble can appear.
 */
package cn.talrenor.hotel.bean;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.talrenor.hotel.R;
import cn.talrenor.hotel.ui.HotelDetailActivity;
import cn.talrenor.hotel.ui.HotelListActivity;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;

import java.util.ArrayList;

/**
 * 地图上的标注（酒店、当前位置）；点中单个酒店时弹出泡泡（名称、价格），点泡泡进入酒店详情
 */
public class MyItemizedOverlay extends ItemizedOverlay<OverlayItem> {
	/* 泡泡在地图中的标记 */
	private static final String POP_TAG = "hotel_pop";
	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	/* 每个标注对应的数据（酒店或位置） */
	private ArrayList<Object> mData = new ArrayList<Object>();
	private Context context;
	private MapView mapView;

	public MyItemizedOverlay(Drawable marker, Context context) {
		// boundCenterBottom anchors each marker at its bottom centre, so the pin's tip sits on the
		// point.
		super(boundCenterBottom(marker));
		this.context = context;
	}

	public void addOverlay(OverlayItem item) {
		mOverlays.add(item);
		// populate() makes the base class re-read items through size() and createItem(); without
		// it the map keeps showing the old set of markers.
		populate();
	}

	public void addCurrentOverlayData(Object data) {
		mData.add(data);
	}

	public void removeOverlay(int index) {
		mOverlays.remove(index);
		// Data may have fewer entries than items, so only an existing entry is removed.
		if (index < mData.size()) {
			mData.remove(index);
		}
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	/* 点地图先收起泡泡 */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		this.mapView = mapView;
		// Hides any open bubble before the base class decides whether a marker was hit.
		View pop = mapView.findViewWithTag(POP_TAG);
		if (pop != null) {
			pop.setVisibility(View.GONE);
		}
		return super.onTap(p, mapView);
	}

	/* 点中标注：分组由焦点监听放大地图，单个酒店（数量为1）弹出泡泡 */
	@Override
	protected boolean onTap(int index) {
		boolean handled = super.onTap(index);
		// Markers without a data entry get null here and so never open a bubble.
		Object data = index < mData.size() ? mData.get(index) : null;
		if (mapView != null && data instanceof Hotel && "1".equals(((Hotel) data).getHotelCount())) {
			showPop((Hotel) data, mOverlays.get(index).getPoint());
		}
		return handled;
	}

	private void showPop(final Hotel hotel, GeoPoint point) {
		View pop = mapView.findViewWithTag(POP_TAG);
		MapView.LayoutParams lp = new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, point, MapView.LayoutParams.BOTTOM_CENTER);
		// The bubble is inflated and tagged once, then only moved on later taps, so the map holds
		// a single bubble view.
		if (pop == null) {
			pop = View.inflate(context, R.layout.pop_up, null);
			pop.setTag(POP_TAG);
			mapView.addView(pop, lp);
		} else {
			mapView.updateViewLayout(pop, lp);
		}
		((TextView) pop.findViewById(R.id.desc)).setText(hotel.getHotelName());
		String price = hotel.getPrice();
		((TextView) pop.findViewById(R.id.price)).setText(price != null && !"".equals(price) && !"null".equals(price) ? price + "元" : "");
		pop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, HotelDetailActivity.class);
				// Distance is forwarded only when it is not null, empty or the literal "null"; the
				// dates are read from static fields of HotelListActivity at the moment of the tap.
				if (hotel.getDistance() != null && !"".equals(hotel.getDistance()) && !"null".equals(hotel.getDistance())) {
					intent.putExtra("distance", hotel.getDistance());
				}
				intent.putExtra("origin", hotel.getOrigin());
				intent.putExtra("hotelCode", hotel.getCode());
				intent.putExtra("in_date", HotelListActivity.s_in_date);
				intent.putExtra("out_date", HotelListActivity.s_out_date);
				intent.putExtra("ThreeModule", hotel.getThreeModule());
				context.startActivity(intent);
			}
		});
		pop.setVisibility(View.VISIBLE);
		mapView.getController().animateTo(point);
	}
}

package cn.talrenor.hotel.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.OverlayItem;

import java.util.ArrayList;

/**
 * 地图上的标注（酒店、当前位置）
 */
public class MyItemizedOverlay extends ItemizedOverlay<OverlayItem> {
	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	/* 每个标注对应的数据（酒店或位置） */
	private ArrayList<Object> mData = new ArrayList<Object>();

	public MyItemizedOverlay(Drawable marker, Context context) {
		super(boundCenterBottom(marker));
	}

	public void addOverlay(OverlayItem item) {
		mOverlays.add(item);
		populate();
	}

	public void addCurrentOverlayData(Object data) {
		mData.add(data);
	}

	public void removeOverlay(int index) {
		mOverlays.remove(index);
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
}

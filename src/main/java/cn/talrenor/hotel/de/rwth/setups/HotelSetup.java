/*
 * Builds the AR screen and places one text label per hotel across it, according to each hotel's
 * angle relative to the currently selected hotel. run inflates the layout and must be called
 * before any addHotelImage call, because getMark adds labels to markView and selecting a hotel
 * updates ivCompass. Labels are created lazily in getMark and cached in marks, and each label's
 * tag holds its default drawable id. Every addHotelImage variant ends by repositioning all labels,
 * and selecting a hotel, by a call or by a tap on its label, restores the previous label's default
 * image and points the compass at the new hotel.
 */
package cn.talrenor.hotel.de.rwth.setups;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.talrenor.hotel.R;
import cn.talrenor.hotel.ar.port.MyImageView_s;
import cn.talrenor.hotel.bean.Hotel;
import cn.talrenor.hotel.system.ArActivity;
import cn.talrenor.hotel.system.Setup;

import java.util.HashMap;

/**
 * 酒店 AR 界面: 摄像头位置(无摄像头, 用普通 View 占位)上按方位放置酒店标签
 */
public class HotelSetup extends Setup {

	/* 一屏对应的视角(度) */
	private static final int VIEW_ANGLE = 60;

	/* 上下文环境 */
	private ArActivity activity;

	// 酒店标签层
	private FrameLayout markView;

	// 方向图标
	private MyImageView_s ivCompass;

	// 酒店 -> 标签, 标签的 tag 为默认图片
	private HashMap<Hotel, TextView> marks = new HashMap<Hotel, TextView>();

	// 当前选中的酒店
	private Hotel curHotel;

	public HotelSetup(ArActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run(Activity a) {
		a.setContentView(R.layout.ar_view);
		markView = (FrameLayout) a.findViewById(R.id.markView);
		ivCompass = (MyImageView_s) a.findViewById(R.id.ivCompass);
	}

	/**
	 * 添加酒店标签, resId 为默认图片
	 */
	public void addHotelImage(Hotel hotel, int resId) {
		// Stores resId in the label's tag as its default image, so a later deselection can restore
		// it.
		getMark(hotel).setTag(resId);
		addHotelImage(hotel, resId, false);
	}

	/**
	 * 用默认图片或按下的图片显示酒店标签
	 */
	public void addHotelImage(Hotel hotel, boolean selected) {
		int resId = (Integer) getMark(hotel).getTag();
		if (selected) {
			// The small default image maps to its small pressed variant; any other default maps to
			// the normal pressed image.
			resId = resId == R.drawable.hotel_small ? R.drawable.hotel_small_press
					: R.drawable.hotel_press;
		}
		addHotelImage(hotel, resId, selected);
	}

	/**
	 * 换标签图片, selected 为 true 时选中该酒店
	 */
	public void addHotelImage(Hotel hotel, int resId, boolean selected) {
		TextView mark = getMark(hotel);
		if (selected && curHotel != hotel) {
			// 先恢复上一个标签
			if (curHotel != null) {
				TextView old = marks.get(curHotel);
				old.setCompoundDrawablesWithIntrinsicBounds(0, (Integer) old.getTag(), 0, 0);
			}
			curHotel = hotel;
			ivCompass.setCurHotel(hotel);
			ivCompass.postInvalidate();
		}
		mark.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
		placeMarks();
	}

	private TextView getMark(final Hotel hotel) {
		TextView mark = marks.get(hotel);
		if (mark == null) {
			mark = new TextView(activity);
			mark.setTag(R.drawable.hotel);
			mark.setText(hotel.getHotelName());
			mark.setTextColor(activity.getResources().getColor(R.color.white));
			mark.setGravity(Gravity.CENTER);
			mark.setSingleLine(true);
			mark.setEllipsize(TextUtils.TruncateAt.END);
			// 点击标签: 手动选中该酒店
			mark.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					activity.setAuto(false);
					activity.setCurHotel(hotel);
					addHotelImage(hotel, true);
					activity.showHotelInfo(hotel);
				}
			});
			markView.addView(mark, new FrameLayout.LayoutParams(activity.width / 6,
					FrameLayout.LayoutParams.WRAP_CONTENT));
			marks.put(hotel, mark);
		}
		return mark;
	}

	/**
	 * 以当前酒店为屏幕中心, 按方位角左右放置标签, 越远越靠上
	 */
	private void placeMarks() {
		double center = curHotel == null ? 0 : curHotel.getAngle();
		for (Hotel hotel : marks.keySet()) {
			TextView mark = marks.get(hotel);
			// Normalizes the angle difference into the range -180 to 180. For example, a hotel at
			// 10 degrees with the center at 350 gives (10 - 350 + 540) % 360 - 180 = 20.
			double d = (hotel.getAngle() - center + 540) % 360 - 180;
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mark.getLayoutParams();
			// VIEW_ANGLE degrees span one screen width, so d = 20 places the label's center a
			// third of the width to the right of the middle.
			lp.leftMargin = (int) (activity.width / 2 + d * activity.width / VIEW_ANGLE)
					- lp.width / 2;
			// Higher getC_s values lift the label toward the top, and the top margin is clamped at
			// 0.
			lp.topMargin = Math.max(0, activity.height / 2 - hotel.getC_s() / 2);
			mark.setLayoutParams(lp);
		}
	}
}

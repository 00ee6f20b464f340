package cn.talrenor.hotel.ar.port;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.talrenor.hotel.bean.Hotel;
import cn.talrenor.hotel.system.ArActivity;

/**
 * 方向图标(雷达): 以北为上, 把 ArActivity.arrayList 中的酒店按方位角和距离画成点
 */
public class MyImageView_s extends ImageView {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	// 当前选中的酒店
	private Hotel curHotel;

	public MyImageView_s(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCurHotel(Hotel curHotel) {
		this.curHotel = curHotel;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float dp = getResources().getDisplayMetrics().density;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float r = Math.min(cx, cy) - dp;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x80000000);
		canvas.drawCircle(cx, cy, r, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(cx, cy, r, paint);
		// 北
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.RED);
		paint.setTextSize(10 * dp);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText("N", cx, cy - r + 10 * dp, paint);
		// 酒店: 最远的在边上
		int max = 1;
		for (Hotel hotel : ArActivity.arrayList) {
			max = Math.max(max, hotel.getC_s());
		}
		for (Hotel hotel : ArActivity.arrayList) {
			double a = Math.toRadians(hotel.getAngle());
			float d = (r - 4 * dp) * hotel.getC_s() / max;
			paint.setColor(hotel == curHotel ? Color.RED : Color.YELLOW);
			canvas.drawCircle(cx + (float) (d * Math.sin(a)), cy - (float) (d * Math.cos(a)),
					(hotel == curHotel ? 4 : 2) * dp, paint);
		}
	}
}

/*
 * A range slider with two thumbs whose values run from 0 to max, with the left value never above
 * the right. onTouchEvent turns the touch x into a value, picks a thumb on down, and moves it on
 * each move; it then redraws and reports both values. valueToX is the reverse mapping, used both
 * for drawing and for choosing the thumb.
 */
package cn.talrenor.hotel.wiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 两个滑块的范围选择条, 取值 0 ~ android:max (缺省 10000)
 */
public class SeekBarWithTwoThumb extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private SeekBarChangeListener seekBarChangeListener;

	private int max;

	// 左右滑块的值
	private int thumb1Value;

	private int thumb2Value;

	// 正在拖动的滑块 1/2
	private int thumb;

	public SeekBarWithTwoThumb(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Reads android:max from the XML attributes, defaulting to 10000; the right thumb then
		// starts at max, so the full range is selected.
		max = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 10000);
		thumb2Value = max;
	}

	public void setSeekBarChangeListener(SeekBarChangeListener l) {
		this.seekBarChangeListener = l;
	}

	/* 滑块半径 */
	private float radius() {
		return 10 * getResources().getDisplayMetrics().density;
	}

	private float valueToX(int value) {
		// The track runs from radius to width minus radius, so the thumbs stay inside the view.
		// With width 220 px, radius 10 px and max 10000, a value of 5000 maps to x = 10 + 200 *
		// 0.5 = 110.
		return radius() + (getWidth() - 2 * radius()) * value / max;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float y = getHeight() / 2f;
		float r = radius();
		paint.setStrokeWidth(r / 3);
		paint.setColor(Color.GRAY);
		canvas.drawLine(r, y, getWidth() - r, y, paint);
		paint.setColor(0xff3399ff);
		canvas.drawLine(valueToX(thumb1Value), y, valueToX(thumb2Value), y, paint);
		canvas.drawCircle(valueToX(thumb1Value), y, r, paint);
		canvas.drawCircle(valueToX(thumb2Value), y, r, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		// The inverse of valueToX, clamped to 0..max. On the view above, x = 60 gives (60-10) *
		// 10000 / 200 = 2500; Math.max guards widths smaller than the two thumbs.
		int value = (int) ((x - radius()) * max / Math.max(1, getWidth() - 2 * radius()));
		value = Math.max(0, Math.min(max, value));
		switch (event.getAction()) {
		// Ties go to the left thumb, except when both thumbs sit together and the touch is to
		// their right, so the pair can be pulled apart in either direction.
		case MotionEvent.ACTION_DOWN:
			// 取离按下位置近的滑块
			thumb = Math.abs(x - valueToX(thumb1Value)) <= Math.abs(x - valueToX(thumb2Value))
					&& !(thumb1Value == thumb2Value && value > thumb2Value) ? 1 : 2;
		// Down falls through to move, so the chosen thumb jumps to the touch point at once.
		case MotionEvent.ACTION_MOVE:
			if (thumb == 1) {
				// Each thumb is capped by the other, which keeps thumb1Value <= thumb2Value.
				thumb1Value = Math.min(value, thumb2Value);
			} else {
				thumb2Value = Math.max(value, thumb1Value);
			}
			invalidate();
			if (seekBarChangeListener != null) {
				// Fires on every down and move, even if neither value changed; up does not fire.
				seekBarChangeListener.SeekBarValueChanged(this, thumb1Value, thumb2Value);
			}
			break;
		}
		return true;
	}
}

/*
 * Draws one dot for each ScrollLayout child, with the current screen in white and the rest in
 * gray. It redraws when bound and on each screen change the layout reports. Nothing is drawn until
 * bindScrollViewGroup has been called.
 */
package cn.talrenor.hotel.wiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 页码指示(圆点), 跟随 ScrollLayout 的当前屏
 */
public class PageControlView extends View {

	private ScrollLayout scrollLayout;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void bindScrollViewGroup(ScrollLayout scrollViewGroup) {
		this.scrollLayout = scrollViewGroup;
		// This takes the layout's only page-change listener slot and replaces any listener set
		// before.
		scrollViewGroup.setOnScreenChangeListener(new ScrollLayout.OnScreenChangeListener() {
			public void onScreenChange(int currentIndex) {
				invalidate();
			}
		});
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (scrollLayout == null) {
			return;
		}
		int count = scrollLayout.getChildCount();
		// A 4 dp radius converted to pixels.
		float r = 4 * getResources().getDisplayMetrics().density;
		// Dot centers are 4r apart, so starting half the row's span to the left of center centers
		// the row. For 3 dots with r = 8 px, the centers fall at w/2-32, w/2 and w/2+32.
		float x = getWidth() / 2f - (count - 1) * 2 * r;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == scrollLayout.getCurScreen() ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(x + i * 4 * r, getHeight() / 2f, r, paint);
		}
	}
}

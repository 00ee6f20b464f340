/*
 * A horizontal pager: children sit side by side, and the view scrolls by whole widths. Drags move
 * the content directly. On release, snapToScreen picks the nearest screen, starts a Scroller
 * animation that computeScroll advances each frame, and notifies both listeners if the index
 * changed. mCurScreen is clamped to the child range and is read by PageControlView.
 */
package cn.talrenor.hotel.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分屏滑动的容器(引导页)
 */
public class ScrollLayout extends ViewGroup {

	private Scroller mScroller;

	// 当前屏
	private int mCurScreen;

	/**
	 * Distance in pixels a move must exceed to count as a horizontal drag, taken from the system
	 * configuration.
	 */
	private int mTouchSlop;

	/**
	 * x of the previous event, used for incremental scrolling.
	 */
	private float mLastX;

	/**
	 * x at touch-down, used for the drag threshold.
	 */
	private float mDownX;

	private OnScreenChangeListener onScreenChangeListener;

	private OnScreenChangeListenerDataLoad onScreenChangeListenerDataLoad;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Each child is measured with this view's own specs, so a screen can be as wide as
			// this view, which snapping by getWidth relies on.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int w = child.getMeasuredWidth();
				child.layout(left, 0, left + w, child.getMeasuredHeight());
				left += w;
			}
		}
		if (changed) {
			// After a size change, restores the offset of the current screen; screen 2 at 480 px
			// wide scrolls to 960.
			scrollTo(mCurScreen * getWidth(), 0);
		}
	}

	/**
	 * 滑到第 whichScreen 屏
	 */
	public void snapToScreen(int whichScreen) {
		// Clamped to the valid range: -1 becomes 0, and an index past the end becomes the last.
		// With no children the result is 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int dx = whichScreen * getWidth() - getScrollX();
		// The duration is twice the distance in ms, so 240 px takes 480 ms.
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) * 2);
		invalidate();
		// Listeners fire only when the index changes, not on a snap back to the same screen, and
		// they fire as the animation starts rather than when it ends.
		if (whichScreen != mCurScreen) {
			mCurScreen = whichScreen;
			if (onScreenChangeListener != null) {
				onScreenChangeListener.onScreenChange(mCurScreen);
			}
			if (onScreenChangeListenerDataLoad != null) {
				onScreenChangeListenerDataLoad.onScreenChange(mCurScreen);
			}
		}
	}

	public int getCurScreen() {
		return mCurScreen;
	}

	@Override
	public void computeScroll() {
		// Runs during drawing; while the animation lasts, it moves to the next offset and
		// schedules another frame.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = mDownX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// 横向拖动时由本容器处理
			return Math.abs(ev.getX() - mDownX) > mTouchSlop;
		}
		// Down is never intercepted, so children still get taps; mDownX is recorded here because
		// onTouchEvent may not see the down event.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch during a snap stops the animation where it is, so dragging continues from
			// that point.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastX = mDownX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Content follows the finger: moving the finger left by 30 px scrolls the content
			// right by 30.
			scrollBy((int) (mLastX - x), 0);
			mLastX = x;
			break;
		// At 480 px wide, scrollX 700 gives (700+240)/480 = 1, while 730 gives 2; Math.max avoids
		// dividing by zero before layout.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 拖过半屏就翻页
			snapToScreen((getScrollX() + getWidth() / 2) / Math.max(1, getWidth()));
			break;
		}
		// Always consumes the event, so the rest of the gesture comes here.
		return true;
	}

	public void setOnScreenChangeListener(OnScreenChangeListener listener) {
		this.onScreenChangeListener = listener;
	}

	public void setOnScreenChangeListenerDataLoad(OnScreenChangeListenerDataLoad listener) {
		this.onScreenChangeListenerDataLoad = listener;
	}

	/**
	 * 翻屏监听(页码指示)
	 */
	public interface OnScreenChangeListener {
		public void onScreenChange(int currentIndex);
	}

	/**
	 * 翻屏监听(数据加载)
	 */
	public interface OnScreenChangeListenerDataLoad {
		/**
		 * Called right after OnScreenChangeListener with the same index.
		 */
		public void onScreenChange(int currentIndex);
	}
}

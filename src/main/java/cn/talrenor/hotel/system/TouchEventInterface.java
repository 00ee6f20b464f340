/*
 * Declares gesture handling for scroll, tap, double-tap and long-press MotionEvents, with a
 * Command that can be read and replaced for each of tap, double-tap and long-press.
 */
package cn.talrenor.hotel.system;

import android.view.MotionEvent;

import cn.talrenor.hotel.commands.Command;

public interface TouchEventInterface {
	/**
	 * Scroll gets both events plus the distances moved, and unlike the tap gestures it has no
	 * Command getter or setter here.
	 */
	public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY);

	public void onDoubleTap(MotionEvent arg0);

	public void onSingleTab(MotionEvent arg0);

	public void onLongPress(MotionEvent arg0);

	public Command getOnDoubleTabCommand();

	public Command getOnLongPressCommand();

	public Command getOnTabCommand();

	public void setOnDoubleTabCommand(Command doubleTabCommand);

	public void setOnLongPressCommand(Command longPressCommand);

	public void setOnTabCommand(Command tabCommand);
}

/*
 * Declares one callback taking a view and two ints, left and right.
 */
package cn.talrenor.hotel.wiget;

import android.view.View;

public interface SeekBarChangeListener {
	public void SeekBarValueChanged(View v, int left, int right);
}

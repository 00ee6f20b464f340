/*
 * Text view whose compare returns 0 for any pair, treating all as equal.
 */
package cn.talrenor.hotel.wiget;

import android.content.Context;
import android.widget.TextView;

import java.util.Comparator;

public class MyTextView extends TextView implements Comparator {

	public MyTextView(Context context) {
		super(context);
		
	}

	@Override
	public int compare(Object object1, Object object2) {
		return 0;
	}

}

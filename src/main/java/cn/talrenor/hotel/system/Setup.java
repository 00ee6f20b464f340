/*
 * Base class for AR screen setups: run builds the view, and the other hooks receive the activity's
 * lifecycle, key and menu events. The lifecycle hooks do nothing, and the boolean hooks return
 * false, meaning unhandled. Subclasses override only the events they need.
 */
package cn.talrenor.hotel.system;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

/**
 * AR 界面的设置, 由 ArActivity 调用, 生命周期事件转发到这里
 */
public abstract class Setup {

	/**
	 * 建立 AR 界面(setContentView)
	 */
	public abstract void run(Activity a);

	public void onRestart(Activity a) {
	}

	public void onResume(Activity a) {
	}

	public void onStart(Activity a) {
	}

	public void onStop(Activity a) {
	}

	public void onDestroy(Activity a) {
	}

	public void onPause(Activity a) {
	}

	/**
	 * @return true 表示已处理
	 */
	public boolean onKeyDown(Activity a, int keyCode, KeyEvent event) {
		return false;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return false;
	}
}

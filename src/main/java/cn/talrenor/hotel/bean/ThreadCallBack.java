/*
 * Single-method listener; extending Serializable makes every implementation serializable too.
 */
package cn.talrenor.hotel.bean;

import java.io.Serializable;

public interface ThreadCallBack extends Serializable {
	/**
	 * 子线程完成后回调
	 */
	public void onCallbackFromThread(ResultData resultData);
}

/*
 * Integer request codes built as offsets from BASE_ID, giving 1 and 2.
 */
package cn.talrenor.hotel.pay;

public final class AlixId {
	public final static int BASE_ID = 0;

	public final static int RQF_PAY = BASE_ID + 1;
	public final static int RQF_INSTALL_CHECK = BASE_ID + 2;

}

/*
 * Turns drawables into bitmaps and clips bitmaps to rounded rectangles by drawing a rounded mask
 * and then compositing the source over it.
 */
package cn.talrenor.hotel.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 图片处理
 */
public class ImageUtil {

	public static Bitmap drawableToBitmap(Drawable d) {
		// Needs a positive intrinsic size. Drawables such as plain colors report -1, and
		// createBitmap then throws.
		Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		d.draw(canvas);
		return bitmap;
	}

	/**
	 * 圆角图片
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap b, float roundPx) {
		Bitmap output = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, b.getWidth(), b.getHeight());
		paint.setAntiAlias(true);
		// The rounded rectangle is drawn first as a mask. SRC_IN then keeps source pixels only
		// where the mask is opaque, so the corners come out transparent.
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(b, rect, rect, paint);
		return output;
	}

	/**
	 * kind is ignored; this gives the same result as the two-argument form.
	 */
	public static Bitmap getRoundedCornerBitmap(String kind, Bitmap b, float roundPx) {
		return getRoundedCornerBitmap(b, roundPx);
	}
}

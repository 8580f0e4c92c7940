/*
 * Crops any bitmap given to setImageBitmap to the shape of the hm_person_picture_mask drawable:
 * the source is scaled so its shorter side matches the mask, centered, drawn into a mask-sized
 * bitmap, then masked.
 */
package com.lanbelia.healthmanager.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanbelia.android.utils.LogUtil;
import com.lanbelia.healthmanager.R;

/**
 * 用于设置个人信息界面的头像框的自定义View
 */
public class MaskImage extends ImageView {
	// 日志标签
	private static final String TAG = "** MaskImage ** ";

	public MaskImage(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public void setImageBitmap(Bitmap bm) {

		Matrix matrix = new Matrix(); // create a new matrix
		Bitmap mask = BitmapFactory.decodeResource(getResources(),
				R.drawable.hm_person_picture_mask);

		// x，y的缩放，平移值
		float x, y;

		// Landscape sources scale to the mask height, portrait ones to its width; a 200x100 bitmap
		// on a 100x100 mask gets scale 1 and shifts left by (200-100)/2 = 50. bm must be non-null.
		if (bm.getWidth() >= bm.getHeight()) { // 如果原图宽大于等于高
			x = (float) mask.getHeight() / (float) bm.getHeight(); // x 设为 y的缩放系数来拉伸
			matrix.preScale(x, x); // 将图布局在画布上，使头像居中
			x = (float) (bm.getWidth() * x - mask.getWidth()) / (float) 2;
			matrix.postTranslate(-x, 0);
		} else {
			y = (float) mask.getWidth() / (float)bm.getWidth();

			matrix.postTranslate(0, -(bm.getHeight() * y - mask.getHeight())
					/ (float) 2);
			LogUtil.e(TAG + "y = "
					+ ((bm.getHeight() * y - mask.getHeight()) / (float) 2));
			// preScale after postTranslate still applies the scale before the shift, as in the
			// other branch.
			matrix.preScale(y, y);
		}

		Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(),
				Bitmap.Config.ARGB_8888); // create the new blank bitmap
		Canvas mCanvas = new Canvas(result); // create a canvas to draw using
												// new bitmap

		// create a new paint setting the destination in mode
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// DST_IN keeps the drawn photo only where the mask is opaque, weighted by the mask's
		// alpha.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

		mCanvas.drawBitmap(bm, matrix, null);// 如果要对bitmap进行匹配变化的话，先使用 matrix预处理，然后进行绘图。

		mCanvas.drawBitmap(mask, 0.f, 0.f, paint); // 给最终的图片设置一个相框

		this.setScaleType(ScaleType.CENTER_CROP);

		super.setImageBitmap(result);

	}
}

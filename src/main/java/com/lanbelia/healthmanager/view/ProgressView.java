/*
 * Draws a horizontal progress bar from three bitmaps: a background, a colored bar and an overlay
 * at the left edge. Progress runs from 0 to 100 and is shown by sliding the bar bitmap right, not
 * by clipping it. refresh advances by step for a stepped animation, and setCurrentProgress jumps
 * straight to a value. Each sets a flag that onDraw consumes once to add the matching translation
 * to the bar matrix.
 */
package com.lanbelia.healthmanager.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lanbelia.android.utils.LogUtil;
import com.lanbelia.healthmanager.R;

public class ProgressView extends View {

    private static final String TAG = "** ProgressView ** ";
    private static final int originalProgress = 0;

    public ProgressView(Context context) {
        super(context);
        init(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private Bitmap bmBG;
    private Bitmap bmBar;
    private Bitmap bmLeftWhite;
    private Matrix matrixBG;
    private Matrix matrixBar;
    private Matrix matrixLeftWhite;
    private Paint defaultPaint;
    /**
     * 步进值
     */
    private int step = 3;
    /**
     * Percent shown, 0 to 100; it can briefly exceed 100 when a step overshoots.
     */
    private int currentProgress = originalProgress;

    /**
     * 缩放
     */
    private boolean isScale = false;
    /**
     * 是否步进
     */
    private boolean isStep = true;
    /**
     * 是否设置当前进度
     */
    private boolean isSetCurrent = false;

    private int setCurrentProgress;//设置当前前进值与现在当前进度差值

    private void init(Context context) {
        bmBG = BitmapFactory.decodeResource(context.getResources(), R.drawable.hm_progress_bar_white);
        bmBar = BitmapFactory.decodeResource(context.getResources(), R.drawable.hm_progress_bar_color);
        bmLeftWhite = BitmapFactory.decodeResource(context.getResources(), R.drawable.hm_left_white);
        matrixBG = new Matrix();
        matrixBar = new Matrix();
        matrixLeftWhite = new Matrix();
        defaultPaint = new Paint();
    }

    /**
     * 通过设置步进值来达到动画的效果
     */
    public void setStep(int step) {
        this.step = step;
    }

    /**
     * 刷新当前进度,只能在UI线程中调用
     */
    public void refresh() {
        LogUtil.e(TAG, "currentProgress:" + currentProgress);
        // The value is clamped before setCurrentProgress(100), so the difference passed is 0 and
        // the bar is redrawn without moving.
        if (currentProgress >= 100) {
            currentProgress = 100;
            setCurrentProgress(100);
        } else {
            // With w = 300 px and step 3, each refresh moves the bar 9 px; starting from 0, the
            // value first passes 100 at 102 after 34 refreshes.
            currentProgress += step;
            // The cleared flag tells onDraw to apply one step translation.
            isStep = false;
            invalidate();
        }
    }
    
    /**
     * 判断是否填满了整个进度条
     */
    public boolean isFull() {
        // True at exactly 100 and also between a refresh that passes 100 and the next refresh,
        // which clamps the value to 100.
        return currentProgress >= 100;
    }

    /**
     * 只能在UI线程中调用
     */
    public void setCurrentProgress(int progress) {
        // The signed difference lets onDraw move the bar relative to where it is; going from 30 to
        // 80 stores 50, a shift of half the width.
        setCurrentProgress = progress - currentProgress;
        currentProgress = progress;
        isSetCurrent = true;
        invalidate();
    }

    public int getCurrentProgress() {
        return currentProgress;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();

		/*
         * 缩放宽高
		 */
        if (!isScale) {
            // Scaling runs once, using the size at the first draw, because postScale accumulates
            // on the matrix; the bar then starts shifted left by its full width, since progress 0
            // hides it all.
            matrixBG.postScale((float) w / bmBG.getWidth(),
                    (float) h / bmBG.getHeight());
            matrixBar.postScale((float) w / bmBar.getWidth(),
                    (float) h / bmBar.getHeight());
			/*
             * 开始未被显示的部分
			 */
            matrixBar.postTranslate(-(float) (w * (100 - originalProgress) / 100), 0);
            // The left overlay is scaled uniformly to the view height and drawn at the origin.
            matrixLeftWhite.postScale((float) h / bmLeftWhite.getHeight(), (float) h / bmLeftWhite.getHeight());
            isScale = true;
        }

        // Translations accumulate in matrixBar, so each flag is reset after use so its shift is
        // applied only once.
        if (!isStep) {
            matrixBar.postTranslate(step * w / 100.0f, 0);
            isStep = true;
        }

        if (isSetCurrent) {
            matrixBar.postTranslate(setCurrentProgress * w / 100.0f, 0);
            isSetCurrent = false;
        }

        // Draw order puts the bar over the background and the left overlay on top of both.
        canvas.drawBitmap(bmBG, matrixBG, defaultPaint);
        canvas.drawBitmap(bmBar, matrixBar, defaultPaint);
        canvas.drawBitmap(bmLeftWhite, matrixLeftWhite, defaultPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int measure(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        LogUtil.e("** ProgressView ** measure" + " - specMode="
                + specMode + " - specSize=" + specSize);
        return specSize;
    }

}

package com.lanbelia.healthmanager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * 正方形的ImageButton：宽度取测量出的高度（标题栏按钮随标题栏高度）
 */
public class WidthEqualsHeightImageButton extends ImageButton {

	public WidthEqualsHeightImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// super.onMeasure must run first so the height exists. The width spec is then ignored, so
		// the width can exceed what the parent offered.
		int size = getMeasuredHeight();
		setMeasuredDimension(size, size);
	}
}

/*
 * Stand-in for the SlidingMenu library: a view holding a menu (behind) and the
 * content (above). Opening moves the content right by width minus the behind
 * offset and shows the menu in the space it leaves; closing puts it back.
 * Moves are immediate (no animation). A right swipe on the content opens the
 * menu when the touch mode allows it; a left swipe, or a tap on the uncovered
 * strip of the content, closes it. Only the left-menu mode is provided.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends ViewGroup {
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	public static final int LEFT = 0;

	public interface OnOpenListener {
		void onOpen();
	}

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private final int mTouchSlop;

	private int mBehindOffset;
	private int mShadowWidth;
	private Drawable mShadowDrawable;
	private float mFadeDegree;
	private int mTouchModeAbove = TOUCHMODE_FULLSCREEN;
	private int mMarginThreshold;
	private int mMode = LEFT;
	private OnOpenListener mOnOpenListener;

	private boolean mOpen;
	private float mDownX;
	private float mDownY;
	private boolean mSwiped;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mBehind.setVisibility(View.INVISIBLE);
		mAbove = new FrameLayout(context);
		addView(mBehind);
		addView(mAbove);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
	}

	/** Inflates the content layout into the sliding (above) part. */
	public void setContent(int layoutResID) {
		mAbove.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResID, mAbove, true);
	}

	/** Inflates the menu layout into the part behind the content. */
	public void setMenu(int layoutResID) {
		mBehind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResID, mBehind, true);
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	/** The width of content still visible when the menu is open. */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	/** Kept only: with immediate moves there is no partly open state to fade. */
	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	/** TOUCHMODE_FULLSCREEN: a swipe anywhere on the content opens the menu; TOUCHMODE_NONE: only toggle() does. */
	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	/** Kept only: no margin touch mode is provided. */
	public void setTouchmodeMarginThreshold(int threshold) {
		mMarginThreshold = threshold;
	}

	/** Kept only: the menu is always on the left. */
	public void setMode(int mode) {
		mMode = mode;
	}

	public void setOnOpenListener(OnOpenListener listener) {
		mOnOpenListener = listener;
	}

	public boolean isMenuShowing() {
		return mOpen;
	}

	public void toggle() {
		if (mOpen) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		if (mOpen) {
			return;
		}
		mOpen = true;
		mBehind.setVisibility(View.VISIBLE);
		placeAbove();
		if (mOnOpenListener != null) {
			mOnOpenListener.onOpen();
		}
	}

	public void showContent() {
		if (!mOpen) {
			return;
		}
		mOpen = false;
		mBehind.setVisibility(View.INVISIBLE);
		placeAbove();
	}

	private int behindWidth(int width) {
		return Math.max(0, width - mBehindOffset);
	}

	/** Puts the content at its open or closed place, at once if already laid out. */
	private void placeAbove() {
		int width = getWidth();
		if (width > 0) {
			int left = mOpen ? behindWidth(width) : 0;
			mAbove.layout(left, 0, left + width, getHeight());
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		mAbove.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), h);
		mBehind.measure(MeasureSpec.makeMeasureSpec(behindWidth(width), MeasureSpec.EXACTLY), h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		mBehind.layout(0, 0, behindWidth(width), height);
		int left = mOpen ? behindWidth(width) : 0;
		mAbove.layout(left, 0, left + width, height);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// shadow along the left edge of the moved content
		if (mOpen && mShadowDrawable != null && mShadowWidth > 0) {
			int left = mAbove.getLeft();
			mShadowDrawable.setBounds(left - mShadowWidth, 0, left, getHeight());
			mShadowDrawable.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return onGesture(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		onGesture(ev);
		return true;
	}

	/** Returns true when the gesture belongs to the menu rather than to the views inside. */
	private boolean onGesture(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiped = false;
			// while open, the visible strip of the content only closes the menu
			return mOpen && mDownX >= mAbove.getLeft();
		case MotionEvent.ACTION_MOVE:
			if (mSwiped) {
				return true;
			}
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
				if (!mOpen && dx > 0 && mTouchModeAbove == TOUCHMODE_FULLSCREEN) {
					showMenu();
					mSwiped = true;
				} else if (mOpen && dx < 0) {
					showContent();
					mSwiped = true;
				}
			}
			return mSwiped;
		case MotionEvent.ACTION_UP:
			if (!mSwiped && mOpen && mDownX >= mAbove.getLeft()) {
				showContent();
				return true;
			}
			return mSwiped;
		default:
			return false;
		}
	}
}

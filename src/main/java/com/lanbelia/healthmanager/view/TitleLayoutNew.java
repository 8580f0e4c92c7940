/*
 * Builds a title bar from the TitleLayout XML attributes. The two-argument constructor reads them,
 * inflates title_layout into itself, and shows or hides each child: the title text, the left and
 * right icon buttons, a text button, two title icons and a divider line. Click handling is wired
 * later. onClickCallback or onClickCallbackForFragment stores a TitleLayoutCallback and only then
 * attaches listeners that forward each tap to it. Only the two-argument constructor inflates the
 * children, so the setters and the callback wiring rely on a view created that way, normally from
 * XML.
 */
package com.lanbelia.healthmanager.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbelia.android.utils.MeasureUtil;
import com.lanbelia.healthmanager.R;

/**
 * @ClassName: TitleLayoutNew.java
 * @Desc: Title布局的自定义控件
 */
public class TitleLayoutNew extends LinearLayout {
    /**
     * Inflated title_layout, added as the single child of this LinearLayout; every view field
     * below is looked up inside it.
     */
    private LinearLayout rootView;

    private String titleName;
    private int textColor;
    private int textSize;

    private int textIcon;
    private int textSelectIcon;
    private int leftIconRid;
    private int rightIconRid;
    private int iconWidthSize;
    private int iconHeightSize;

    private String funcText;

    private boolean isShowLeftIcon;// 是否显示左边的icon
    private boolean isShowRightIcon;// 是否显示右边的icon
    private boolean isShowTextIcon;// 是否显示中间的icon
    private boolean isShowTextSelectIcon;// 是否显示中间的可选择icon
    private boolean isShowTitleLine; // 是否显示标题下分割线
    private RelativeLayout rlTitleName;
    private TextView tvTitleName;
    private WidthEqualsHeightImageButton imavBtnLeftIcon; // 左边的按钮
    private WidthEqualsHeightImageButton imavBtnRightIcon;// 右边的按钮

    private ImageView imavTitleIcon;// Title的icon图标
    private ImageView imavTitleSelectIcon;// Title的可点选的icon图标
    private Button btnTextFunc;// 右边的文字按钮
    private ImageView imavTitleLine;

    private TitleLayoutCallback mCallback;

    public TitleLayoutNew(Context context) {
        super(context);
    }

    /**
     * Reads every attribute with a fallback, recycles the array, then applies the values to the
     * inflated views. The fallbacks are: left icon hm_back_selector, text size 15, left icon,
     * right icon, select icon and line shown, title icon hidden.
     */
    public TitleLayoutNew(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 按TitleLayout属性的下标读取
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TitleLayout);
        if (ta != null) {
            titleName = ta.getString(R.styleable.TitleLayout_Title_name);
            textColor = ta.getColor(R.styleable.TitleLayout_Title_text_color, 0);
            // The fallback 15 is a raw pixel count, because getDimensionPixelSize returns its
            // default unconverted.
            textSize = ta.getDimensionPixelSize(R.styleable.TitleLayout_Title_text_size, 15);
            textIcon = ta.getResourceId(R.styleable.TitleLayout_Title_text_icon, 0);
            textSelectIcon = ta.getResourceId(R.styleable.TitleLayout_Title_text_select_icon, 0);
            leftIconRid = ta.getResourceId(R.styleable.TitleLayout_Title_left_icon, R.drawable.hm_back_selector);
            rightIconRid = ta.getResourceId(R.styleable.TitleLayout_Title_right_icon, 0);
            iconWidthSize = ta.getDimensionPixelSize(R.styleable.TitleLayout_Title_icon_width, 45);
            // The icon height always copies the width; there is no separate height attribute read
            // here.
            iconHeightSize = iconWidthSize;
            funcText = ta.getString(R.styleable.TitleLayout_Title_func_text);
            isShowLeftIcon = ta.getBoolean(R.styleable.TitleLayout_Title_is_show_left, true);
            isShowRightIcon = ta.getBoolean(R.styleable.TitleLayout_Title_is_show_right, true);
            isShowTextIcon = ta.getBoolean(R.styleable.TitleLayout_Title_is_show_text_icon, false);
            isShowTextSelectIcon = ta.getBoolean(R.styleable.TitleLayout_Title_is_show_text_select_icon, true);
            isShowTitleLine = ta.getBoolean(R.styleable.TitleLayout_Title_is_show_line, true);

            // Recycling must come after the last read, because a TypedArray may not be read once
            // it is recycled.
            ta.recycle();

            rootView = (LinearLayout) inflate(context, R.layout.title_layout, null);
            // MATCH_PARENT in both directions makes the inflated bar fill this view.
            addView(rootView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            rlTitleName = (RelativeLayout) rootView.findViewById(R.id.rlTitleName);
            tvTitleName = (TextView) rootView.findViewById(R.id.tvTitleName);
            imavBtnLeftIcon = (WidthEqualsHeightImageButton) rootView.findViewById(R.id.btnLeft);
            imavBtnRightIcon = (WidthEqualsHeightImageButton) rootView.findViewById(R.id.btnRight);
            imavTitleIcon = (ImageView) rootView.findViewById(R.id.imavTitleIcon);
            imavTitleSelectIcon = (ImageView) rootView.findViewById(R.id.imavTitleSelectIcon);
            btnTextFunc = (Button) rootView.findViewById(R.id.btnTextFunc);
            imavTitleLine = (ImageView) rootView.findViewById(R.id.imavTitleLine);

            tvTitleName.setText(titleName);
            tvTitleName.setTextColor(textColor);
            // The pixel size is passed through MeasureUtil.px2dip, and the result goes to
            // setTextSize, which reads a bare float in sp units.
            tvTitleName.setTextSize(MeasureUtil.px2dip(context, textSize)); // dp

            // 左边按钮的背景图片
            if (isShowLeftIcon) {
                imavBtnLeftIcon.setVisibility(View.VISIBLE);
                imavBtnLeftIcon.setImageResource(leftIconRid);
            } else {
                // INVISIBLE rather than GONE keeps the button's space in the layout.
                imavBtnLeftIcon.setVisibility(View.INVISIBLE);
            }
            // 右边按钮的背景图片
            if (rightIconRid != 0) {
                if (isShowRightIcon) {
                    imavBtnRightIcon.setVisibility(View.VISIBLE);
                    imavBtnRightIcon.setImageResource(rightIconRid);
                    imavBtnRightIcon.setClickable(true);
                } else {
                    imavBtnRightIcon.setVisibility(View.INVISIBLE);
                    imavBtnRightIcon.setClickable(false);
                }

            } else {
                imavBtnRightIcon.setVisibility(View.INVISIBLE);
                imavBtnRightIcon.setClickable(false);
            }

            // A null or empty func text counts as no text, and the button is then GONE so it takes
            // no space.
            if (!TextUtils.isEmpty(funcText)) {
                btnTextFunc.setVisibility(View.VISIBLE);
                btnTextFunc.setText(funcText);
            } else {
                btnTextFunc.setVisibility(View.GONE);
            }

            if (isShowTextIcon) {
                imavTitleIcon.setVisibility(View.VISIBLE);
            } else {
                imavTitleIcon.setVisibility(View.GONE);
            }

            // The select icon, like the right button, needs both a nonzero drawable id and its
            // show flag.
            if (textSelectIcon == 0) {
                imavTitleSelectIcon.setVisibility(View.GONE);
            } else {
                if (isShowTextSelectIcon) {
                    imavTitleSelectIcon.setImageResource(textSelectIcon);
                    imavTitleSelectIcon.setVisibility(View.VISIBLE);
                } else {
                    imavTitleSelectIcon.setVisibility(View.GONE);
                }

            }

            if (isShowTitleLine) {
                imavTitleLine.setVisibility(View.VISIBLE);
            } else {
                imavTitleLine.setVisibility(View.GONE);
            }
        }
    }

    @TargetApi(11)
    public TitleLayoutNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Gives the same hidden, non-clickable state the constructor uses when no right icon is
     * configured.
     */
    public void setRightIconInvisible() {
        imavBtnRightIcon.setVisibility(View.INVISIBLE);
        imavBtnRightIcon.setClickable(false);
    }

    /**
     * true hides the text button with GONE; false makes it VISIBLE again.
     */
    public void setBtnTextInvisiable(boolean invisiable) {
        if (invisiable) {
            btnTextFunc.setVisibility(View.GONE);
        } else {
            btnTextFunc.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleName(String titleName) {
        tvTitleName.setText(titleName);
    }

    /**
     * The value is taken in sp, as with any bare setTextSize call.
     */
    public void setTitleNameSize(float titleSize) {
        tvTitleName.setTextSize(titleSize);
    }

    public void setTitleEllipsize() {
        tvTitleName.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Only swaps the image; the visibility set in the constructor stays, so an icon that is GONE
     * stays hidden.
     */
    public void setimavTitleSelectIcon(int resID) {
        imavTitleSelectIcon.setImageResource(resID);
    }

    /**
     * The fragment must implement TitleLayoutCallback. A null or non-implementing fragment throws
     * before any listener is attached.
     */
    public void onClickCallbackForFragment(Fragment fragment) {
        if (fragment == null || !(fragment instanceof TitleLayoutCallback)) {
            throw new IllegalArgumentException("ctx is null or not implements TitleLayoutCallback");
        }
        this.mCallback = (TitleLayoutCallback) fragment;
        clickCallback();
    }

    /**
     * Each listener reads mCallback at tap time. No listener exists until a callback is stored, so
     * taps before then do nothing. Calling this again replaces the earlier listeners.
     */
    private void clickCallback() {
        if (imavBtnLeftIcon != null) {
            imavBtnLeftIcon.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mCallback.onLeftFunc();
                }
            });
        }

        if (imavBtnRightIcon != null) {
            imavBtnRightIcon.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mCallback.onRightFunc();
                }
            });
        }

        if (btnTextFunc != null) {
            btnTextFunc.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mCallback.onTextFunc();
                }
            });
        }

        // The title tap listener goes on rlTitleName, the whole title row. It is attached only
        // when isShowTextSelectIcon is true, whether or not a select icon drawable was given.
        if (isShowTextSelectIcon) {
            if (tvTitleName != null) {
                rlTitleName.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mCallback.onTitleNameFunc();
                    }
                });
            }

        }
    }

    /**
     * 初始化点击回调接口
     * 
     * @param ctx
     */
    public void onClickCallback(Context ctx) {
        // Same contract as the fragment variant, for a Context such as an activity that implements
        // TitleLayoutCallback.
        if (ctx == null || !(ctx instanceof TitleLayoutCallback)) {
            throw new IllegalArgumentException("ctx is null or not implements TitleLayoutCallback");
        }
        this.mCallback = (TitleLayoutCallback) ctx;
        clickCallback();
    }

    /**
     * Returns the selectable title icon, not the root bar.
     */
    public View getView() {
        return imavTitleSelectIcon;
    }

    /**
     * @ClassName: TitleLayoutCallback.java
     * @Desc: TitleLayout点击回调接口
     */
    public interface TitleLayoutCallback {
        /**
         * 左边图标按钮点击事件
         */
        void onLeftFunc();

        /**
         * 右边图标按钮点击事件
         */
        void onRightFunc();

        /**
         * 右边文字按钮点击事件
         */
        void onTextFunc();

        /**
         * 标题栏名称，用于添加函数事件
         */
        void onTitleNameFunc();
    }
}

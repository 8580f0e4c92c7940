/*
 * Shows a list of strings in a PopupWindow placed at the top centre of a parent view. It reports
 * showing, item taps and dismissal through OnPopupTitleListener. The constructor inflates
 * custom_pop_list, copies the array into list, binds it through TitlePopupAdapter and builds the
 * window, so show() can be called right away. A tap on an item records curPosition, reports the
 * item and closes the window. The adapter paints the row at curPosition white on hm_pop_choose_bg
 * and every other row black. Touching or clicking the background, or pressing BACK, all go through
 * dismiss(), which refreshes the rows before closing.
 */
package com.lanbelia.healthmanager.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.utils.DimensionPixelUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class TreatEventPopWindow implements OnClickListener {
    private Context mContext;
    private View popView;
    private LinearLayout popLinearLayout;
    private PopupWindow mPopupWindow;
    private ListView mListView;
    private int width;
    private int height;
    private View mParent;
    private ArrayList<String> list;
    private String[] listData;
    private TitlePopupAdapter mNewThingPopupAdapter;
    private OnPopupTitleListener onPopupTitleListener;
    /**
     * Starts at 0, so the first row is highlighted before any item has been tapped.
     */
    private int curPosition = 0;
    private int X;
    private int Y;

    /**
     * width and height go straight to PopupWindow as pixels; X and Y are the offsets used in
     * show(). listData must not be null, because initView copies it at once.
     */
    public TreatEventPopWindow(Context mContext, View parent, String[] listData, int width, int height, int X, int Y) {

        this.mContext = mContext; // 上下文

        this.mParent = parent; // 作为popup的view，换句话说当前popup就是基于这个view显示的，必须指定

        this.listData = listData;// 数据源列表

        this.width = width; // popup的宽度

        this.height = height; // popup的高度

        this.X = X; // popup弹出的x位置
        this.Y = Y; // popup弹出的y位置
        initView(mContext);
    }

    /**
     * 初始化popupwindow的view
     * 
     * @param mContext
     *            上下文
     */
    private void initView(Context mContext) {
        popView = View.inflate(mContext, R.layout.custom_pop_list, null);

        popLinearLayout = (LinearLayout) popView.findViewById(R.id.linearlayout_newthing_popup);
        popLinearLayout.setBackgroundResource(R.drawable.hm_popwindow_bg);

        // A click on the background reaches onClick below, which closes the popup.
        popLinearLayout.setOnClickListener(this);
        // The background must be focusable to receive the BACK key in the key listener below.
        popLinearLayout.setFocusable(true);
        popLinearLayout.setFocusableInTouchMode(true);
        mListView = (ListView) popView.findViewById(R.id.listview_newthing_popup);

        String[] types = listData;
        list = new ArrayList<String>();
        // Copying into a new ArrayList gives a list that setData(String[]) can later clear and
        // refill.
        list.addAll(Arrays.asList(types));
        mNewThingPopupAdapter = new TitlePopupAdapter(mContext, this.list);
        mListView.setAdapter(mNewThingPopupAdapter);
        setListener();

        mPopupWindow = new PopupWindow(popView, width, height);
        mPopupWindow.setFocusable(true);
        // setFocusable lets the popup take the back key. An outside touch or BACK closes the window
        // through PopupWindow itself, bypassing dismiss(), so onPopupDismiss is reported from the
        // window's own dismiss listener.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (onPopupTitleListener != null) {
                    onPopupTitleListener.onPopupDismiss();
                }
            }
        });

        // Any touch on the background closes the popup. Returning false lets the touch continue to
        // the click listener, which calls dismiss() too.
        popLinearLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                dismiss();
                return false;
            }
        });

        popLinearLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Hands the given list straight to the adapter; the field list is left unchanged.
     */
    public void setData(ArrayList<String> data) {
        mNewThingPopupAdapter.setListData(data);
    }

    /**
     * Refills the same list object the adapter already holds, then rebinds it. A null array throws
     * on listData.length.
     */
    public void setData(String[] listData) {
        if (this.list == null) {
            this.list = new ArrayList<String>();
        }
        this.list.clear();
        for (int i = 0; i < listData.length; i++) {
            this.list.add(listData[i]);
        }
        mNewThingPopupAdapter.setListData(this.list);
    }

    /**
     * 显示popupWindow
     */
    public void show() {
        DimensionPixelUtil.getDimensionPixelSize(TypedValue.COMPLEX_UNIT_DIP, X, mContext);
        DimensionPixelUtil.getDimensionPixelSize(TypedValue.COMPLEX_UNIT_DIP, Y, mContext);
        // With TOP | CENTER_HORIZONTAL, X shifts the window from the horizontal centre and Y from
        // the top. The listener is told only after the window is shown.
        mPopupWindow.showAtLocation(mParent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, X, Y);
        if (onPopupTitleListener != null) {
            onPopupTitleListener.onPopupShow();

        }
    }

    /**
     * 得到mListView
     * 
     * @return
     */
    public ListView getPopupList() {
        return mListView;

    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    /**
     * 隐藏popuwindow
     */
    public void dismiss() {
        // Refreshing first means the rows are redrawn with the current curPosition the next time
        // the popup opens. onPopupDismiss then arrives through the window's dismiss listener.
        mNewThingPopupAdapter.notifyDataSetChanged();
        mPopupWindow.dismiss();

    }

    public void setListener() {
        mListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Stored before dismiss() so that the refresh in dismiss() moves the highlight to
                // the tapped row.
                curPosition = pos;

                // The item is reported before the window closes, so onPopupItemClick always comes
                // before onPopupDismiss.
                String titlePopupStr = mNewThingPopupAdapter.getItem(pos);

                if (onPopupTitleListener != null) {
                    onPopupTitleListener.onPopupItemClick(titlePopupStr, pos);
                }
                dismiss();
            }
        });
    }

    public void setOnPopupTitleListener(OnPopupTitleListener listener) {
        this.onPopupTitleListener = listener;
    }

    /**
     * PopupWindow中listview的适配器
     */
    class TitlePopupAdapter extends BaseAdapter {

        private ArrayList<String> mList;
        private Context mContext;

        public TitlePopupAdapter(Context context, ArrayList<String> list) {
            this.mContext = context;
            mList = list;
        }

        public void setListData(ArrayList<String> list) {
            mList = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list yields zero rows instead of throwing.
            return mList != null ? mList.size() : 0;
        }

        @Override
        public String getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; callers get the position index instead.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Recycled rows reuse their ViewHolder. The else branch clears colour and background
            // because a reused row may still carry the highlight from another position.
            String itemInfo = mList.get(position);
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(this.mContext, R.layout.custom_pop_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.typeName = (TextView) convertView.findViewById(R.id.custom_pop_list_item_typeName);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.typeName.setText(itemInfo);
            if (curPosition == position) {
                viewHolder.typeName.setTextColor(mContext.getResources().getColor(R.color.color_white));
                viewHolder.typeName.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.hm_pop_choose_bg));
            } else {
                viewHolder.typeName.setTextColor(mContext.getResources().getColor(R.color.color_black));
                viewHolder.typeName.setBackgroundDrawable(null);
            }
            return convertView;
        }

        class ViewHolder {
            TextView typeName;
        }
    }

    /**
     * popupwindow显示、消失和item的点击事件的接口
     * 
     * @ClassName: OnPopupTitleListener.java
     * 
     */
    public interface OnPopupTitleListener {

        public void onPopupItemClick(String itemText, int position);

        public void onPopupDismiss();

        public void onPopupShow();
    }

    @Override
    public void onClick(View v) {
        // Only the background layout id is handled; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.linearlayout_newthing_popup:
                dismiss();
                break;
        }
    }

}

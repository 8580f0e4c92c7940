/*
 * Shows a list of strings in a PopupWindow anchored at the top-center of a parent view, highlights
 * the last chosen row, and reports item clicks, showing and dismissal to one OnPopupTitleListener.
 * The constructor stores the sizes, offsets and data, then builds the view tree, adapter and
 * window at once through initView, so every public method can be used right after construction.
 * The window's width and height and the vertical offset are taken as dip and passed through
 * DimensionPixelUtil with COMPLEX_UNIT_DIP, while the horizontal offset goes to showAtLocation as
 * given. An item click, a touch or click on the background layout, or BACK ends in dismiss(), and
 * the window's own dismiss listener is what reports onPopupDismiss.
 */
package com.lanbelia.healthmanager.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.utils.DimensionPixelUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class CustomPopWindow implements View.OnClickListener{

	private Context mContext;
	private PopupWindow mPopupWindow;
	private View popView;
	private LinearLayout popLinearLayout;
	private ListView mListView;
	private TitlePopupAdapter mNewThingPopupAdapter;
	private View mParent;
	private String[] listData;
	/**
	 * Index of the row drawn highlighted; it starts at 0, so the first row is highlighted before
	 * any click, and it keeps the last clicked index across later show and dismiss cycles.
	 */
	private int curPosition = 0;
	/**
	 * Offsets for showAtLocation relative to the top-center of the parent; Y is converted from dip
	 * in show(), X is used as given.
	 */
	private int X;
	private int Y;
	private int width;
	private int height;
	
	public interface OnPopupTitleListener {
		void onPopupItemClick(String titlePopupStr, int position);
		void onPopupShow();
		void onPopupDismiss();
	}

	/**
	 * Backing list built from the constructor array; setData(String[]) refills this same instance,
	 * while setData(ArrayList) hands the adapter another list and leaves this one alone.
	 */
	private ArrayList<String> list;
	private OnPopupTitleListener onPopupTitleListener;
	/**
	 * list must be non-null, because initView copies it with Arrays.asList straight away; width,
	 * height and y are in dip.
	 */
	public CustomPopWindow(Context context, View parent, String[] list, int width, int height, int x, int y) {
		this.mContext = context;
		this.mParent = parent;
		this.listData = list;
		this.width = width;
		this.height = height;
		this.X = x;
		this.Y = y;
		initView(context);
	}
	
	private void initView(Context context) {
		
		popView = View.inflate(context, R.layout.custom_pop_list, null);
		// popLinearLayout
		popLinearLayout = (LinearLayout) popView.findViewById(R.id.linearlayout_newthing_popup);
		popLinearLayout.setBackgroundResource(R.drawable.hm_popwindow_bg);
		// Clicks on the background layout reach onClick below, which dismisses for this layout's
		// id.
		popLinearLayout.setOnClickListener(this);
		popLinearLayout.setFocusable(true);
		popLinearLayout.setFocusableInTouchMode(true);
		
		// mListView
		mListView = (ListView) popView.findViewById(R.id.listview_newthing_popup);
		
		String[] types = listData;
		// 初始化数据
		list = new ArrayList<String>();
		// The array elements are copied into a new list, so later writes to the caller's array do
		// not show in the adapter.
		list.addAll(Arrays.asList(types));
		mNewThingPopupAdapter = new TitlePopupAdapter(context, list);
		mListView.setAdapter(mNewThingPopupAdapter);
		
		// 监听事件
		setListener();
		// SW 获取px
		float curW = DimensionPixelUtil.getDimensionPixelSize(TypedValue.COMPLEX_UNIT_DIP, width, context);
		float curH = DimensionPixelUtil.getDimensionPixelSize(TypedValue.COMPLEX_UNIT_DIP, height, context);
		// mPopupWindow
		mPopupWindow = new PopupWindow(popView, (int)curW, (int)curH);
		// 点击外部popWindow消失
		mPopupWindow.setFocusable(true);
		// Together with setFocusable(true), a touch outside the window or BACK dismisses it through
		// PopupWindow itself, which does not go through dismiss(), so onPopupDismiss is reported
		// from the window's own dismiss listener.
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				if (onPopupTitleListener != null) {
					onPopupTitleListener.onPopupDismiss();
				}
			}
		});
		
		popLinearLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the background layout dismisses; returning false lets the touch
				// continue to the click handler, which may call dismiss() a second time; only the
				// first closes the window and reports onPopupDismiss.
				dismiss();
				
				return false;
			}
		});
		
		// 返回键关闭popWindow
		popLinearLayout.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the ACTION_DOWN of BACK dismisses; returning false leaves the key event for
				// other handlers.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dismiss();
					}
				}
				return false;
			}
		});
	}
	
	/**
	 * 传递数据
	 * 
	 * @param data
	 */
	public void setData(ArrayList<String> data) {
		
		// The adapter keeps the caller's list object itself, so later edits to it appear on the
		// next redraw; the list field is not updated, so a later setData(String[]) points the
		// adapter back at that field.
		mNewThingPopupAdapter.setListData(data);
	}

	public void setData(String[] types) {

		if (list == null) {
			list = new ArrayList<>();
		}
		// Clears and refills the list the adapter may already hold, then setListData points the
		// adapter at it and redraws; types must be non-null.
		list.clear();
		for (int i = 0; i < types.length; i++) {
			list.add(types[i]);
		}

		mNewThingPopupAdapter.setListData(list);
	}
	
	/**
	 * 显示PopupWindow
	 */
	public void show() {
		// SW 获取px
		float curY = DimensionPixelUtil.getDimensionPixelSize(TypedValue.COMPLEX_UNIT_DIP, Y, mContext);
		// onPopupShow is fired unconditionally after showAtLocation.
		mPopupWindow.showAtLocation(mParent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, X, (int)curY);
		if (onPopupTitleListener != null) {
			onPopupTitleListener.onPopupShow();
		}
	}
	
	/**
	 * 获得listview
	 * 
	 * @return
	 */
	public ListView getPopupList() {
		return mListView;
	}
	
	
	/**
	 * PopupWindow是否正在显示
	 * 
	 * @return
	 */
	public boolean isShowing() {
		return mPopupWindow.isShowing();
	}
	
	/**
	 * 隐藏PopupWindow
	 */
	public void dismiss() {
		// Redraws the rows first so the highlight follows curPosition, then closes; onPopupDismiss
		// comes from the window's dismiss listener, not from here.
		mNewThingPopupAdapter.notifyDataSetChanged();
		mPopupWindow.dismiss();
	}

	/**
	 * 点击事件
	 */
	public void setListener() {
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// Stored before dismiss() so its notifyDataSetChanged redraws with this row
				// highlighted; onPopupItemClick runs before the window closes and so before
				// onPopupDismiss.
				curPosition = pos;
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
	
	class TitlePopupAdapter extends BaseAdapter{
		
		private Context mContext;
		private ArrayList<String> mList;
		
		public TitlePopupAdapter(Context mContext, ArrayList<String> mList) {
			this.mContext = mContext;
			this.mList = mList;
		}
		
		public void setListData(ArrayList<String> list) {
			this.mList = list;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			// A null list counts as empty; getItem and getView have no null guard, but with a
			// count of zero the list asks for no rows.
			return mList != null ? mList.size() : 0;
		}

		@Override
		public String getItem(int position) {
			return mList.get(position);
		}


		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			String itemInfo = mList.get(position);
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.custom_pop_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.typeName = (TextView) convertView.findViewById(R.id.custom_pop_list_item_typeName);
				convertView.setTag(viewHolder);   // Important!
			} else {
				viewHolder = (ViewHolder) convertView.getTag();		// Important!
			}
			
			viewHolder.typeName.setText(itemInfo);

			// Both branches set color and background because a recycled row may still carry
			// another row's highlight.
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
	

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Only the background layout is registered with this listener, in initView.
		case R.id.linearlayout_newthing_popup:

			dismiss();
			break;

		default:
			break;
		}
	}
}

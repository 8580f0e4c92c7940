/*
 * Shows a string list in a PopupWindow at the top-center of a parent view, highlighting the last
 * chosen row and reporting clicks, showing and dismissal to one OnPopupTitleListener. Width,
 * height and both offsets go to PopupWindow and showAtLocation as pixel values with no conversion.
 * The constructor builds the view tree, adapter and window through initView, so the public methods
 * work right after construction. Item clicks, background touches or clicks, and BACK all call
 * dismiss(), and the window's dismiss listener reports onPopupDismiss.
 */
package com.lanbelia.healthmanager.view;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.Arrays;

public class HealthTargetPopWindow implements View.OnClickListener{

	private Context mContext;
	private PopupWindow mPopupWindow;
	private View popView;
	private LinearLayout popLinearLayout;
	private ListView mListView;
	private TitlePopupAdapter mNewThingPopupAdapter;
	private View mParent;
	private String[] listData;
	/**
	 * Row drawn highlighted; 0 at start, so the first row shows as chosen until a click changes
	 * it, and the value survives dismiss and show.
	 */
	private int curPosition = 0;
	private int X;
	private int Y;
	private int width;
	private int height;
	
	public interface OnPopupTitleListener {
		void onPopupItemClick(String titlePopupStr, int position);
		void onPopupShow();
		void onPopupDismiss();
	}

	private ArrayList<String> list;
	private OnPopupTitleListener onPopupTitleListener;
	/**
	 * list must be non-null, since initView copies it immediately; all sizes and offsets are
	 * pixels.
	 */
	public HealthTargetPopWindow(Context context, View parent, String[] list, int width, int height, int x, int y) {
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
		popLinearLayout.setOnClickListener(this);
		popLinearLayout.setFocusable(true);
		popLinearLayout.setFocusableInTouchMode(true);
		
		// mListView
		mListView = (ListView) popView.findViewById(R.id.listview_newthing_popup);
		
		String[] types = listData;
		// 初始化数据
		list = new ArrayList<String>();
		// Copies the elements, so writes to the caller's array after construction do not reach the
		// adapter.
		list.addAll(Arrays.asList(types));
		mNewThingPopupAdapter = new TitlePopupAdapter(context, list);
		mListView.setAdapter(mNewThingPopupAdapter);
		
		// 监听事件
		setListener();
		// mPopupWindow
		mPopupWindow = new PopupWindow(popView, width, height);
		// 点击外部popWindow消失
		mPopupWindow.setFocusable(true);
		// An outside touch or BACK closes the window through PopupWindow itself, bypassing dismiss(),
		// so onPopupDismiss is reported from the window's own dismiss listener.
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
				// Returning false lets the click listener run too, which can call dismiss() twice; only
				// the first closes the window and reports onPopupDismiss.
				dismiss();
				
				return false;
			}
		});
		
		// 返回键关闭popWindow
		popLinearLayout.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// BACK dismisses only on key down; returning false lets other handlers see the
				// key.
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
		
		// The adapter takes the caller's list object, not a copy, and the list field stays as it
		// was, so setData(String[]) afterwards switches the adapter back to that field.
		mNewThingPopupAdapter.setListData(data);
	}

	public void setData(String[] types) {

		if (list == null) {
			list = new ArrayList<>();
		}
		// Refills the same list object in place and then re-points the adapter to it, which also
		// triggers a redraw; types must be non-null.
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
		// The listener's onPopupShow is called right after showAtLocation, with no check of
		// isShowing.
		mPopupWindow.showAtLocation(mParent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, X, Y);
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
		// notifyDataSetChanged before closing lets the rows redraw with the current curPosition
		// highlight.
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
				// Set before dismiss() so its redraw highlights this row; the caller hears
				// onPopupItemClick before onPopupDismiss.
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
			// Null list gives zero rows; getItem and getView assume a non-null list.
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

			// Each branch resets both text color and background so recycled rows do not keep a
			// previous highlight.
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
		// The background layout is the only view given this listener.
		case R.id.linearlayout_newthing_popup:

			dismiss();
			break;

		default:
			break;
		}
	}
}

/*
 * A ViewPager adapter that shows health events six to a page, so page p fills its slots ll1 to ll6
 * from data indices p*6 to p*6+5. Each filled slot shows the event name, icon, value and target
 * label, and nullAtttch or hasAtttch colors the value green or red by comparing it with a target.
 * A click reports to back, then opens an edit screen through fragment or, for a "无数据" event,
 * confirms in a dialog and posts a no-data mark on a worker thread. mHandler receives the reply,
 * clears isPost and on success calls re.refreshData().
 */
package com.lanbelia.healthmanager.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanbelia.android.utils.LogUtil;
import com.lanbelia.healthmanager.HMApplication;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.activity.BloodEditActivity;
import com.lanbelia.healthmanager.activity.PatientEditActivity;
import com.lanbelia.healthmanager.bean.AttachmentBean;
import com.lanbelia.healthmanager.bean.EventBean;
import com.lanbelia.healthmanager.bean.MessageBean;
import com.lanbelia.healthmanager.fragment.JKSJ_1Fragment;
import com.lanbelia.healthmanager.interfaces.EventItemCallBack;
import com.lanbelia.healthmanager.net.WSDLRunnable;
import com.lanbelia.healthmanager.net.WebServiceUtil;
import com.lanbelia.healthmanager.utils.BitmapUtils;
import com.lanbelia.healthmanager.utils.MTextUtils;
import com.lanbelia.healthmanager.utils.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class JKSJInfoPagerAdapter extends PagerAdapter {
	/**
	 * One reusable view per page; its size alone sets the page count, and the same view objects
	 * are filled again on each instantiateItem call.
	 */
	private List<View> views;
	/**
	 * Flat list of events, read six at a time; page p uses indices p*6 to p*6+5.
	 */
	private List<EventBean> data;
	/**
	 * Date string passed to the edit screens as the "time" extra, and converted for the no-data
	 * post and by getClickTime.
	 */
	private String time;
	/**
	 * Passed unchanged as the first argument of back.onItemCallBack.
	 */
	private int lPosition;
	private EventItemCallBack back;
	private Context context;
	/**
	 * Used to start the edit screens for a result with JKSJ_1Fragment.CODE_1; when null, a click
	 * still notifies back but opens no screen.
	 */
	private Fragment fragment;
	/**
	 * Called after the server confirms a no-data post; set it with setRe.
	 */
	private RefreshDataInterface re;
	private boolean isPost;// 标记无数据情况是否正在提交数据
	/**
	 * Leaves context, fragment, views and data unset; setData later assigns only data, time,
	 * lPosition and back.
	 */
	public JKSJInfoPagerAdapter() {
		super();
	}

	/**
	 * The lists are kept by reference, so later changes to them by the caller show up here.
	 */
	public JKSJInfoPagerAdapter(Context ctx, Fragment fragment,
			List<View> views, String time, List<EventBean> data,
			int lPosition, EventItemCallBack back) {
		super();
		this.context = ctx;
		this.fragment = fragment;
		this.views = views;
		this.data = data;
		this.back = back;
		this.time = time;
		this.lPosition = lPosition;
	}

	/**
	 * Replaces the event list and callback, but not views, so the page count stays the same.
	 * notifyDataSetChanged, together with getItemPosition returning POSITION_NONE, makes the
	 * ViewPager destroy and rebuild every page, so every slot is filled again from the new list.
	 */
	public void setData(String time, List<EventBean> data, int lPosition,
			EventItemCallBack back) {
		this.data = data;
		this.back = back;
		this.time = time;
		this.lPosition = lPosition;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The page count comes from views, not data. For example, with 2 views and 8 events, page
		// 0 shows indices 0 to 5, and page 1 shows 6 and 7 in ll1 and ll2 and hides ll3 to ll6.
		return views.size();
	}

	/**
	 * 创建指定位置的页面视图
	 * 
	 * @param container
	 *            ViewPager
	 * @param position
	 *            位置
	 * @return 指定位置的页面视图
	 */
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		// Page views come from the shared list and are refilled on every call; a slot or icon that
		// an earlier call hid is shown again when it has an event or an icon now.
		LinearLayout layout = (LinearLayout) views.get(position);
		RelativeLayout ll1 = (RelativeLayout) layout.findViewById(R.id.ll1);
		ImageView iv_icon1 = (ImageView) layout.findViewById(R.id.iv1);
		TextView tv_value1 = (TextView) layout.findViewById(R.id.tv_value1);
		TextView tv_target1 = (TextView) layout.findViewById(R.id.tv_target1);
		TextView tv_name1 = (TextView) layout.findViewById(R.id.tv_name1);

		// Each listener captures this page's position and a fixed column from 0 to 5 that matches
		// the slot order. onItemClick uses the same position*6+column formula as the fill loop
		// below.
		ll1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onItemClick(position, 0);

			}
		});

		RelativeLayout ll2 = (RelativeLayout) layout.findViewById(R.id.ll2);
		ImageView iv_icon2 = (ImageView) layout.findViewById(R.id.iv2);
		TextView tv_value2 = (TextView) layout.findViewById(R.id.tv_value2);
		TextView tv_target2 = (TextView) layout.findViewById(R.id.tv_target2);
		TextView tv_name2 = (TextView) layout.findViewById(R.id.tv_name2);
		ll2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onItemClick(position, 1);

			}
		});

		RelativeLayout ll3 = (RelativeLayout) layout.findViewById(R.id.ll3);
		ImageView iv_icon3 = (ImageView) layout.findViewById(R.id.iv3);
		TextView tv_value3 = (TextView) layout.findViewById(R.id.tv_value3);
		TextView tv_target3 = (TextView) layout.findViewById(R.id.tv_target3);
		TextView tv_name3 = (TextView) layout.findViewById(R.id.tv_name3);
		ll3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onItemClick(position, 2);

			}
		});

		RelativeLayout ll4 = (RelativeLayout) layout.findViewById(R.id.ll4);
		ImageView iv_icon4 = (ImageView) layout.findViewById(R.id.iv4);
		TextView tv_value4 = (TextView) layout.findViewById(R.id.tv_value4);
		TextView tv_target4 = (TextView) layout.findViewById(R.id.tv_target4);
		TextView tv_name4 = (TextView) layout.findViewById(R.id.tv_name4);
		ll4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onItemClick(position, 3);

			}
		});

		RelativeLayout ll5 = (RelativeLayout) layout.findViewById(R.id.ll5);
		ImageView iv_icon5 = (ImageView) layout.findViewById(R.id.iv5);
		TextView tv_value5 = (TextView) layout.findViewById(R.id.tv_value5);
		TextView tv_target5 = (TextView) layout.findViewById(R.id.tv_target5);
		TextView tv_name5 = (TextView) layout.findViewById(R.id.tv_name5);
		ll5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onItemClick(position, 4);

			}
		});

		RelativeLayout ll6 = (RelativeLayout) layout.findViewById(R.id.ll6);
		ImageView iv_icon6 = (ImageView) layout.findViewById(R.id.iv6);
		TextView tv_value6 = (TextView) layout.findViewById(R.id.tv_value6);
		TextView tv_target6 = (TextView) layout.findViewById(R.id.tv_target6);
		TextView tv_name6 = (TextView) layout.findViewById(R.id.tv_name6);
		ll6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onItemClick(position, 5);

			}
		});

		EventBean eb;
		// Slot i holds data index position*6+i; for example, position 2 and i = 3 gives index 15.
		// When the index is past the end of data, eb stays null and the slot is made INVISIBLE
		// rather than GONE, so it keeps its space in the layout.
		for (int i = 0; i < 6; i++) {
			int index = position * 6 + i;
			eb = null;
			if (index < data.size())
				eb = data.get(index);
			switch (i) {
			case 0:
				if (eb == null) {
					ll1.setVisibility(View.INVISIBLE);
				} else {
					ll1.setVisibility(View.VISIBLE);
					// For an event with no attachment, a blank value is shown as "--", and "1"
					// (the no-data mark posted from onItemClick) is shown as "√". nullAtttch then
					// receives the displayed text, not the raw value.
					if (eb.getIsHasAttachement() == 0) {// 没有附件信息
						String value;
						value = eb.getValue();
						if (value == null || value.trim().length() == 0)
							value = "--";
						if ("1".equals(value)) {// 标记该项事件有无数据的情况
							value = "√";
						}
						tv_value1.setText(value);
						nullAtttch(eb.getEventId(), value, tv_target1,
								tv_value1, eb);
					} else {
						// For an event with attachments, the first attachment's value is shown, or
						// "--" when the list is null or empty or that value is blank. For event id
						// 2, hasAtttch then replaces this text with the two values joined as
						// "a/b".
						List<AttachmentBean> listAttach = eb
								.getAttachmentInfo();
						String value = "--";
						if (((listAttach != null) && (!listAttach.isEmpty()))
								&& (listAttach.get(0).getValue() != null)
								&& (listAttach.get(0).getValue().trim()
										.length() != 0)) {
							value = listAttach.get(0).getValue();
						}
						tv_value1.setText(value);
						hasAtttch(eb.getEventId(), tv_target1, tv_value1,
								listAttach, eb);
					}
					tv_name1.setText(eb.getEventName());
					// getDrawableRes returns -1 when the event id has no icon, and the icon is
					// then hidden; otherwise it is shown.
					int drawable = BitmapUtils.getDrawableRes(eb.getEventId());
					if (drawable != -1) {
						iv_icon1.setVisibility(View.VISIBLE);
						iv_icon1.setImageResource(drawable);
					} else {
						iv_icon1.setVisibility(View.GONE);
					}
				}
				break;
			// Cases 1 to 5 repeat case 0 for slots ll2 to ll6 and their own views.
			case 1:
				if (eb == null) {
					ll2.setVisibility(View.INVISIBLE);
				} else {
					ll2.setVisibility(View.VISIBLE);
					if (eb.getIsHasAttachement() == 0) {// 没有附的信息
						String value;
						value = eb.getValue();
						if (value == null || value.trim().length() == 0)
							value = "--";
						if ("1".equals(value)) {// 标记该项事件有无数据的情况
							value = "√";
						}
						tv_value2.setText(value);
						nullAtttch(eb.getEventId(), value, tv_target2,
								tv_value2, eb);
					} else {
						List<AttachmentBean> listAttach = eb
								.getAttachmentInfo();
						String value = "--";
						if (((listAttach != null) && (!listAttach.isEmpty()))
								&& (listAttach.get(0).getValue() != null)
								&& (listAttach.get(0).getValue().trim()
										.length() != 0)) {
							value = listAttach.get(0).getValue();
						
						}
						tv_value2.setText(value);
						hasAtttch(eb.getEventId(), tv_target2, tv_value2,
								listAttach, eb);
					}
					tv_name2.setText(eb.getEventName());
					int drawable = BitmapUtils.getDrawableRes(eb.getEventId());
					if (drawable != -1) {
						iv_icon2.setVisibility(View.VISIBLE);
						iv_icon2.setImageResource(drawable);
					} else {
						iv_icon2.setVisibility(View.GONE);
					}
				}
				break;
			case 2:
				if (eb == null) {
					ll3.setVisibility(View.INVISIBLE);
				} else {
					ll3.setVisibility(View.VISIBLE);
					if (eb.getIsHasAttachement() == 0) {// 没有附的信息
						String value;
						value = eb.getValue();
						if (value == null || value.trim().length() == 0)
							value = "--";
						if ("1".equals(value)) {
							value = "√";
						}
						tv_value3.setText(value);
						nullAtttch(eb.getEventId(), value, tv_target3,
								tv_value3, eb);
					} else {
						List<AttachmentBean> listAttach = eb
								.getAttachmentInfo();
						String value = "--";
						if (((listAttach != null) && (!listAttach.isEmpty()))
								&& (listAttach.get(0).getValue() != null)
								&& (listAttach.get(0).getValue().trim()
										.length() != 0)) {
							value = listAttach.get(0).getValue();
						}
						tv_value3.setText(value);
						hasAtttch(eb.getEventId(), tv_target3, tv_value3,
								listAttach, eb);
					}
					tv_name3.setText(eb.getEventName());
					int drawable = BitmapUtils.getDrawableRes(eb.getEventId());
					if (drawable != -1) {
						iv_icon3.setVisibility(View.VISIBLE);
						iv_icon3.setImageResource(drawable);
					} else {
						iv_icon3.setVisibility(View.GONE);
					}
				}
				break;
			case 3:
				if (eb == null) {
					ll4.setVisibility(View.INVISIBLE);
				} else {
					ll4.setVisibility(View.VISIBLE);
					if (eb.getIsHasAttachement() == 0) {// 没有附的信息
						String value;
						value = eb.getValue();
						if (value == null || value.trim().length() == 0)
							value = "--";
						if ("1".equals(value)) {
							value = "√";
						}
						tv_value4.setText(value);
						nullAtttch(eb.getEventId(), value, tv_target4,
								tv_value4, eb);
					} else {
						List<AttachmentBean> listAttach = eb
								.getAttachmentInfo();
						String value = "--";
						if (((listAttach != null) && (!listAttach.isEmpty()))
								&& (listAttach.get(0).getValue() != null)
								&& (listAttach.get(0).getValue().trim()
										.length() != 0)) {
							value = listAttach.get(0).getValue();
						}
						tv_value4.setText(value);
						hasAtttch(eb.getEventId(), tv_target4, tv_value4,
								listAttach, eb);
					}
					tv_name4.setText(eb.getEventName());
					int drawable = BitmapUtils.getDrawableRes(eb.getEventId());
					if (drawable != -1) {
						iv_icon4.setVisibility(View.VISIBLE);
						iv_icon4.setImageResource(drawable);
					} else {
						iv_icon4.setVisibility(View.GONE);
					}
				}
				break;
			case 4:
				if (eb == null) {
					ll5.setVisibility(View.INVISIBLE);
				} else {
					ll5.setVisibility(View.VISIBLE);
					if (eb.getIsHasAttachement() == 0) {// 没有附的信息
						String value;
						value = eb.getValue();
						if (value == null || value.trim().length() == 0)
							value = "--";
						if ("1".equals(value)) {
							value = "√";
						}
						tv_value5.setText(value);
						nullAtttch(eb.getEventId(), value, tv_target5,
								tv_value5, eb);
					} else {
						List<AttachmentBean> listAttach = eb
								.getAttachmentInfo();
						String value = "--";
						if (((listAttach != null) && (!listAttach.isEmpty()))
								&& (listAttach.get(0).getValue() != null)
								&& (listAttach.get(0).getValue().trim()
										.length() != 0)) {
							value = listAttach.get(0).getValue();
						}
						tv_value5.setText(value);
						hasAtttch(eb.getEventId(), tv_target5, tv_value5,
								listAttach, eb);
					}
					tv_name5.setText(eb.getEventName());
					int drawable = BitmapUtils.getDrawableRes(eb.getEventId());
					if (drawable != -1) {
						iv_icon5.setVisibility(View.VISIBLE);
						iv_icon5.setImageResource(drawable);
					} else {
						iv_icon5.setVisibility(View.GONE);
					}
				}
				break;
			case 5:
				if (eb == null) {
					ll6.setVisibility(View.INVISIBLE);
				} else {
					ll6.setVisibility(View.VISIBLE);
					if (eb.getIsHasAttachement() == 0) {// 没有附的信息
						String value;
						value = eb.getValue();
						if (value == null || value.trim().length() == 0)
							value = "--";
						if ("1".equals(value)) {
							value = "√";
						}
						tv_value6.setText(value);
						nullAtttch(eb.getEventId(), value, tv_target6,
								tv_value6, eb);
					} else {
						List<AttachmentBean> listAttach = eb
								.getAttachmentInfo();
						String value = "--";
						if (((listAttach != null) && (!listAttach.isEmpty()))
								&& (listAttach.get(0).getValue() != null)
								&& (listAttach.get(0).getValue().trim()
										.length() != 0)) {
							value = listAttach.get(0).getValue();
						}
						tv_value6.setText(value);
						hasAtttch(eb.getEventId(), tv_target6, tv_value6,
								listAttach, eb);
					}
					tv_name6.setText(eb.getEventName());
					int drawable = BitmapUtils.getDrawableRes(eb.getEventId());
					if (drawable != -1) {
						iv_icon6.setVisibility(View.VISIBLE);
						iv_icon6.setImageResource(drawable);
					} else {
						iv_icon6.setVisibility(View.GONE);
					}
				}
				break;
			}
		}
		// Any exception from addView is printed and ignored, and the layout is still returned as
		// the key for this page.
		try {
			container.addView(layout);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return layout;
	}

	/**
	 * 销毁指定位置的页面
	 * 
	 * @param container
	 *            ViewPager
	 * @param position
	 *            位置
	 * @param object
	 *            页面视图
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view from the pager; it stays in views and is filled again when the
		// page is next created.
		container.removeView((View) object);
	}

	/**
	 * 判断是否由对象生成界面
	 * 
	 * @param view
	 *            页面视图
	 * @param object
	 *            页面对象
	 * @return 是否由对象生成界面
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are keyed by their own view object, the value instantiateItem returns.
		return view == object;
	}

	/**
	 * Marks every page as changed, so each notifyDataSetChanged tears down and recreates all pages
	 * instead of keeping their old contents.
	 */
	public int getItemPosition(Object object) {

		return POSITION_NONE;
	}
	/**
	 * Returns the same list the adapter reads from, not a copy.
	 */
	public List<EventBean> getData() {
		return data;
	}
	/**
	 * Clicks whose index falls past the end of data do nothing. Otherwise back is notified first,
	 * and then one branch is chosen. Event id 2 is checked before the data type, so an id 2 event
	 * always opens BloodEditActivity. A "无数据" event asks for confirmation, and every other event
	 * opens PatientEditActivity.
	 */
	private void onItemClick(int position, int column) {
		int index = position * 6 + column;
		if (index < data.size()) {
			back.onItemCallBack(lPosition, position, column);
			final EventBean eb = data.get(index);
			if (eb.getEventId() == 2) {// 血压事件
				// The EventBean is passed as an intent extra, so it must be Serializable or
				// Parcelable for putExtra to accept it.
				Intent intent = new Intent(context, BloodEditActivity.class);
				intent.putExtra("time", time);
				intent.putExtra("event", eb);
				if (fragment != null) {
					fragment.startActivityForResult(intent, JKSJ_1Fragment.CODE_1);
				}
			} else if (eb.getDataType().equals("无数据")) {
				// isPost is set in postWSJ and cleared by mHandler on both success and error.
				// While a post is pending, another click on a no-data event only logs.
				if (isPost) {
					LogUtil.i("XY", "正在提交数据，请耐心等待");
				} else {
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							context);
					View dialogView = LayoutInflater.from(context).inflate(
							R.layout.wu_dialog, null);
					TextView tv = (TextView) dialogView
							.findViewById(R.id.tvname);
					tv.setText(eb.getEventName());
					dialog.setView(dialogView);
					dialog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									LogUtil.i("XY","当前传入的日期为："+time);
									// The value from TimeUtil.getTime is divided by 1000 before
									// sending, the same scaling getClickTime applies to epoch
									// milliseconds.
									long date = TimeUtil.getTime(time)/1000;
									WebServiceUtil wUtil = new WebServiceUtil();
									wUtil.addParam("memberId",
											HMApplication.accountId);
									wUtil.addParam("eventId", eb.getEventId());
									wUtil.addParam("attachmentInfo", "");
									// The mark is sent as value "1" with no attachment. After the
									// reload, instantiateItem shows it as "√".
									wUtil.addParam("value", "1");
									wUtil.addParam("time", date);
									wUtil.addParam("IsHasAttachement", "0");
									// re must be set through setRe before a confirm can happen; it
									// reloads the days once the mark is saved.
									postWSJ(wUtil);
								}

							});
					// Cancelling only closes the dialog; nothing is posted and isPost is
					// unchanged.
					dialog.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							});
					dialog.show();
				}
			} else {
				// Every clicked event that is neither id 2 nor of the "无数据" type is edited here
				// with the same extras.
				Intent intent = new Intent(context, PatientEditActivity.class);
				intent.putExtra("time", time);
				intent.putExtra("event", eb);
				if (fragment != null) {
					fragment.startActivityForResult(intent, JKSJ_1Fragment.CODE_1);
				}
			}
		}
	}

	/**
	 * Writes the target label into pTv and colors the value text pTz for an event without
	 * attachments; pId is the event id. Ids 1 to 5 are green when the raw value is at or below the
	 * target and red above it, while id 6 is green at or above the target. A "--" value or an
	 * empty target is always green. For example, id 1 with value 6.5 and target 7.0 is green, and
	 * 7.8 is red. Ids outside 1 to 6 get a "--" label and green.
	 */
	public void nullAtttch(int pId, String value, TextView pTv, TextView pTz,
			EventBean eb) {
		String valueTarget = eb.getTargetValue();
		// Each id has its own label prefix: 1 uses "空腹目标值：", 2 to 4 use "目标值：", 5 uses "碳水化合物："
		// and 6 uses "轻度目标值：".
		if (pId == 1) {
			if (TextUtils.isEmpty(valueTarget)) {
				pTv.setText("--");
			} 
			 else {
				 pTv.setText("空腹目标值：" + valueTarget);
			}
			if (!eb.getTargetValue().equals("")) {
				if (value.equals("--")) {
					pTz.setTextColor(context.getResources().getColor(
							R.color.color_green_thin));
				} else if (Double.parseDouble(eb.getValue()) <= Double
						.parseDouble(eb.getTargetValue())) {
					pTz.setTextColor(context.getResources().getColor(
							R.color.color_green_thin));
				} else {
					pTz.setTextColor(context.getResources()
							.getColor(R.color.red));
				}

			} else {
				// Without a target there is nothing to compare against, so both branches give the
				// same green.
				if (value.equals("--")) {
					pTz.setTextColor(context.getResources().getColor(
							R.color.color_green_thin));
				} else {
					pTz.setTextColor(context.getResources().getColor(
							R.color.color_green_thin));
				}
			}
		} else if (pId == 2) {
			if (TextUtils.isEmpty(valueTarget)) {
				pTv.setText("--");
			} else {
				pTv.setText("目标值：" + valueTarget);
			}
			if (!eb.getTargetValue().equals("")) {
				if (value.equals("--")) {
					pTz.setTextColor(context.getResources().getColor(
							R.color.color_green_thin));
				} else if (Double.parseDouble(eb.getValue()) <= Double
						.parseDouble(eb.getTargetValue())) {
					pTz.setTextColor(context.getResources().getColor(
							R.color.color_green_thin));
				} else {
					pTz.setTextColor(context.getResources()
							.getColor(R.color.red));
				}
			} else {
				if (value.equals("--")) {
					pTz.setTextColor(context.getResources().getColor(
							R.color.color_green_thin));
				} else {
					pTz.setTextColor(context.getResources().getColor(
							R.color.color_green_thin));
				}
			}
		} else if (pId == 3) {
			if (TextUtils.isEmpty(valueTarget)) {
				pTv.setText("--");
			} else {
				pTv.setText("目标值：" + valueTarget);
			}
			if (!eb.getTargetValue().equals("")) {
				if (value.equals("--")) {
					pTz.setTextColor(context.getResources().getColor(
							R.color.color_green_thin));
				} else if (Double.parseDouble(eb.getValue()) <= Double
						.parseDouble(eb.getTargetValue())) {
					pTz.setTextColor(context.getResources().getColor(
							R.color.color_green_thin));

				} else {
					pTz.setTextColor(context.getResources()
							.getColor(R.color.red));
				}
			} else {
				if (value.equals("--")) {
					pTz.setTextColor(context.getResources().getColor(
							R.color.color_green_thin));
				} else {
					pTz.setTextColor(context.getResources().getColor(
							R.color.color_green_thin));
				}
			}
		} else if (pId == 4) {
			if (TextUtils.isEmpty(valueTarget)) {
				pTv.setText("--");
			} else {
				pTv.setText("目标值：" + valueTarget);
			}
			if (!eb.getTargetValue().equals("")) {
				if (value.equals("--")) {
					pTz.setTextColor(context.getResources().getColor(
							R.color.color_green_thin));
				} else if (Double.parseDouble(eb.getValue()) <= Double
						.parseDouble(eb.getTargetValue())) {
					pTz.setTextColor(context.getResources().getColor(
							R.color.color_green_thin));

				} else {
					pTz.setTextColor(context.getResources()
							.getColor(R.color.red));
				}
			} else {
				if (value.equals("--")) {
					pTz.setTextColor(context.getResources().getColor(
							R.color.color_green_thin));
				} else {
					pTz.setTextColor(context.getResources().getColor(
							R.color.color_green_thin));
				}
			}
		} else if (pId == 5) {
			if (TextUtils.isEmpty(valueTarget)) {
				pTv.setText("--");
			} else {
				pTv.setText("碳水化合物：" + valueTarget);
			}
			if (!eb.getTargetValue().equals("")) {
				if (value.equals("--")) {
					pTz.setTextColor(context.getResources().getColor(
							R.color.color_green_thin));
				} else if (Double.parseDouble(eb.getValue()) <= Double
						.parseDouble(eb.getTargetValue())) {
					pTz.setTextColor(context.getResources().getColor(
							R.color.color_green_thin));

				} else {
					pTz.setTextColor(context.getResources()
							.getColor(R.color.red));
				}
			} else {
				if (value.equals("--")) {
					pTz.setTextColor(context.getResources().getColor(
							R.color.color_green_thin));
				} else {
					pTz.setTextColor(context.getResources().getColor(
							R.color.color_green_thin));
				}
			}
		} else if (pId == 6) {
			if (TextUtils.isEmpty(valueTarget)) {
				pTv.setText("--");
			} else {
				pTv.setText("轻度目标值：" + valueTarget);
			}
			// Id 6 reverses the comparison: reaching the target is green. For example, value 30
			// and target 20 is green, and 10 is red.
			if (!eb.getTargetValue().equals("")) {
				if (value.equals("--")) {
					pTz.setTextColor(context.getResources().getColor(
							R.color.color_green_thin));
				} else if (Double.parseDouble(eb.getValue()) >= Double
						.parseDouble(eb.getTargetValue())) {
					pTz.setTextColor(context.getResources().getColor(
							R.color.color_green_thin));

				} else {
					pTz.setTextColor(context.getResources()
							.getColor(R.color.red));
				}
			} else {
				if (value.equals("--")) {
					pTz.setTextColor(context.getResources().getColor(
							R.color.color_green_thin));
				} else {
					pTz.setTextColor(context.getResources().getColor(
							R.color.color_green_thin));
				}
			}
		} else {
			// Every event id outside 1 to 6 lands here; the label is "--" and the color is green
			// in both branches.
			pTv.setText("--");
			if (value.equals("--")) {
				pTz.setTextColor(context.getResources().getColor(
						R.color.color_green_thin));
			} else {
				pTz.setTextColor(context.getResources().getColor(
						R.color.color_green_thin));
			}
		}
	}

	/**
	 * Fills the target label and value color from the attachment list. A null or empty list shows
	 * no target and the "--" color; id 2 needs two entries.
	 */
	public void hasAtttch(int pId, TextView tvTarget, TextView tvValue,
			List<AttachmentBean> listAttach, EventBean eb) {
		if (listAttach == null || listAttach.isEmpty()) {
			tvTarget.setText("--");
			tvValue.setTextColor(context.getResources().getColor(
					R.color.color_green_thin));
			return;
		}
		// The first attachment carries both the value and the target. A blank value becomes "0",
		// and a target that is empty or rejected by MTextUtils.isDecimal becomes "0", so the
		// parses below read numbers even when the data has none. For example, value "" with target
		// "abc" compares 0 with 0, which is green for id 1.
		String value = listAttach.get(0).getValue();
		String propose = listAttach.get(0).getTargetValue();
		if (TextUtils.isEmpty(value)) {
			value = "0";
		}
		if (!MTextUtils.isDecimal(propose) || TextUtils.isEmpty(propose)) {
			propose = "0";
		}
		if (pId == 1) {
			tvTarget.setText("空腹目标值：" + propose);
			if (!propose.equals("")) {
				if (value.equals("--")) {
					tvValue.setTextColor(context.getResources().getColor(
							R.color.color_green_thin));
				} else if (Double.parseDouble(value) <= Double
						.parseDouble(propose)) {
					tvValue.setTextColor(context.getResources().getColor(
							R.color.color_green_thin));
				} else {
					tvValue.setTextColor(context.getResources().getColor(
							R.color.red));
				}
			} else {
				if (value.equals("--")) {
					tvValue.setTextColor(context.getResources().getColor(
							R.color.color_green_thin));
				} else {
					tvValue.setTextColor(context.getResources().getColor(
							R.color.color_green_thin));
				}
			}
		} else if (pId == 2) {
			// Id 2 reads two attachments: the first and second values are joined as "a/b", or
			// shown as "--" when both are empty, and overwrite tvValue. The target text is built
			// the same way from eb's own attachment list, which instantiateItem passes in as
			// listAttach.
			if (listAttach.get(0).getValue().equals("")
					&& listAttach.get(1).getValue().equals("")) {
				value = "--";
			} else {
				value = listAttach.get(0).getValue() + "/"
						+ listAttach.get(1).getValue();
			}
			propose = eb.getAttachmentInfo().get(0).getTargetValue() + "/"
					+ eb.getAttachmentInfo().get(1).getTargetValue();
			tvValue.setText(value);
			tvTarget.setText("目标值：" + propose);
			// Any empty part, or a part that already contains "/", skips the numeric check and
			// gives green. Otherwise the value is green only when both parts are at or below their
			// targets; for example, 130/85 against 140/90 is green and 145/85 is red.
			if (listAttach.get(0).getValue().contains("/")
					|| listAttach.get(0).getValue().equals("")
					|| listAttach.get(1).getValue().equals("")
					|| listAttach.get(1).getValue().contains("/")
					|| eb.getAttachmentInfo().get(0).getTargetValue()
							.equals("")
					|| eb.getAttachmentInfo().get(1).getTargetValue()
							.equals("")) {
				tvValue.setTextColor(context.getResources().getColor(
						R.color.color_green_thin));
			} else {
				if (value.equals("--")) {
					tvValue.setTextColor(context.getResources().getColor(
							R.color.color_green_thin));
				} else if (Double.parseDouble(listAttach.get(0).getValue()) <= Double
						.parseDouble(eb.getAttachmentInfo().get(0)
								.getTargetValue())
						&& Double.parseDouble(listAttach.get(1).getValue()) <= Double
								.parseDouble(eb.getAttachmentInfo().get(1)
										.getTargetValue())) {
					tvValue.setTextColor(context.getResources().getColor(
							R.color.color_green_thin));
				} else {
					tvValue.setTextColor(context.getResources().getColor(
							R.color.red));
				}
			}
		} else if (pId == 3) {
			// Ids 3 and 4 set only the value color here, leaving tvTarget untouched.
			if (!propose.equals("")) {
				if (value.equals("--")) {
					tvValue.setTextColor(context.getResources().getColor(
							R.color.color_green_thin));
				} else if (Double.parseDouble(value) <= Double
						.parseDouble(propose)) {
					tvValue.setTextColor(context.getResources().getColor(
							R.color.color_green_thin));
				} else {
					tvValue.setTextColor(context.getResources().getColor(
							R.color.red));
				}
			} else {
				if (value.equals("--")) {
					tvValue.setTextColor(context.getResources().getColor(
							R.color.color_green_thin));
				} else {
					tvValue.setTextColor(context.getResources().getColor(
							R.color.color_green_thin));
				}
			}
		} else if (pId == 4) {
			if (!propose.equals("")) {
				if (value.equals("--")) {
					tvValue.setTextColor(context.getResources().getColor(
							R.color.color_green_thin));
				} else if (Double.parseDouble(value) <= Double
						.parseDouble(propose)) {
					tvValue.setTextColor(context.getResources().getColor(
							R.color.color_green_thin));
				} else {
					tvValue.setTextColor(context.getResources().getColor(
							R.color.red));
				}
			} else {
				if (value.equals("--")) {
					tvValue.setTextColor(context.getResources().getColor(
							R.color.color_green_thin));
				} else {
					tvValue.setTextColor(context.getResources().getColor(
							R.color.color_green_thin));
				}
			}
		} else if (pId == 5) {

			// Id 5 labels the target "碳水化合物：" and is green at or below it.
			tvTarget.setText("碳水化合物：" + propose);
			if (!propose.equals("")) {
				if (value.equals("--")) {
					tvValue.setTextColor(context.getResources().getColor(
							R.color.color_green_thin));
				} else if (Double.parseDouble(value) <= Double
						.parseDouble(propose)) {
					tvValue.setTextColor(context.getResources().getColor(
							R.color.color_green_thin));
				} else {
					tvValue.setTextColor(context.getResources().getColor(
							R.color.red));
				}
			} else {
				if (value.equals("--")) {
					tvValue.setTextColor(context.getResources().getColor(
							R.color.color_green_thin));
				} else {
					tvValue.setTextColor(context.getResources().getColor(
							R.color.color_green_thin));
				}
			}
		} else if (pId == 6) {

			// Id 6 is green at or above the target, the reverse of ids 1 to 5.
			tvTarget.setText("轻度目标值：" + propose);
			if (!propose.equals("")) {
				if (value.equals("--")) {
					tvValue.setTextColor(context.getResources().getColor(
							R.color.color_green_thin));
				} else if (Double.parseDouble(value) >= Double
						.parseDouble(propose)) {
					tvValue.setTextColor(context.getResources().getColor(
							R.color.color_green_thin));
				} else {
					tvValue.setTextColor(context.getResources().getColor(
							R.color.red));
				}
			} else {
				if (value.equals("--")) {
					tvValue.setTextColor(context.getResources().getColor(
							R.color.color_green_thin));
				} else {
					tvValue.setTextColor(context.getResources().getColor(
							R.color.color_green_thin));
				}
			}
		} else {
			// Every id outside 1 to 6 uses the reversed rule: red when the value reaches the
			// target, green below it. For example, value 5 and target 3 is red.
			tvTarget.setText("目标值：" + propose);
			if (value.equals("--")) {
				tvValue.setTextColor(context.getResources().getColor(
						R.color.color_green_thin));
			} else if (Double.parseDouble(value) >= Double
					.parseDouble(propose)) {
				tvValue.setTextColor(context.getResources().getColor(
						R.color.red));
			} else {
				tvValue.setTextColor(context.getResources().getColor(
						R.color.color_green_thin));
			}
		}

	}

	/**
	 * Takes the day part of time through TimeUtil.getDateString, parses it as yyyy-MM-dd at local
	 * midnight, and returns epoch seconds as a string. If parsing fails, the Calendar keeps its
	 * current-time start, so the result is the present moment in seconds.
	 */
	public String getClickTime() {
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(TimeUtil
					.getDateString(time)));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return c.getTimeInMillis() / 1000 + "";
	}

	/**
	 * Forwards the web service reply to mHandler, with what 0 for success and -1 for error, so the
	 * handling runs on the handler's thread rather than on the thread that calls this callback.
	 */
	private WebServiceUtil.WSDLResultBack callBack = new WebServiceUtil.WSDLResultBack() {

		@Override
		public void onSeccess(String result) {
			Message msg = mHandler.obtainMessage(0, result);
			mHandler.sendMessage(msg);
		}

		@Override
		public void onError(String error) {
			Message msg = mHandler.obtainMessage(-1, error);
			mHandler.sendMessage(msg);
		}
	};

	/**
	 * isPost is raised before the thread starts, so a click that arrives while the request runs is
	 * already refused. The request goes to the "postEventInfo" method.
	 */
	private void postWSJ(WebServiceUtil wUtil) {
		isPost = true;
		new Thread(new WSDLRunnable(wUtil, "postEventInfo", callBack)).start();
	}
	/**
	 * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that builds the adapter. Both message codes clear isPost, which allows the next no-data
	 * post.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				isPost = false;
				String result = msg.obj.toString();
				LogUtil.e("XY", result);
				Gson gson = new Gson();
				// The reply is parsed as JSON into a MessageBean, whose result field decides the
				// outcome below.
				MessageBean messageBean = gson.fromJson(result, MessageBean.class);
				// A result of "1" means the no-data mark was saved, and the days are reloaded.
				// Neither outcome is shown to the user.
				if ("1".equals(messageBean.getResult())) {
					LogUtil.i("XY", "保存无数据情况成功");
					re.refreshData();
				} else {
					LogUtil.i("XY", "保存无数据情况失败");
					
				}

				break;
			// On a network or service error, the failure is only logged.
			case -1:
				isPost = false;
				LogUtil.i("XY", "保存无数据情况失败");
				LogUtil.e("XY", "error:" + msg.obj.toString());
				break;
			}
		};
	};
	public RefreshDataInterface getRe() {
		return re;
	}

	public void setRe(RefreshDataInterface re) {
		this.re = re;
	}



	/**
	 * Implemented by the adapter's owner to reload the event data. It is called from mHandler
	 * after the server returns result "1" for a no-data post.
	 */
	public interface RefreshDataInterface {
		public void refreshData();
	}
}

/*
 * Shows a member's recent health events as a list of days, each holding a paged grid of up to six
 * events per page and that day's messages, above a separate pull-down list of the latest messages.
 * Data comes from two web-service calls, getNewEvent and getMessageList, each run on a plain
 * thread; their callbacks hand the raw JSON to mHandler, which parses it on the thread that
 * created the handler and updates data, dataMsg and the adapters. initPagerAdapters must run
 * before the day list is notified, because ThisAdapter looks up a JKSJInfoPagerAdapter by row
 * position. Editing an event goes through eItemBack, which records the list, page and button
 * positions, and then onActivityResult, which uses them to patch the event in place. Static
 * refresh flags let other code ask for a reload the next time this page resumes or its hidden
 * state changes.
 */
package com.lanbelia.healthmanager.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lanbelia.android.utils.LogUtil;
import com.lanbelia.android.utils.MeasureUtil;
import com.lanbelia.android.utils.ToastAlone;
import com.lanbelia.healthmanager.Constant;
import com.lanbelia.healthmanager.HMApplication;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.activity.MessageActivity;
import com.lanbelia.healthmanager.adapter.JKSJInfoPagerAdapter;
import com.lanbelia.healthmanager.adapter.PullAdapter;
import com.lanbelia.healthmanager.bean.AttachmentBean;
import com.lanbelia.healthmanager.bean.EventBean;
import com.lanbelia.healthmanager.bean.HMBasicBean;
import com.lanbelia.healthmanager.bean.MessageInfoBean2;
import com.lanbelia.healthmanager.bean.TimeEventBean;
import com.lanbelia.healthmanager.interfaces.EventItemCallBack;
import com.lanbelia.healthmanager.net.WSDLRunnable;
import com.lanbelia.healthmanager.net.WebServiceUtil;
import com.lanbelia.healthmanager.utils.TimeUtil;
import com.lanbelia.healthmanager.view.TitleLayoutNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 健康数据页：lv 是 pull_list 最新消息列表，lvJKSJ 是主要的内容展示列表
 */
public class JKSJ_1Fragment extends PersonBaseFragment {

	private static final String TAG = "** JKSJ_1Fragment ** ";
	private ListView lv;

	TitleLayoutNew titleNew;
	private ThisAdapter adapter;
	String[] setContentPullContent;
	String[] setContentPullDate;
	private ListView lvJKSJ;
	private TextView tv_empty;
	/**
	 * Day range sent as the limit parameter of getNewEvent; onRightFunc sets it to 7, 14 or 9999.
	 */
	private String days = "7";
	/**
	 * One entry per day row, read directly by ThisAdapter; the handler clears and refills it
	 * rather than replacing the list.
	 */
	private ArrayList<TimeEventBean> data = new ArrayList<TimeEventBean>();
	/**
	 * Backing list handed to PullAdapter by reference, so it is cleared and refilled, never
	 * reassigned.
	 */
	private List<MessageInfoBean2> dataMsg = new ArrayList<MessageInfoBean2>();
	List<Map<String, Object>> mDataPull;
	private PullAdapter pullAdapter;
	/**
	 * What-codes for the message-list request; the event request uses 0 for success and -1 for
	 * error.
	 */
	private static final int MSG_LIST = 1;
	private static final int MSG_LIST_ERROR = 2;
	/**
	 * Parallel to data: the adapter at index i serves the day at index i, and entries are reused
	 * across reloads rather than rebuilt.
	 */
	private List<JKSJInfoPagerAdapter> pagerAdapters = new ArrayList<JKSJInfoPagerAdapter>();
	/**
	 * True while dataMsg holds placeholder rows, which keeps the pull list unclickable.
	 */
	private boolean isNullList = false;
	private ImageButton cb_pull;
	/**
	 * Unread count from the last message response; a positive value makes the pull list visible.
	 */
	private int initMsgNum = 0;
	/**
	 * Height in pixels given to every day's ViewPager, computed once in initData.
	 */
	private int viewpagerWidth;

	/** 页面返回时是否需要刷新数据的变量 */
	private static boolean refleshSJ = false;
	/**
	 * Both flags are static, so a request made through any instance is seen by whichever instance
	 * resumes next; each flag is cleared once its request is sent.
	 */
	private static boolean refleshNews = false;

	/**
	 * The worker-thread callbacks below reach views only through this handler, which runs on the
	 * thread that created the fragment; msg.obj carries the raw response or error text.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			String reResult = msg.obj.toString();
			switch (msg.what) {
			case 0:
				dialog.dismissProgressDialog();
				LogUtil.e(TAG, reResult);
				HMBasicBean<TimeEventBean> replyResult = null;
				Gson gson = new Gson();
				try {
					// The TypeToken keeps the generic argument, so Gson builds TimeEventBean
					// elements rather than untyped maps.
					replyResult = gson.fromJson(reResult,
							new TypeToken<HMBasicBean<TimeEventBean>>() {
							}.getType());
					if ("0".equals(replyResult.getResult())) {// 失败
						// tv_empty doubles as a retry button; its listener hides it and re-posts
						// the event request.
						tv_empty.setVisibility(View.VISIBLE);
						ToastAlone.show(getActivity(), "请求数据失败");
					}
					else if ("1".equals(replyResult.getResult()) && replyResult.getData() != null) {// 成功
						data.clear();
						data.addAll(replyResult.getData());
						// Pager adapters are updated before the list is notified, since getView
						// fetches pagerAdapters.get(position) for each row.
						initPagerAdapters();
						adapter.notifyDataSetChanged();
					}
				} catch (JsonSyntaxException e) {
					// A malformed body is only logged; the progress dialog is already gone and the
					// old rows stay.
					LogUtil.e(TAG, e.toString());
				}

				break;
			// Transport failure of getNewEvent; the existing rows are left unchanged.
			case -1:
				dialog.dismissProgressDialog();
				ToastAlone.show(getActivity(), "请求数据失败");
				LogUtil.e(TAG, "error:" + reResult);
				break;
			// postNews does not show the progress dialog, so this success case leaves it alone.
			case MSG_LIST:
				LogUtil.e(TAG, "MSG_LIST:" + reResult);
				Gson gsonMessage = new Gson();
				HMBasicBean<MessageInfoBean2> replyResultMessage = gsonMessage.fromJson(reResult,
						new TypeToken<HMBasicBean<MessageInfoBean2>>() {
						}.getType());
				if ("0".equals(replyResultMessage.getResult())) {// 失败
					// An empty message list is shown as four placeholder rows, and clicks on the
					// list are disabled, however it is shown. isNullList then makes the pull
					// button disable them too.
					if ("查无数据".equals(replyResultMessage.getMessage())) {
						isNullList = true;
						lv.setClickable(false);
						lv.setFocusable(false);
						lv.setEnabled(false);
						List<MessageInfoBean2> tempMsgFlase = new ArrayList<MessageInfoBean2>();
						MessageInfoBean2 mit1 = new MessageInfoBean2();
						mit1.setMessageId("");
						mit1.setSendId("");
						mit1.setProjectId("");
						mit1.setName("");
						mit1.setMemberName("");
						mit1.setPhoto("");
						mit1.setContent("暂无消息");
						mit1.setTitle("");
						mit1.setCreateTime("");
						mit1.setEventType("");
						mit1.setType("0");

						MessageInfoBean2 mit2 = new MessageInfoBean2();
						mit2.setMessageId("");
						mit2.setSendId("");
						mit2.setProjectId("");
						mit2.setName("");
						mit2.setMemberName("");
						mit2.setPhoto("");
						mit2.setContent("暂无消息");
						mit2.setTitle("暂无消息");
						mit2.setCreateTime("");
						mit2.setEventType("");
						mit2.setType("0");

						MessageInfoBean2 mit3 = new MessageInfoBean2();
						mit3.setMessageId("");
						mit3.setSendId("");
						mit3.setProjectId("");
						mit3.setName("");
						mit3.setMemberName("");
						mit3.setPhoto("");
						mit3.setContent("暂无消息");
						mit3.setTitle("");
						mit3.setCreateTime("");
						mit3.setEventType("");
						mit3.setType("0");

						MessageInfoBean2 mit4 = new MessageInfoBean2();
						mit4.setMessageId("");
						mit4.setSendId("");
						mit4.setProjectId("");
						mit4.setName("");
						mit4.setMemberName("");
						mit4.setPhoto("");
						mit4.setContent("暂无消息");
						mit4.setTitle("");
						mit4.setCreateTime("");
						mit4.setEventType("");
						mit4.setType("0");

						tempMsgFlase.add(mit1);
						tempMsgFlase.add(mit2);
						tempMsgFlase.add(mit3);
						tempMsgFlase.add(mit4);
						dataMsg.clear();
						dataMsg.addAll(tempMsgFlase);
						pullAdapter.notifyDataSetChanged();

					} else {
						// Any other failure message keeps the current list and only shows a toast.
						ToastAlone.show(mContext, "获取消息失败");
					}
				} else if ("1".equals(replyResultMessage.getResult()) && replyResultMessage.getData() != null) {// 成功
					// Real messages can be opened, though placeholders had the list disabled.
					isNullList = false;
					lv.setClickable(true);
					lv.setFocusable(true);
					lv.setEnabled(true);
					List<MessageInfoBean2> tempMsg = replyResultMessage
							.getData();
					dataMsg.clear();
					dataMsg.addAll(tempMsg);
					pullAdapter.notifyDataSetChanged();
				}
				// parseInt throws on a non-numeric count; an absent count keeps the previous
				// value.
				if (replyResultMessage.getUnReadNum() != null) {
					initMsgNum = Integer.parseInt(replyResultMessage
							.getUnReadNum());
				}
				// This only ever shows the list; a count of zero leaves its visibility as the pull
				// button last set it.
				if (initMsgNum > 0) {
					lv.setVisibility(View.VISIBLE);
				}
				break;
			// Failure of getMessageList; tv_empty is shown here too, and tapping it re-posts
			// getNewEvent.
			case MSG_LIST_ERROR:
				dialog.dismissProgressDialog();
				tv_empty.setVisibility(View.VISIBLE);
				ToastAlone.show(getActivity(), "请求数据失败");
				LogUtil.e(TAG, "error:" + reResult);
				break;
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both requests start before the view exists; their replies are applied later by mHandler,
		// which relies on the views and adapters set in initView and initData. A fromPush argument
		// asks initData to open the message list.
		super.onCreate(savedInstanceState);
		String accountId = HMApplication.accountId;
		if (getArguments() != null) {
			this.showMsglist = getArguments().getBoolean("fromPush");
		}
		if (null != accountId) {
			post(accountId);
			postNews(accountId);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fr_jksj_1, container, false);
	}

	@Override
	protected void initView() {
		// lv and cb_pull are looked up in the host activity's views, the rest in this fragment's
		// own layout.
		super.initView();
		setListContents();
		// mDataPull pairs each date with the content at the same index, while PullAdapter is fed
		// dataMsg.
		mDataPull = getDataPull();
		pullAdapter = new PullAdapter(getActivity(), dataMsg);
		lv = (ListView) getActivity().findViewById(R.id.pull_list);
		lv.setAdapter(pullAdapter);
		lv.setTextFilterEnabled(true);

		cb_pull = (ImageButton) getActivity().findViewById(R.id.btn_pull);
		lvJKSJ = (ListView) getView().findViewById(R.id.lvJKSJ);
		tv_empty = (TextView) getView().findViewById(R.id.tv_empty);

		titleNew = (TitleLayoutNew) getView().findViewById(R.id.titleLayout);

	}

	@Override
	protected void initData() {
		int width = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		// Screen width minus two 10dp margins, then two thirds of it with integer division first:
		// a 1080px width with dip2px returning 30 gives (1080 - 60) / 3 * 2 = 340 * 2 = 680.
		viewpagerWidth = (width - 2 * MeasureUtil.dip2px(getActivity(), 10)) / 3 * 2;
		adapter = new ThisAdapter(getActivity());
		lvJKSJ.setAdapter(adapter);
		titleNew.setTitleName("");
		/** 如果是由push点击进入的，就直接显示最新消息列表 */
		if (showMsglist) {
			this.setMessageVisiable();
		}
	}

	/**
	 * Set from the fromPush argument in onCreate and read in initData.
	 */
	private boolean showMsglist = false;

	/**
	 * Reveals the pull list only if it is GONE; an INVISIBLE or already visible list is left as
	 * is.
	 */
	public void setMessageVisiable() {
		if (isNullList) {
			if (lv.getVisibility() == View.GONE) {
				lv.setVisibility(View.VISIBLE);
			}
		} else {
			if (lv.getVisibility() == View.GONE) {
				lv.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * For each day the page count is the ceiling of events / 6, so 15 events give 15 / 6 = 2 with
	 * remainder 3, hence 3 pages, and that many page layouts are inflated. If an adapter already
	 * exists at the day's index, get succeeds and it only receives the new time and events, so the
	 * inflated views go unused. Otherwise get throws, and the catch builds a new adapter with
	 * those views and appends it, so indexes stay aligned with data only while days are added in
	 * order.
	 */
	private void initPagerAdapters() {
		for (TimeEventBean timeBean : data) {
			int size = timeBean.getEvent().size() / 6;
			if (timeBean.getEvent().size() % 6 != 0) {
				size++;
			}
			List<View> views = new ArrayList<View>();
			for (int i = 0; i < size; i++) {
				LinearLayout layout = (LinearLayout) LayoutInflater.from(
						mContext).inflate(R.layout.fr_jksj_1_info, null);
				views.add(layout);
			}
			try {
				pagerAdapters.get(data.indexOf(timeBean)).setData(
						timeBean.getTime(), timeBean.getEvent(),
						data.indexOf(timeBean), eItemBack);
			} catch (Exception e) {
				JKSJInfoPagerAdapter adapter = new JKSJInfoPagerAdapter(
						mContext, this, views, timeBean.getTime(),
						timeBean.getEvent(), data.indexOf(timeBean), eItemBack);
				pagerAdapters.add(adapter);
				// The refresh hook re-posts getNewEvent with the current days range.
				adapter.setRe(new JKSJInfoPagerAdapter.RefreshDataInterface() {

					@Override
					public void refreshData() {
						LogUtil.i("XY", "执行了刷新数据接口回掉");
						String accountId = HMApplication.accountId;
						post(accountId);
					}
				});
			}
		}
	}

	private void setListContents() {
		// Must run before getDataPull, which reads both arrays.
		setContentPullDate = getResources().getStringArray(
				R.array.pull_list_date);
		setContentPullContent = getResources().getStringArray(
				R.array.pull_list_content);
	}

	/**
	 * Assumes the content array is at least as long as the date array; a shorter one throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private List<Map<String, Object>> getDataPull() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < setContentPullDate.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("pull_list_date", setContentPullDate[i]);
			map.put("pull_list_content", setContentPullContent[i]);
			list.add(map);
		}
		return list;
	}

	@Override
	protected void setListener() {
		super.setListener();
		// Toggles the pull list between VISIBLE and GONE; while placeholders are shown it also
		// disables the list again, so empty rows can't be opened.
		cb_pull.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isNullList) {
					if (lv.getVisibility() == View.VISIBLE) {
						lv.setVisibility(View.GONE);
					} else {
						lv.setVisibility(View.VISIBLE);
					}
					lv.setClickable(false);
					lv.setFocusable(false);
					lv.setEnabled(false);

				} else {
					if (lv.getVisibility() == View.VISIBLE) {
						lv.setVisibility(View.GONE);
					} else {
						lv.setVisibility(View.VISIBLE);
					}
				}

			}
		});
		lv.setOnItemClickListener(new OnListMenuItemClick());

		tv_empty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry: hides the empty view and re-requests events; it does nothing while
				// accountId is null.
				String accountId = HMApplication.accountId;
				if (null != accountId) {
					tv_empty.setVisibility(View.GONE);
					post(accountId);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onRightFunc() {
		// Lets the user pick a range from R.array.filter_num: choices 0, 1 and 2 map to 7, 14 and
		// 9999 days, any other index keeps the current value, and events are re-requested either
		// way.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("选择");
		builder.setItems(R.array.filter_num,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							days = "7";
							break;
						case 1:
							days = "14";
							break;
						case 2:
							days = "9999";
							break;
						}
						String accountId = HMApplication.accountId;
						if (null != accountId) {
							post(accountId);
						}
					}
				});
		builder.create().show();
	}

	/**
	 * Request code under which onActivityResult accepts an edited event.
	 */
	public static final int CODE_1 = 1;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for CODE_1 is handled, and that Intent must then carry eventBean.
		if (resultCode == Activity.RESULT_OK && requestCode == CODE_1) {
			final EventBean eb = data.getParcelableExtra("eventBean");
			LogUtil.e(TAG, "onActivityResult:" + pPosition + "," + bPosition
					+ "," + eb);

			// Flattens page and button into the event's index in the day's list, six per page:
			// page 2, button 3 gives 2 * 6 + 3 = 15.
			int index = pPosition * 6 + bPosition;
			adapter.notifyDataChanged(eb, lPosition, index);
			// DialogFlag asks for a notice showing eventMsg; confirming it closes the dialog and
			// reloads the events.
			if (data.getBooleanExtra("DialogFlag", false)) {
				final Dialog codeDialog = new Dialog(getActivity(),
						R.style.myDialogTheme);
				View view = LayoutInflater.from(getActivity()).inflate(
						R.layout.hm_jksj_dialog, null);
				Button b_ok = (Button) view
						.findViewById(R.id.hm_input_dialog_okBtn);
				TextView tvMsg = (TextView) view.findViewById(R.id.tv_msg);
				tvMsg.setText(data.getStringExtra("eventMsg"));
				b_ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						codeDialog.dismiss();
						String accountId = HMApplication.accountId;
						post(accountId);
					}
				});
				// A touch outside the dialog does not close it.
				codeDialog.setCanceledOnTouchOutside(false);
				codeDialog.setContentView(view);
				codeDialog.show();
			}
		}
	}

	/**
	 * Appends ten sample days to data, each with fifteen identical events and three blank
	 * messages; existing rows stay.
	 */
	private void initListData() {
		for (int i = 0; i < 10; i++) {
			TimeEventBean teb = new TimeEventBean();
			teb.setTime("2014/3/15 16:30:00");
			List<EventBean> ebList = new ArrayList<EventBean>();
			for (int j = 0; j < 15; j++) {
				EventBean eb = new EventBean();
				eb.setEventId(1);
				eb.setEventName("血糖值");
				eb.setIsHasAttachement(1);
				eb.setUnit("克");
				List<AttachmentBean> abList = new ArrayList<AttachmentBean>();
				for (int k = 0; k < 3; k++) {
					AttachmentBean ab = new AttachmentBean();
					ab.setAttachmentId("1");
					ab.setAttachmentName("午饭前");
					ab.setMax("80");
					ab.setMin("170");
					ab.setValue("100");
					abList.add(ab);
				}
				ebList.add(eb);
			}
			teb.setEvent(ebList);

			List<MessageInfoBean2> mList = new ArrayList<MessageInfoBean2>();
			for (int j = 0; j < 3; j++) {
				MessageInfoBean2 emb = new MessageInfoBean2();
				mList.add(emb);
			}
			teb.setMessage(mList);
			data.add(teb);
		}

	}

	/**
	 * One row per day: a date header that toggles a hidden area holding the day's event pager, its
	 * page dots and its messages.
	 */
	private class ThisAdapter extends BaseAdapter {

		private Context context;

		private ThisAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public TimeEventBean getItem(int arg0) {
			return data.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final TimeEventBean teb = getItem(position);
			// Uses the same ceiling as initPagerAdapters, so the dot count matches the pages: 6
			// events give 1 page, 7 give 2.
			int temp = teb.getEvent().size() / 6;
			if (teb.getEvent().size() % 6 != 0) {
				temp++;
			}
			final int size = temp;

			ViewHolder holder;
			// Only freshly inflated rows are set up here; a recycled row keeps the expanded or
			// collapsed state of the day it last showed.
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.hm_lv_item_fr_jksj, null);
				holder.vFlag = convertView.findViewById(R.id.vFlag);
				holder.imavIcon = (ImageView) convertView
						.findViewById(R.id.imavIcon);
				holder.imavArrowIcon = (ImageView) convertView
						.findViewById(R.id.imavArrowIcon);
				holder.tvDay = (TextView) convertView.findViewById(R.id.tvDay);

				holder.pager = (ViewPager) convertView.findViewById(R.id.pager);

				holder.llCircularFlag = (LinearLayout) convertView
						.findViewById(R.id.llCircularFlag);
				holder.llMessages = (LinearLayout) convertView
						.findViewById(R.id.llMessages);
				holder.rellHideArea = (RelativeLayout) convertView
						.findViewById(R.id.rellHideArea);
				setImavFlag(holder, 1, size);

				// Row 0 starts expanded with the up arrow, but only when its view is newly
				// inflated.
				if (position == 0) {
					holder.rellHideArea.setVisibility(View.VISIBLE);
					holder.imavArrowIcon
							.setImageResource(R.drawable.hm_arrow_up);
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Rebinds this day's pager adapter and redraws the dots with the first one selected on
			// every bind.
			holder.pager.setAdapter(pagerAdapters.get(position));
			setImavFlag(holder, 1, size);
			holder.tvDay.setText(TimeUtil.getDateString1(teb.getTime()));
			final ViewHolder holder1 = holder;
			// Tapping the date scrolls this day into place and toggles its hidden area along with
			// the arrow icon.
			holder.tvDay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					lvJKSJ.setSelection(position);
					if (holder1.rellHideArea.getVisibility() == View.GONE) {
						holder1.rellHideArea.setVisibility(View.VISIBLE);
						holder1.imavArrowIcon
								.setImageResource(R.drawable.hm_arrow_up);
					} else {
						holder1.rellHideArea.setVisibility(View.GONE);
						holder1.imavArrowIcon
								.setImageResource(R.drawable.hm_arrow_down);
					}

				}
			});

			// The cast assumes the pager's parent is a RelativeLayout; the pager then gets
			// viewpagerWidth as its height.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.pager
					.getLayoutParams();
			if (null != lp) {
				lp.height = viewpagerWidth;
				holder.pager.setLayoutParams(lp);
			} else {
				ToastAlone.show(mContext, "lp is null");

			}

			// Message rows are rebuilt on every bind, since the row view may have been recycled
			// from another day.
			holder.llMessages.removeAllViews();

			List<MessageInfoBean2> mList = teb.getMessage();
			if (null != mList) {
				for (int i = 0; i < mList.size(); i++) {
					final int index = i;

					View v = View.inflate(mContext,
							R.layout.hm_lv_item_fr_jksj_message, null);
					TextView tvTime = (TextView) v.findViewById(R.id.tvTime);
					TextView tvAdvise = (TextView) v
							.findViewById(R.id.tvAdvise);
					tvTime.setText(TimeUtil.getDateString5(mList.get(i)
							.getCreateTime()));
					tvAdvise.setText(mList.get(i).getTitle());
					// Rows alternate between white and light blue backgrounds, starting with white
					// for the first message.
					if (i % 2 == 0) {
						v.setBackgroundColor(Color.rgb(0xff, 0xff, 0xff));
					} else {
						v.setBackgroundColor(Color.rgb(0xd8, 0xef, 0xfd));
					}
					// Rows with an empty messageId get no click listener; a messageId of "0" gets
					// one that does nothing.
					if (mList.get(i).getMessageId().equals("")
							|| mList.get(i).getMessageId().length() == 0) {

					} else {
						v.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								if (!mList.get(index).getMessageId()
										.equals("0")) {
									Intent intent = new Intent(mContext,
											MessageActivity.class);
									// Same extras as OnListMenuItemClick; viewType is the message
									// type turned into a string.
									intent.putExtra("type", 0);
									intent.putExtra("accountType", Constant.ACCOUNT_TYPE_PATIENT);
									intent.putExtra("messageId", mList
											.get(index).getMessageId());
									intent.putExtra("replyId",
											mList.get(index).getSendId());
									intent.putExtra("viewType", mList
											.get(index).getType() + "");
									mContext.startActivity(intent);
								}

							}
						});
					}

					holder.llMessages.addView(v);
				}
			}

			holder.pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					// The page index is 0-based, while setImavFlag's selected index is 1-based,
					// hence the + 1.
					setImavFlag(holder1, position + 1, size);
					if (position == 0) {
						toggleLeftMenu.slidingMenuFull();
					} else {
						toggleLeftMenu.slidingMenuNone();
					}
				}

				@Override
				public void onPageScrollStateChanged(int state) {
					switch (state) {
					case ViewPager.SCROLL_STATE_IDLE:
						LogUtil.e(TAG, "onPageScrollStateChanged:idle");
						break;
					case ViewPager.SCROLL_STATE_DRAGGING:
						LogUtil.e(TAG, "onPageScrollStateChanged:dragging");
						break;
					case ViewPager.SCROLL_STATE_SETTLING:
						LogUtil.e(TAG, "onPageScrollStateChanged:settling");
						break;
					}
				}
			});
			return convertView;
		}

		/**
		 * Replaces the event at the flattened index in the list returned by getData of day
		 * lposition's pager adapter, then refreshes that pager; an index outside the list throws.
		 */
		public void notifyDataChanged(EventBean bean, int lposition, int position) {
			LogUtil.e(TAG, "notifyDataChanged" + ":" + lposition);
			JKSJInfoPagerAdapter adapter = pagerAdapters.get(lposition);
			if (null != adapter) {
				final List<EventBean> data = adapter.getData();
				data.set(position, bean);
				LogUtil.e("notifyDataChanged", data.toString());
				adapter.notifyDataSetChanged();
			}
		}

		/**
		 * Draws every dot and highlights the i-th one, counting from 1: i = 2 with all = 3 gives
		 * normal, selected, normal. An i outside 1..all highlights none.
		 */
		private void setImavFlag(final ViewHolder holder, int i, int all) {
			holder.llCircularFlag.removeAllViews();
			LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			lllp.setMargins(3, 0, 3, 0);
			lllp.gravity = Gravity.CENTER;
			for (int j = 0; j < all; j++) {
				if (j + 1 == i) {
					ImageView iv = new ImageView(mContext);
					iv.setImageResource(R.drawable.hm_pager_select);
					holder.llCircularFlag.addView(iv, lllp);
				} else {
					ImageView iv = new ImageView(mContext);
					iv.setImageResource(R.drawable.hm_pager_normal);
					holder.llCircularFlag.addView(iv, lllp);
				}
			}
		}

		/**
		 * Caches a row's child views in the view tag, so recycled rows skip findViewById.
		 */
		private class ViewHolder {
			private View vFlag;
			private ImageView imavIcon;
			private ImageView imavArrowIcon;
			private TextView tvDay;

			private ViewPager pager;

			private LinearLayout llCircularFlag;
			private LinearLayout llMessages;
			private RelativeLayout rellHideArea;

		}
	}

	/**
	 * 主动刷新接口
	 * 
	 * @param accountId
	 */
	private void post(String accountId) {
		// The handler dismisses this progress dialog for both result codes 0 and -1. time is the
		// current Unix time in seconds, and limit is the chosen days range.
		dialog.showProgressDialog();
		WebServiceUtil wUtil = new WebServiceUtil();
		wUtil.addParam(
				"memberId",
				accountId);
		wUtil.addParam("time", String.valueOf(System.currentTimeMillis() / 1000));
		wUtil.addParam("limit", days + "");
		// The request runs on its own thread, and callBack forwards the reply to mHandler.
		new Thread(new WSDLRunnable(wUtil, "getNewEvent", callBack)).start();
	}

	/**
	 * 按指定时间请求一条数据
	 * 
	 * @param accountId
	 */
	private void post2(String accountId, String pTime) {
		// Requests a single day (limit 1) at the given time through the same callBack, so its
		// reply replaces data just as a full reload does.
		dialog.showProgressDialog();
		WebServiceUtil wUtil = new WebServiceUtil();
		wUtil.addParam(
				"memberId",
				accountId);
		wUtil.addParam("time", pTime);
		wUtil.addParam("limit", "1");
		new Thread(new WSDLRunnable(wUtil, "getNewEvent", callBack)).start();
	}

	/**
	 * 最新消息列表的接口
	 * 
	 * @param accountId
	 */
	private void postNews(String accountId) {
		// Fetches the latest messages with limit 5 and no progress dialog; replies arrive as
		// MSG_LIST or MSG_LIST_ERROR.
		WebServiceUtil wUtil = new WebServiceUtil();
		wUtil.addParam(
				"memberId",
				accountId);
		wUtil.addParam("limit", 5);
		new Thread(new WSDLRunnable(wUtil, "getMessageList", callBackNews))
				.start();
	}

	/**
	 * Records which day, page and button were tapped; onActivityResult reads these fields, so this
	 * callback must fire before the edited event comes back.
	 */
	private EventItemCallBack eItemBack = new EventItemCallBack() {

		@Override
		public void onItemCallBack(int listPostion, int pagerPositon,
				int btnPostion) {
			lPosition = listPostion;
			pPosition = pagerPositon;
			bPosition = btnPostion;
			LogUtil.e(TAG, "onItemCallBack:" + pagerPositon + "," + btnPostion);

		}
	};
	private int lPosition;
	private int pPosition;
	private int bPosition;

	/**
	 * Maps getNewEvent results to what-codes 0 and -1.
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
	 * Maps getMessageList results to MSG_LIST and MSG_LIST_ERROR.
	 */
	private WebServiceUtil.WSDLResultBack callBackNews = new WebServiceUtil.WSDLResultBack() {
		@Override
		public void onSeccess(String result) {
			Message msg = mHandler.obtainMessage(MSG_LIST, result);
			mHandler.sendMessage(msg);
		}

		@Override
		public void onError(String error) {
			Message msg = mHandler.obtainMessage(MSG_LIST_ERROR, error);
			mHandler.sendMessage(msg);
		}
	};

	/**
	 * 通知本页面在显示时刷新数据的接口
	 */
	public void sjReflesh() {
		// Marks events for reload; the request is sent only at the next onResume or
		// onHiddenChanged that finds a non-null accountId.
		refleshSJ = true;
	}

	public void newsReflesh() {
		refleshNews = true;
	}

	@Override
	public void onResume() {
		// Consumes the static flags; a flag set while accountId is null stays set until an account
		// id is present.
		super.onResume();
		String accountId = HMApplication.accountId;
		if (null != accountId) {
			if (refleshSJ == true) {
				post(accountId);
				refleshSJ = false;
			}

			if (refleshNews == true) {
				postNews(accountId);
				refleshNews = false;
			}
		}

	}

	/**
	 * 生命周期重写，在返回当前页面时，也刷新数据
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Runs both when the fragment is hidden and when it is shown, so a pending flag is
		// consumed on whichever comes first.
		super.onHiddenChanged(hidden);
		String accountId = HMApplication.accountId;
		if (null != accountId) {
			if (refleshSJ == true) {
				post(accountId);
				refleshSJ = false;

			}

			if (refleshNews == true) {
				postNews(accountId);
				refleshNews = false;
			}
		}
	}

	/**
	 * 最新消息列表点击监听器
	 */
	private class OnListMenuItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View pView,
				int position, long id) {
			// Items come from dataMsg through PullAdapter; placeholder rows can't be clicked while
			// the list is disabled.
			final MessageInfoBean2 msg = (MessageInfoBean2) adapterView
					.getItemAtPosition(position);

			Intent intent = new Intent(JKSJ_1Fragment.this.getActivity(),
					MessageActivity.class);
			intent.putExtra("type", 0);
			intent.putExtra("accountType", Constant.ACCOUNT_TYPE_PATIENT);
			intent.putExtra("messageId", msg.getMessageId());
			intent.putExtra("replyId", msg.getSendId());
			intent.putExtra("viewType", msg.getType() + "");
			startActivity(intent);
		}
	}
}

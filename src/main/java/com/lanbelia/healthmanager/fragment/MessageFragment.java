/*
 * Shows one message taken from a DHBInfoBean in a list under a title bar. newInstance stores the
 * bean and the index of the message in the fragment's arguments. initData reads them back, puts
 * that one message into mData and hands it to a MessageAdapter. postMessageInfo sends a request on
 * a worker thread, and its callback routes the outcome through mHandler on the main thread, which
 * shows a success or failure toast. mHandler also handles Constant.showMethod by calling
 * PublicUtil.showMethod.
 */
package com.lanbelia.healthmanager.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lanbelia.android.utils.PublicUtil;
import com.lanbelia.android.utils.ToastAlone;
import com.lanbelia.healthmanager.Constant;
import com.lanbelia.healthmanager.HMBaseFragment;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.adapter.MessageAdapter;
import com.lanbelia.healthmanager.bean.DHBInfoBean;
import com.lanbelia.healthmanager.bean.MessageBean;
import com.lanbelia.healthmanager.bean.MessageInfoBean2;
import com.lanbelia.healthmanager.net.WSDLRunnable;
import com.lanbelia.healthmanager.net.WebServiceUtil;
import com.lanbelia.healthmanager.view.TitleLayoutNew;

import java.util.ArrayList;

public class MessageFragment extends HMBaseFragment {

	private TitleLayoutNew titleLayout;
	private ListView lv;
	private LinearLayout writeMessageLayout;
	private MessageAdapter adapter;
	private ArrayList<MessageInfoBean2> mData;
	/**
	 * The bean goes into the Bundle as a Parcelable; position is the index of the message in its
	 * message list and is read back in initData.
	 */
	public static MessageFragment newInstance(DHBInfoBean bean,int position) {
		MessageFragment f = new MessageFragment();
		Bundle b = new Bundle();
		b.putParcelable("dhbinfobean", bean);
		b.putInt("position", position);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// mData is created here, and initData passes this same instance to the adapter.
		mData = new ArrayList<MessageInfoBean2>();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// With a null parent the XML layout_ attributes of the root are not turned into
		// LayoutParams.
		return inflater.inflate(R.layout.hm_message_layout, null, false);
	}

	@Override
	protected void initView() {
		titleLayout = (TitleLayoutNew) getView().findViewById(
				R.id.hm_message_title_layout);
		lv = (ListView) getView().findViewById(R.id.hm_message_listview);
		writeMessageLayout = (LinearLayout) getView().findViewById(
				R.id.hm_message_write_message_layout);

	}

	@Override
	protected void initData() {
		adapter = new MessageAdapter(getActivity());
		adapter.addData(mData);
		lv.setAdapter(adapter);
		
		// The arguments come from newInstance; a fragment created without arguments gets null here
		// and fails on this line.
		DHBInfoBean bean=getArguments().getParcelable("dhbinfobean");
		int position=getArguments().getInt("position");
		// Without a bean the list stays empty.
		if(bean!=null){
			// The position must be a valid index in getMessageList(), otherwise get throws.
			mData.add(bean.getMessageList().get(position));
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void setListener() {
		titleLayout.onClickCallbackForFragment(mFrag);
		
		writeMessageLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Sends the "postMessageInfo" operation with whatever parameters the caller put into wUtil.
	 */
	private void postMessageInfo(WebServiceUtil wUtil) {
		new Thread(new WSDLRunnable(wUtil, "postMessageInfo",
				callBack)).start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Only case 0 reads obj, so showMethod messages need not carry an object.
				String result = msg.obj.toString();
				Gson gson = new Gson();
				// Result "0" means failure and "1" means success; both toasts add the raw reply,
				// and any other value shows nothing.
				MessageBean bb = gson.fromJson(result, MessageBean.class);
				if ("0".equals(bb.getResult())) {
					System.out.println("我失败了！！！！" + result);
					ToastAlone.show(getActivity(), "消息发送失败" + result);
				} else if ("1".equals(bb.getResult())) {
					System.out.println("我成功了！！！！" + result);
					ToastAlone.show(getActivity(), "消息发送成功" + result);
				}
				break;
			case -1:
				ToastAlone.show(getActivity(), "消息发送失败");
				break;
			// As a case label, Constant.showMethod must be a compile-time constant different from
			// 0 and -1.
			case Constant.showMethod:
				PublicUtil.showMethod(getActivity());
				break;

			default:
				break;
			}
		}
	};
	private WebServiceUtil.WSDLResultBack callBack = new WebServiceUtil.WSDLResultBack() {
		@Override
		public void onSeccess(String result) {
			// Runs on the worker thread; the message hands the reply to the main thread.
			Message msg = mHandler.obtainMessage(0, result);
			mHandler.sendMessage(msg);

		}

		@Override
		public void onError(String error) {
			Message msg = mHandler.obtainMessage(-1, error);
			mHandler.sendMessage(msg);
		}
	};

}

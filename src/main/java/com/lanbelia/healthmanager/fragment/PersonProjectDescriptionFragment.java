/*
 * Shows a project's description page in a WebView and lets the user join a project by invite code.
 * The arguments passed to newInstance set the starting state: a blank or "0" project id shows the
 * empty text instead of loading a page. The invite dialog sends the code to the "joinProject" web
 * service on a worker thread. callBack forwards the reply to mHandler, which on success loads the
 * returned URL and hides the empty text.
 */
package com.lanbelia.healthmanager.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanbelia.android.utils.LogUtil;
import com.lanbelia.android.utils.ToastAlone;
import com.lanbelia.healthmanager.HMApplication;
import com.lanbelia.healthmanager.HMBaseFragment;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.bean.ProjectBindBean;
import com.lanbelia.healthmanager.net.WSDLRunnable;
import com.lanbelia.healthmanager.net.WebServiceUtil;
import com.lanbelia.healthmanager.view.TitleLayoutNew;

public class PersonProjectDescriptionFragment extends HMBaseFragment {

	private static final String TAG = "XY";
	private TitleLayoutNew titleLayout;
	private WebView webView;
	private TextView tvEmpty;
	private boolean showDialog = false;

	/**
	 * Expects the keys "projectUrl", "projectId" and "showDialog", which onCreate reads back.
	 */
	public static PersonProjectDescriptionFragment newInstance(Bundle bundle) {
		PersonProjectDescriptionFragment f = new PersonProjectDescriptionFragment();
		f.setArguments(bundle);
		return f;
	}
	private String projectUrl;
	private String projectId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		// With no arguments, the URL and id stay null and showDialog stays false.
		if(bundle != null) {
			projectUrl = bundle.getString("projectUrl");
			projectId = bundle.getString("projectId");
			showDialog = bundle.getBoolean("showDialog");
		} 
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fr_person_project_desc, container, false);
	}

	@Override
	protected void initView() {
		titleLayout = (TitleLayoutNew) getView().findViewById(R.id.titleLayout);
		webView = (WebView) getView().findViewById(R.id.webview);
		tvEmpty = (TextView) getView().findViewById(R.id.tvempty);
		// A null id leaves both views at their layout defaults. "" or "0" means no project is
		// bound, so only the empty text shows. Any other id loads projectUrl and hides the empty
		// text.
		if(projectId != null) {
			if(projectId.equals("") || projectId.equals("0")) {
				tvEmpty.setVisibility(View.VISIBLE);
			} else {
				webView.loadUrl(projectUrl);
				tvEmpty.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void initData() {
		// Uses the webView assigned in initView, so initView must run before this. JavaScript is
		// enabled for the loaded project pages.
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		if(showDialog) {
			showDialog();
		}
	}

	@Override
	protected void setListener() {
		titleLayout.onClickCallbackForFragment(mFrag);
	}

	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	public void onTextFunc() {
		showDialog();
	}

	private void post(String code) {
		// The progress dialog opens before the worker thread starts, and both handler cases
		// dismiss it. The request carries the signed-in account id and the entered invite code.
		dialog.showProgressDialog();
		WebServiceUtil wUtil = new WebServiceUtil();
		wUtil.addParam("memberId", HMApplication.accountId);
		wUtil.addParam("inviteCode", code);
		new Thread(new WSDLRunnable(wUtil,"joinProject", callBack)).start();
	
	}
	
	/**
	 * 弹出对话框
	 */
	private void showDialog() {
		final Dialog codeDialog = new Dialog(getActivity(), R.style.myDialogTheme);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.hm_input_invite_num_dialog, null);
		Button b_ok = (Button) view.findViewById(R.id.hm_input_dialog_okBtn);
		final EditText etInput = (EditText) view.findViewById(R.id.hm_input_inviteNum_edit);
		b_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = etInput.getText().toString().trim();
				// A blank or whitespace-only code shows a toast and keeps the dialog open.
				// Otherwise the code is posted and the dialog closes.
				if(code == null || code.trim().length() == 0) {
					ToastAlone.show(mContext, "请输入邀请码");
					return;
				}
				post(code);
				codeDialog.dismiss();
			}
		});
		codeDialog.setContentView(view);
		codeDialog.show();
	}
	
	/**
	 * A Handler built with the no-argument constructor binds to the looper of the thread that
	 * creates the fragment. View updates in here therefore run on that thread, not on the request
	 * thread. A what of 0 carries the JSON reply and -1 carries the error text.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String result = msg.obj.toString();
			switch(msg.what) {
				case 0:  //请求成功
					dialog.dismissProgressDialog();
					LogUtil.e("XY", result);
					Gson gson = new Gson();
					ProjectBindBean pb = gson.fromJson(result, ProjectBindBean.class);
					// Result "1" means the join succeeded. History is cleared before loading the
					// returned URL, so earlier pages are dropped from the WebView's back list. Any
					// other result shows the server's message instead.
					if("1".equals(pb.getResult())) {
						ToastAlone.show(getActivity(), "欢迎加入新项目");
						projectUrl = pb.getUrl();
						webView.clearHistory();
						webView.loadUrl(projectUrl);
						tvEmpty.setVisibility(View.GONE);
					} else {
						ToastAlone.show(getActivity(), pb.getMessage());
					}
					break;
				case -1:
					dialog.dismissProgressDialog();
					
					ToastAlone.show(getActivity(), "请求数据失败");
					LogUtil.e("XY", "error:"+result);
					break;
			}
		}
	};
	
	/**
	 * Called on the worker thread started in post. It only wraps the string in a Message, so that
	 * mHandler does all UI work.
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
}

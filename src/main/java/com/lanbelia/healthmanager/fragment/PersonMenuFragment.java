/*
 * Shows the signed-in member's profile menu. On creation it asks the web service for patient info
 * by the global account id on a worker thread. The callback hands the reply through a Handler to
 * the UI thread, where Gson parses it into memberInfo and setContent fills in the name,
 * completeness, unread count, care team, project, risk row and photo. Click listeners send most
 * entries to the host PersonIndexActivity's menuClick with the shared arguments bundle, and start
 * the other screens directly. onFreshData repeats the same request.
 */
package com.lanbelia.healthmanager.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanbelia.android.utils.LogUtil;
import com.lanbelia.android.utils.SPUtil;
import com.lanbelia.android.utils.ToastAlone;
import com.lanbelia.healthmanager.HMApplication;
import com.lanbelia.healthmanager.HMBaseFragment;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.activity.ClockActivity;
import com.lanbelia.healthmanager.activity.ImprovingPersonalInfoActivity;
import com.lanbelia.healthmanager.activity.MessageActivity1;
import com.lanbelia.healthmanager.activity.PersonIndexActivity;
import com.lanbelia.healthmanager.activity.PersonIndexActivity.MenuEnum;
import com.lanbelia.healthmanager.activity.RelationListActivity;
import com.lanbelia.healthmanager.bean.HMBasicBean;
import com.lanbelia.healthmanager.bean.MemberInfoBean;
import com.lanbelia.healthmanager.net.WSDLRunnable;
import com.lanbelia.healthmanager.net.WebServiceUtil;
import com.lanbelia.healthmanager.net.WebServiceUtil.WSDLResultBack;
import com.lanbelia.healthmanager.view.MaskImage;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.lang.reflect.Type;
import java.util.Date;

public class PersonMenuFragment extends HMBaseFragment {
	private static final String TAG = "PersonMenuFragment";
	private MaskImage imavPersonPicture;
	private ImageButton ibtnSetting;
	private ImageButton ibtnMessage;
	private View vJKSJ;
	private View vJKMB;
	private View vJKQS;
	private View vJKYB;
	private View vXDJY;
	private View vJKZS;
	private Button btnCallPhone;
	private Button btnRelationAccount;
	private Button btnJoinProject;
	private Button btnClock;
	JKSJ_1Fragment jkf;

	private PersonIndexActivity personIndexActivity;
	private TextView tvProjectName;
	private TextView tvUserName;
	private TextView tvIntegrity;
	private TextView tv_msg_num;
	private TextView tvMyDoctorName;
	private TextView tvHospitalName;
	private TextView tvHealthButlerName;
	/**
	 * Bundle passed to every menuClick call, not only the project ones; it stays null until a
	 * project click finds a non-null URL, and after that it keeps the last bundle built.
	 */
	private Bundle arguments;
	/**
	 * Copied once in onCreate, so a global id set later is seen only by a new fragment instance;
	 * null means no request is ever sent.
	 */
	private String accountId;
	private Button btnMessage;
	private TextView tv_fx;
	String fxContent="";
	String fxColor="";
	private LinearLayout l_risk;

	public void onAttach(Activity activity) {
		// The cast throws ClassCastException if the fragment is attached to any other activity, so
		// it may only be hosted by PersonIndexActivity.
		personIndexActivity = (PersonIndexActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		jkf=	new JKSJ_1Fragment();
		// 从全局中取出accountId
		accountId = HMApplication.accountId;
		// Without an id nothing is fetched and memberInfo stays the empty bean built at its
		// declaration.
		if (accountId != null) {
			LogUtil.e(TAG, accountId);
			WebServiceUtil wUtil = new WebServiceUtil();
			wUtil.addParam("accountId", accountId);
			post(wUtil);
		}
	}

	/**
	 * Writes to the views looked up in initView, so it must not run before initView has assigned
	 * them.
	 */
	private void setContent() {
		if (memberInfo != null) {

			String account;
			// 设置人员姓名
			if (memberInfo.getMemberName() == null
					|| memberInfo.getMemberName().equals("")) {
				// An empty or missing member name falls back to the account name saved in shared
				// preferences, and then to an empty string.
				account = SPUtil.getInstance().getString("account_name", "");
			} else {
				account = memberInfo.getMemberName();
			}
			tvUserName.setText(account);

			// String concatenation turns a completion of "80" into "资料完整度：80%"; a null value shows
			// as "null%".
			tvIntegrity.setText("资料完整度：" + memberInfo.getInfoCompletion() + "%");

			String num = memberInfo.getUnReadNum();

			if (num == null) {
				tv_msg_num.setText("0");
			} else {

				tv_msg_num.setText(num);
			}

			// 个人主治医生
			tvMyDoctorName.setText("医生：" + memberInfo.getDoctor());
			// 医院
			tvHospitalName.setText(memberInfo.getHospital());

			// 健康管家
			tvHealthButlerName.setText("健康管家：" + memberInfo.getHealthManage());

			// 参加项目
			if (memberInfo.getProjectName() == null
					|| memberInfo.getProjectName().equals("")) {
				tvProjectName.setText("点此输入项目邀请码");
			} else {
				tvProjectName.setText("项目：" + memberInfo.getProjectName());
			}

			// 发送短信
			if (memberInfo.getHealthManageId() == null
					|| memberInfo.getHealthManageId().equals("")) {
				btnMessage.setVisibility(View.INVISIBLE);
			} else {
				btnMessage.setVisibility(View.VISIBLE);
			}
			// 拨打电话
			if (memberInfo.getHeadManage_mobile() == null
					|| memberInfo.getHeadManage_mobile().equals("")) {
				btnCallPhone.setVisibility(View.INVISIBLE);
			} else {
				btnCallPhone.setVisibility(View.VISIBLE);
			}
			//健康风险
			// A record without a risk value hides the row, as an empty value does.
			if(memberInfo.getHealthDanger() == null || (!memberInfo.getHealthDanger().trim().equals("")||memberInfo.getHealthDanger().trim()!=null||memberInfo.getHealthDanger().trim().length()!=0)){
				try {
					String healthDanger = memberInfo.getHealthDanger();
					if(!TextUtils.isEmpty(healthDanger)&&healthDanger.contains(";")){
						// "High;red" splits to ["High","red"], so it shows "High" in red; "High;"
						// splits to just ["High"], so strs[1] throws, the catch below swallows it,
						// and the text keeps its previous colour.
						String[] strs = healthDanger.split(";");
						tv_fx.setText(strs[0]);
						if(strs[1].equals("")||strs[1]==null||strs[1].length()==0){
							tv_fx.setTextColor(getActivity().getResources().getColor(R.color.black));
						}
						if(strs[1].equals("red")){
							tv_fx.setTextColor(getActivity().getResources().getColor(R.color.color_red));
						}
						if(strs[1].equals("green")){
							tv_fx.setTextColor(getActivity().getResources().getColor(R.color.color_green));
						}
						if(strs[1].equals("yellow")){
							tv_fx.setTextColor(getActivity().getResources().getColor(R.color.color_yellow));
						}
					}else{
						l_risk.setVisibility(View.GONE);
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (ArrayIndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
			// 个人头像
			String photo = memberInfo.getPhoto()+"?time="+new Date().getTime();
			if (photo != null && photo.trim().length() != 0) {
				// The timestamped URI is also published globally for other screens to reuse.
				HMApplication.accountPhoto=photo;
				imageLoader.loadImage(photo, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						imavPersonPicture.setImageResource(R.drawable.photo_default);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						imavPersonPicture.setImageBitmap(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
			}
		}
	}

	private void post(WebServiceUtil wUtil) {
		// Each call starts its own thread, so overlapping refreshes can finish in any order;
		// whichever reply reaches the handler last overwrites memberInfo.
		new Thread(new WSDLRunnable(wUtil, "getPatientInfo", callBack)).start();
	}

	@Override
	protected void initView() {		
		// getView() is non-null only after onCreateView has returned the inflated layout, so
		// initView depends on that lifecycle order.
		imavPersonPicture = (MaskImage) getView().findViewById(
				R.id.imavPersonPicture);
		ibtnSetting = (ImageButton) getView().findViewById(R.id.ibtnSetting);
		ibtnMessage = (ImageButton) getView().findViewById(R.id.ibtnMessage);
		vJKSJ = getView().findViewById(R.id.vJKSJ);
		vJKMB = getView().findViewById(R.id.vJKMB);
		vJKQS = getView().findViewById(R.id.vJKQS);
		vJKYB = getView().findViewById(R.id.vJKYB);
		vXDJY = getView().findViewById(R.id.vXDJY);
		vJKZS = getView().findViewById(R.id.vJKZS);
		btnCallPhone = (Button) getView().findViewById(R.id.btnCallPhone);
		btnRelationAccount = (Button) getView().findViewById(
				R.id.btnRelativesAccount);
		btnJoinProject = (Button) getView().findViewById(R.id.btnJoinProject);
		btnClock = (Button) getView().findViewById(R.id.btnCustomAlarmClock);
		tvProjectName = (TextView) getView().findViewById(R.id.tvProjectName);
		tvUserName = (TextView) getView().findViewById(R.id.tv_username);
		tvIntegrity = (TextView) getView().findViewById(R.id.tv_integrity);
		tv_msg_num = (TextView) getView().findViewById(R.id.tv_msg_num);
		tvMyDoctorName = (TextView) getView().findViewById(R.id.tvMyDoctorName);
		tvHospitalName = (TextView) getView().findViewById(R.id.tvHospitalName);
		tvHealthButlerName = (TextView) getView().findViewById(
				R.id.tvHealthButlerName);
		tv_fx = (TextView) getView().findViewById(R.id.fx_content);
		btnMessage = (Button) getView().findViewById(R.id.btnMessage);
		l_risk = (LinearLayout) getView().findViewById(R.id.btn_risk);
		}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		ibtnSetting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				personIndexActivity.menuClick(MenuEnum.SETTING, arguments);
			}
		});
		imavPersonPicture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				personIndexActivity.menuClick(MenuEnum.USER, arguments);
			}
		});
		vJKSJ.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Calls sjReflesh on the instance made in onCreate before asking the host to
				// switch to the JKSJ_1 entry.
				jkf.sjReflesh();
				personIndexActivity.menuClick(MenuEnum.JKSJ_1, arguments);
			}
		});
		vJKMB.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				personIndexActivity.menuClick(MenuEnum.JKMB_2, arguments);
			}
		});
		vJKQS.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				personIndexActivity.menuClick(MenuEnum.JKSQ_3, arguments);
			}
		});
		vJKYB.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				personIndexActivity.menuClick(MenuEnum.JKYB_4, arguments);
			}
		});
		vXDJY.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				personIndexActivity.menuClick(MenuEnum.XDJY_5, arguments);
			}
		});
		vJKZS.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				personIndexActivity.menuClick(MenuEnum.JKZS_6, arguments);
			}
		});
		
		l_risk.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The risk row opens the same JKYB_4 entry as the vJKYB item.
				personIndexActivity.menuClick(MenuEnum.JKYB_4, arguments);
			}
		});

		ibtnMessage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				jkf.newsReflesh();
				personIndexActivity.menuClick(MenuEnum.MESSAGE, arguments);
			}
		});

		// 发送短信
		btnMessage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						MessageActivity1.class);
				// The button is visible only when the health-manage id was non-empty at the last
				// setContent, so the extra is normally set.
				intent.putExtra("butlerId", memberInfo.getHealthManageId());
				startActivity(intent);
			}
		});
		// 拨打电话
		btnCallPhone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = memberInfo.getHeadManage_mobile();
				if (phone != null) {
					Intent intent = new Intent();
					// ACTION_VIEW with a tel: URI opens the dialer with the number filled in
					// rather than placing the call.
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("tel:" + phone));
					startActivity(intent);
				} else {
					// Shows a toast with empty text and leaves without starting anything.
					ToastAlone.show(getActivity(), "");
					return;
				}

			}
		});

		// 亲友关联
		btnRelationAccount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), RelationListActivity.class);
				startActivity(intent);

			}
		});

		// 参加项目
		btnJoinProject.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String projectUrl = memberInfo.getProjectDescriptionUrl();
				String projectId = memberInfo.getProjectId();
				if (projectUrl != null) {
					// A fresh bundle replaces the shared one; when the URL is null, the earlier
					// bundle, or null, is passed on unchanged.
					arguments = new Bundle();
					arguments.putString("projectUrl", projectUrl);
					arguments.putString("projectId", projectId);
					// Only the join button asks the project page to show its dialog; the
					// project-name link below leaves showDialog out.
					arguments.putBoolean("showDialog", true);
				}
				personIndexActivity.menuClick(MenuEnum.ProjectDescription,
						arguments);
			}
		});

		// 自定义闹钟
		btnClock.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ClockActivity.class);
				startActivity(intent);

			}
		});

		// 参加项目
		tvProjectName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String projectUrl = memberInfo.getProjectDescriptionUrl();
				String projectId = memberInfo.getProjectId();
				if (projectUrl != null) {
					arguments = new Bundle();
					arguments.putString("projectUrl", projectUrl);
					arguments.putString("projectId", projectId);
				}
				personIndexActivity.menuClick(MenuEnum.ProjectDescription,
						arguments);
			}
		});

		// 完善资料
		tvIntegrity.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// A completion of "80" becomes progress 80; null or non-numeric text throws,
					// and the catch shows the server-data error toast instead of opening the
					// screen.
					int progress = Integer.parseInt(memberInfo
							.getInfoCompletion());
					Intent intent = new Intent(mContext,
							ImprovingPersonalInfoActivity.class);
					intent.putExtra("progress", progress);
					intent.putExtra("enterParam", "1");
					startActivity(intent);
				} catch (Exception e) {
					ToastAlone.show(mContext, "服务器返回完善资料度错误");
				}

			}
		});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fr_person_menu, container, false);
	}

	@Override
	public void onClick(View v) {
		// The switch has only a default branch, so clicks routed here do nothing; every real
		// handler is registered in setListener.
		switch (v.getId()) {
		default:
			break;
		}
	}

	// 返回数据后
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// msg.obj holds the raw reply on success (what 0) or the error text on failure (what
			// -1), as posted by the callback below.
			String result = msg.obj.toString();
			switch (msg.what) {
			case 0:

				LogUtil.e(TAG, result);
				Type type = new TypeToken<HMBasicBean<MemberInfoBean>>() {
				}.getType();
				// The reply is expected to be JSON wrapping a list of MemberInfoBean; result "0"
				// means failure, and "1" with data means success.
				HMBasicBean<MemberInfoBean> bean = new Gson().fromJson(result, type);
				LogUtil.e(TAG, bean.toString());
				if ("0".equals(bean.getResult())) {
					ToastAlone.show(personIndexActivity, "个人信息获取失败");
					return;
				} else if ("1".equals(bean.getResult()) && bean.getData() != null) {
					// memberInfo stays empty until the first successful response; the click
					// handlers then take their no-project and no-phone paths.
					memberInfo = bean.getData().get(0);
					setContent();
				}
				break;
			case -1:
				// On failure, the progress dialog is dismissed before the toast; the success
				// branch does not dismiss it.
				dialog.dismissProgressDialog();
				ToastAlone.show(personIndexActivity, "请求失败，请稍后再试");
				LogUtil.e(TAG, result);
				break;

			}
		}
	};
	/**
	 * Starts as an empty bean so the click handlers can call its getters before any reply arrives.
	 */
	private MemberInfoBean memberInfo = new MemberInfoBean();
	/**
	 * Runs on the WSDLRunnable worker thread, so it only posts messages and leaves all view work
	 * to mHandler on the thread that owns it.
	 */
	private WSDLResultBack callBack = new WSDLResultBack() {

		@Override
		public void onSeccess(String result) {
			// 数据返回给handler
			Message msg = mHandler.obtainMessage(0, result);
			// handler数据发送
			mHandler.sendMessage(msg);
		}

		@Override
		public void onError(String error) {
			Message msg = mHandler.obtainMessage(-1, error);
			mHandler.sendMessage(msg);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Sends the same getPatientInfo request as onCreate, with the id captured there; the reply
	 * goes through mHandler and setContent again.
	 */
	public void onFreshData() {
		if (accountId != null) {
			LogUtil.e(TAG, accountId);
			WebServiceUtil wUtil = new WebServiceUtil();
			wUtil.addParam("accountId", accountId);
			post(wUtil);
		}
	}
}

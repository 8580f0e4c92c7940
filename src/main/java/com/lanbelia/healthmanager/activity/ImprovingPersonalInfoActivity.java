/*
 * Shows a fixed personal-health questionnaire, fills it with the member's saved answers from a web
 * service, and sends the edited answers back. getQuestion fetches the answers on a background
 * thread, and the reply reaches mHandler, which calls setContent. In setContent, getShowQuestion
 * defines the questions, setQuestion merges the server answers into them, and questionData
 * flattens them into the questions list that is serialized to JSON on submit. Item views report
 * edits through qCallBack, which replaces entries in that list by id and moves the progress bar.
 * isPost is raised before each request and lowered in every handler branch for the four results,
 * so a submit made meanwhile does nothing.
 */
package com.lanbelia.healthmanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanbelia.android.utils.LogUtil;
import com.lanbelia.android.utils.ToastAlone;
import com.lanbelia.healthmanager.HMApplication;
import com.lanbelia.healthmanager.HMBaseActivity;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.bean.HMBasicBean;
import com.lanbelia.healthmanager.bean.MessageBean;
import com.lanbelia.healthmanager.bean.PersonInfoBean;
import com.lanbelia.healthmanager.bean.PersonInfoChooseItemBean;
import com.lanbelia.healthmanager.bean.QuestionBean;
import com.lanbelia.healthmanager.bean.QuestionBean1;
import com.lanbelia.healthmanager.interfaces.QuestionCallBack;
import com.lanbelia.healthmanager.net.WSDLRunnable;
import com.lanbelia.healthmanager.net.WebServiceUtil;
import com.lanbelia.healthmanager.utils.TimeUtil;
import com.lanbelia.healthmanager.view.PersonInfoItemView;
import com.lanbelia.healthmanager.view.ProgressView;
import com.lanbelia.healthmanager.view.TitleLayoutNew;

import java.util.ArrayList;
import java.util.List;

/**
 *  完善个人信息页面
 */
public class ImprovingPersonalInfoActivity extends HMBaseActivity{
	/**
	 * Vertical container that receives one PersonInfoItemView per top-level question, followed by
	 * the Done button.
	 */
	private LinearLayout llAllQA;
	private static final String TAG = "ImprovingPersonalInfoActivity";
	private TitleLayoutNew titleLayout;
	private ProgressView progressView;
	private TextView tvProgress;
	/**
	 * Message codes for the question fetch. The save request uses 0 and -1, so all four results
	 * can share mHandler without clashing.
	 */
	private final int MSG_ERROR_GET=1;
	private final int MSG_SUCCESS_GET=2;
	
	/**
	 * Flat list sent on submit: one QuestionBean per question, with each sub-question placed right
	 * after its parent; type 0 holds a choice index and type 1 holds text. The submit checks read
	 * fixed positions here: index 3 is question id 4 (birth date) and index 15 is id 16 (email).
	 * This only holds while getShowQuestion keeps its current order and nesting.
	 */
	private List<QuestionBean> questions;
	/**
	 * Saved answers from the fetch. Their question ids arrive as strings and are parsed to int
	 * when matched in setQuestion.
	 */
	private List<QuestionBean1> questions1;
	/**
	 * Display tree from getShowQuestion after the server answers have been merged into it;
	 * questionData walks it to build questions.
	 */
	private List<PersonInfoBean> questions2;
	
	/**
	 * 为true时提交成功后关闭页面
	 * 为false时提交成功后跳转到个人主页
	 */
	private boolean enterFlag=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ac_improving_personal_infor);
		super.onCreate(savedInstanceState);
		// Created here, before any fetch result can arrive, because questionData only appends to
		// this list.
		questions=new ArrayList<QuestionBean>();
		// "1" closes the page after a successful save. "0", or any other value, leaves enterFlag
		// false, so a successful save opens PersonIndexActivity.
		if(getIntent().getStringExtra("enterParam").equals("1")){
			enterFlag=true;
		}
		if(getIntent().getStringExtra("enterParam").equals("0")){
			enterFlag=false;
		}
	}
	
	@Override
	protected void initView() {
		llAllQA=(LinearLayout)findViewById(R.id.llAllQA);
		titleLayout=(TitleLayoutNew)findViewById(R.id.titleLayout);
		progressView=(ProgressView)findViewById(R.id.progressView);
		tvProgress=(TextView)findViewById(R.id.tv_pro);
	}

	private boolean isPost=false;
	@Override
	protected void initData() {
		// Defaults to 0 when the caller passes no progress.
		int progress=getIntent().getIntExtra("progress", 0);
		// A passed value of 96 is shown as full, much as proRefresh lifts 93 straight to 100.
		if(progress==96){
			progress=100;
		}
		setProProgress(progress);
		// No fetch is started while another request is still marked as running.
		if(isPost==false)
		{
			getQuestion();
		}
	}
	
	/**
	 * Runs once, after a successful fetch, on the handler's thread. Server answers are merged
	 * before the views are built, so each view starts with its saved answer. questionData runs
	 * after the merge, so questions starts with the same answers the views show.
	 */
	private void setContent(){
		ArrayList<PersonInfoBean> temp=getShowQuestion();
		questions2=setQuestion(temp,questions1);
		// One view per top-level question. Sub-questions travel inside aShowData, and no separate
		// view is created for them here.
		for(PersonInfoBean aShowData:questions2){
			PersonInfoItemView v=new PersonInfoItemView(mContext,aShowData.type);
			llAllQA.addView(v);
			// qCallBack receives every later edit made in this item.
			v.setQuestionCallBack(qCallBack);
			v.setShowData(aShowData);
		}
		
		//设置一开始就已经有的答案！
		questionData();
		
		// Added last, so the button sits below all the questions.
		Button btnDone=new Button(this);
		btnDone.setBackgroundResource(R.drawable.hm_register_bg_selector);
		btnDone.setText("完　　　成");
		btnDone.setTextColor(getResources().getColor(R.color.hm_register_textcolor_selector));
		LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
		        LinearLayout.LayoutParams.WRAP_CONTENT);
		// LayoutParams margins are in pixels: 15 above and 15 below.
		lllp.setMargins(0, 15, 0,15);
		lllp.gravity=Gravity.CENTER_VERTICAL;
		llAllQA.addView(btnDone, lllp);
		btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moving focus onto the tapped button takes it away from any text field before the
				// answers are checked.
				v.requestFocus();
				v.requestFocusFromTouch();
				if(isPost==false)
				{
					// Both fields may be left empty. A non-empty birth date (index 3) must pass
					// TimeUtil.comPareDate, and a non-empty email (index 15) must match the
					// pattern before anything is sent.
					if(questions.get(3).getQuestionContent().toString().equals("")||questions.get(3).getQuestionContent().toString().length()==0){
						if(questions.get(15).getQuestionContent().toString().equals("")||questions.get(15).getQuestionContent().toString().length()==0){
							String data=new Gson().toJson(questions);
							post(data);
						}else{
							if(questions.get(15).getQuestionContent().toString().matches("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}")&&questions.get(15).getQuestionContent().toString().length()>0){
								String data=new Gson().toJson(questions);
								post(data);
							}else{
								ToastAlone.show(mContext, "邮件格式错误！");
							}
						}
					}else{
						// When comPareDate returns false, the future-date toast is shown and
						// nothing is posted.
						if(TimeUtil.comPareDate(questions.get(3).getQuestionContent().toString())){
							if(questions.get(15).getQuestionContent().toString().equals("")||questions.get(15).getQuestionContent().toString().length()==0){
								String data=new Gson().toJson(questions);
								post(data);
							}else{
								if(questions.get(15).getQuestionContent().toString().matches("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}")&&questions.get(15).getQuestionContent().toString().length()>0){
									String data=new Gson().toJson(questions);
									post(data);
								}else{
									ToastAlone.show(mContext, "邮件格式错误！");
								}
							}
						}else{
							ToastAlone.show(mContext, "生日不能为未来日期！");
						}
					}
				}
			}
		});
	}
	
	/**
	 * Sends the whole questions JSON under memberId with the current account id; the reply comes
	 * back through callBack as message 0 or -1. isPost is raised first, so a second tap cannot
	 * send again until the handler clears it.
	 */
	private void post(String data){
		isPost=true;
		dialog.showProgressDialog();
		String account=HMApplication.accountId;
		WebServiceUtil wUtil=new WebServiceUtil();
		wUtil.addParam("memberId", account);
		wUtil.addParam("data", data);
		new Thread(new WSDLRunnable(wUtil,"questionSave",callBack)).start();
	}
	
	/**
	 * Asks the service for the member's stored answers under the parameter key "memberid". The
	 * reply comes back through callBackQuestion as MSG_SUCCESS_GET or MSG_ERROR_GET.
	 */
	private void getQuestion(){
		isPost=true;
		dialog.showProgressDialog();
		String account=HMApplication.accountId;
		WebServiceUtil wUtil=new WebServiceUtil();
		wUtil.addParam("memberid", account);
		new Thread(new WSDLRunnable(wUtil, "getQuestion", callBackQuestion)).start();
	}

	@Override
	protected void setListener() {
		titleLayout.onClickCallback(mContext);
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onLeftFunc() {
		// Leaves without saving; unsent edits are lost.
		finish();
	}

	@Override
	public void onTextFunc() {
		// Title-bar text action. It runs the same checks and submit as the Done button in
		// setContent, so a change to one set of checks must be made in both places.
		if(isPost==false)
		{
			if(questions.get(3).getQuestionContent().toString().equals("")||questions.get(3).getQuestionContent().toString().length()==0){
				if(questions.get(15).getQuestionContent().toString().equals("")||questions.get(15).getQuestionContent().toString().length()==0){
					String data=new Gson().toJson(questions);
					post(data);
				}else{
					if(questions.get(15).getQuestionContent().toString().matches("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}")&&questions.get(15).getQuestionContent().toString().length()>0){
						String data=new Gson().toJson(questions);
						post(data);
					}else{
						ToastAlone.show(mContext, "邮件格式错误！");
					}
				}
			}else{
				if(TimeUtil.comPareDate(questions.get(3).getQuestionContent().toString())){
					if(questions.get(15).getQuestionContent().toString().equals("")||questions.get(15).getQuestionContent().toString().length()==0){
						String data=new Gson().toJson(questions);
						post(data);
					}else{
						if(questions.get(15).getQuestionContent().toString().matches("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}")&&questions.get(15).getQuestionContent().toString().length()>0){
							String data=new Gson().toJson(questions);
							post(data);
						}else{
							ToastAlone.show(mContext, "邮件格式错误！");
						}
					}
				}else{
					ToastAlone.show(mContext, "生日不能为未来日期！");
				}
			}
		}
	}

	/**
	 * Only forwards the raw reply string to mHandler, so parsing and UI work happen on the
	 * handler's thread and not on the request thread.
	 */
	private WebServiceUtil.WSDLResultBack callBack=new WebServiceUtil.WSDLResultBack() {
		@Override
		public void onSeccess(String result) {
			Message msg=mHandler.obtainMessage(0, result);
			mHandler.sendMessage(msg);
		}

		@Override
		public void onError(String error) {
			Message msg=mHandler.obtainMessage(-1, error);
			mHandler.sendMessage(msg);
		}
	};
	
	/**
	 * Same forwarding as callBack, but it tags fetch results with MSG_SUCCESS_GET or
	 * MSG_ERROR_GET.
	 */
	private WebServiceUtil.WSDLResultBack callBackQuestion=new WebServiceUtil.WSDLResultBack() {
		@Override
		public void onSeccess(String result) {
			Message msg=mHandler.obtainMessage(MSG_SUCCESS_GET, result);
			mHandler.sendMessage(msg);
		}

		@Override
		public void onError(String error) {
			Message msg=mHandler.obtainMessage(MSG_ERROR_GET, error);
			mHandler.sendMessage(msg);
		}
	};
	
	
	/**
	 * Built with no Looper argument, so it binds to the thread that creates the activity, which is
	 * the main thread; this lets every branch touch views.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_ERROR_GET:
				isPost=false;
				dialog.dismissProgressDialog();
				String error=msg.obj.toString();
				LogUtil.e(TAG, error);
				ToastAlone.show(mContext, "获取问题列表失败"); 
				break;
			case MSG_SUCCESS_GET:
				isPost=false;
				String result=msg.obj.toString();
				LogUtil.e(TAG, result);
				Gson gson=new Gson();
				// A TypeToken is needed because the generic type is erased at runtime. Without it,
				// Gson could not build the data items as QuestionBean1.
				HMBasicBean<QuestionBean1> hbQb=gson.fromJson(result, new TypeToken<HMBasicBean<QuestionBean1>>(){}.getType());
				// Only a result of "1" counts as success. Any other value shows the failure toast
				// and builds no questionnaire.
				if("1".equals(hbQb.getResult())){
					questions1=hbQb.getData();
					setContent();
					// The dialog is dismissed only after setContent has added every view.
					dialog.dismissProgressDialog();
				}else{
					dialog.dismissProgressDialog();
					ToastAlone.show(mContext, "获取问题列表失败");
				}
				break;
			case 0:
				isPost=false;
				dialog.dismissProgressDialog();
				String str=msg.obj.toString();
				LogUtil.e(TAG, str);
				Gson  gs=new Gson();
				MessageBean mBean=gs.fromJson(str, MessageBean.class);
				// A save counts as successful only when the returned MessageBean result is "1".
				if("1".equals(mBean.getResult())){
					ToastAlone.show(mContext, "提交成功");
					if(enterFlag){
						LogUtil.i("XY", "执行关闭");
						finish();
					}else{
						LogUtil.i("XY", "执行打开");
						Intent intent=new Intent(ImprovingPersonalInfoActivity.this,PersonIndexActivity.class);
						// This page is not finished here, so it stays on the back stack under
						// PersonIndexActivity.
						startActivity(intent);
					}
				}else{
					ToastAlone.show(mContext,"提交失败");
				}
				break;
			case -1:
				isPost=false;
				dialog.dismissProgressDialog();
				ToastAlone.show(mContext, "提交失败");
				String strError=msg.obj.toString();
				LogUtil.e(TAG, "error:"+strError);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Called when an answer is given. 93 jumps straight to 100, which is the reverse of
	 * onTextChange dropping 100 to 93; any other value is advanced by progressView.refresh. The
	 * label is then rewritten from the view's own value.
	 */
	private void proRefresh(){
		if(progressView.getCurrentProgress()==93){
			progressView.setCurrentProgress(100);
		}else{
		progressView.refresh();
		}
		tvProgress.setText(progressView.getCurrentProgress()+"%");
	}
	/**
	 * The label reads the value back from progressView, so it shows whatever the view actually
	 * kept.
	 */
	private void setProProgress(int progress){
		progressView.setCurrentProgress(progress);
		tvProgress.setText(progressView.getCurrentProgress()+"%");
	}
	/**
	 * Receives edits from every item view. Each edit replaces the matching entry in questions by
	 * id, so the next submit sends the latest answers.
	 */
	private QuestionCallBack qCallBack=new QuestionCallBack() {
       @Override
       public void onChooseQuestion(int id,int choose,boolean isChoose){

    	   // Only a selection advances the progress; a call with isChoose false leaves it as it
    	   // is.
    	   if(isChoose){
    		   proRefresh();
    	   }
    	   //此处日志用于检查选中项index是否正确
    	   LogUtil.e(TAG, choose+"");
    	   /**
    	    * 这里用于对List的更新
    	    * 只是单选答案数据，传回对应选中的ListIndex
    	    * 这里对QA_2的更新过程用于给questions赋值！
		    */
    	   QuestionBean qb=new QuestionBean(id,String.valueOf(choose) , 0);
    	   // Type 0 marks a choice answer whose content is the option index as text, the same form
    	   // questionData produces.
    	   reSetQuestionBean(qb);
       }
       
       @Override
       public void onAskQuestion(int id,String question) {
    	   /**
    	    * 这里用于对List的更新
    	    * 传回对应问题填写的文本答案
    	    * 这里对QA_1的更新过程用于给questions赋值！
		    */
    	   QuestionBean qb=new QuestionBean(id, question, 1);
    	   // Type 1 marks free-text content, matching the QA_1 entries built in questionData.
    	   reSetQuestionBean(qb);
    	   
       }

    	@Override
    	public void onTextChange(int id, String str, boolean changed) {
    		LogUtil.e(TAG, "onTextChange");
    		// Filling a field advances the progress through proRefresh. Clearing one lowers it:
    		// 100 becomes 93 and 50 becomes 47, and filling again from 93 returns to 100.
    		if (changed) {
    			proRefresh();
    		} else {
    			int progress = progressView.getCurrentProgress();
    			if (progress == 100) {
    				progress = 93;
    			} else {
    				progress -= 3;
    			}
    			setProProgress(progress);
    		}
    	}
	};
	
	
	/**
	 * Appends to questions without clearing it, so it is meant to run once per fetch. A second run
	 * would add duplicate ids, and reSetQuestionBean updates only the first match.
	 */
	private void questionData(){
		for(PersonInfoBean personInfoBean: questions2){
			//对QA_2的更新过程用于给questions赋值！
			if(personInfoBean.type==PersonInfoItemView.Type.QA_2){
				QuestionBean bean=new QuestionBean();
				bean.setQuestionId(personInfoBean.id);
				bean.setQuestionType(0);
				// -1 marks an unanswered choice and is sent as an empty string, not "-1".
				if(personInfoBean.indexChoiceItem==-1){
					bean.setQuestionContent("");
				}else{
				bean.setQuestionContent(personInfoBean.indexChoiceItem+"");
				}
				questions.add(bean);
				// Sub-questions are appended right after their parent. This is what puts id 3 at
				// index 2 and id 4 at index 3, the position the birth-date check reads.
				if(personInfoBean.twoLevelQuestions!=null){
				for(PersonInfoBean personInfoBean1:personInfoBean.twoLevelQuestions){
					if(personInfoBean1.type==PersonInfoItemView.Type.QA_2){
						bean=new QuestionBean();
						bean.setQuestionId(personInfoBean1.id);
						bean.setQuestionType(0);

						if(personInfoBean1.indexChoiceItem==-1){
							bean.setQuestionContent("");
						}else{
						bean.setQuestionContent(personInfoBean1.indexChoiceItem+"");
						}
						questions.add(bean);
					}else{
						// A text sub-question, such as years of smoking, is stored as type 1 with
						// its text answer.
						QuestionBean bean1=new QuestionBean();
						bean1.setQuestionId(personInfoBean1.id);
						bean1.setQuestionType(1);
						bean1.setQuestionContent(personInfoBean1.answer);
						questions.add(bean1);
					}
				}
				}

			}else{
				//对QA_1的更新过程用于给questions赋值！
				QuestionBean bean=new QuestionBean();
				bean.setQuestionId(personInfoBean.id);
				bean.setQuestionType(1);
				bean.setQuestionContent(personInfoBean.answer);
				questions.add(bean);
			}
		}
	}
	
	
	/**
	 *   按问题id替换questions中对应的答案
	 */
	private void reSetQuestionBean(QuestionBean bean){
		// Matches by question id and replaces the whole entry in place, so the list keeps its
		// order. Ids not found in questions are ignored.
		for (QuestionBean questionBean : questions) {
			if(bean.getQuestionId()==questionBean.getQuestionId()){
				questions.set(questions.indexOf(questionBean), bean);
				break;
			}
		}
	}
	
	/**
	 * 将服务器返回的答案设置到要展示的问题中
	 */
	private List<PersonInfoBean> setQuestion(List<PersonInfoBean> pibs,List<QuestionBean1> qbs){
		// Compares every display question with every server answer and fills matches in place. The
		// returned list is the same object as pibs.
		for(PersonInfoBean personInfoBean:pibs){
			for (QuestionBean1 questionBean1 : qbs) {
				if(personInfoBean.id==Integer.parseInt(questionBean1.getQuestionId())){
					if(personInfoBean.type==PersonInfoItemView.Type.QA_1){
						personInfoBean.answer=questionBean1.getQuestionContent();
					}else if(personInfoBean.type==PersonInfoItemView.Type.QA_2){
						// The server content becomes an option index: "true" gives 1 and "false"
						// gives 0, case ignored; "2" gives 2; null or blank gives -1.
						int index = -1;
						String content = questionBean1.getQuestionContent();
						if(content!=null&&content.trim().length()!=0){
							if("true".equalsIgnoreCase(content)){
								index = 1;
							}else if("false".equalsIgnoreCase(content)){
								index = 0;
							}else{
								try{
									index = Integer.parseInt(content);
								}
								catch(Exception e)
								{
									// Content that is not a number, such as "abc", is logged and
									// leaves index at -1, so the question shows as unanswered.
									LogUtil.e(TAG, e.toString());
								}
							}
						}else{
							index = -1;
						}
						
						//设置默认选中值
						personInfoBean.indexChoiceItem=index;
						//初始化选项
						personInfoBean.initChoice();
						
						List<PersonInfoBean> tq1=personInfoBean.twoLevelQuestions;
						List<QuestionBean1> tq2=questionBean1.getSubClass();
						// Recurses only when both the display side and the server side have
						// sub-questions; otherwise the sub-questions keep their defaults.
						if(tq1!=null&&tq2!=null){
							setQuestion(tq1, tq2);
						}

					}
				}
			}
		}
		return pibs;
	}
	/**
	 *   该方法用于提供展示那些问题的设置
	 * @return
	 */
	private ArrayList<PersonInfoBean> getShowQuestion(){
		// Builds the fixed question set with ids 1–39. Each id must be unique and equal to the
		// server's questionId, because answers are matched only by id. Each option's position in
		// its list is the value stored and sent, so reordering options changes the meaning of
		// saved answers.
		ArrayList<PersonInfoBean> temp=new ArrayList<PersonInfoBean>();
		PersonInfoBean bean=new PersonInfoBean(1, "请问怎么称呼您?", PersonInfoItemView.Type.QA_1);
		temp.add(bean);
		PersonInfoBean bean1=new PersonInfoBean(2, "您的性别是?",PersonInfoItemView.Type.QA_2,1);
		ArrayList<PersonInfoChooseItemBean> itemsGenders=new ArrayList<PersonInfoChooseItemBean>();
		//女是0
		itemsGenders.add(new PersonInfoChooseItemBean("女"));
		
		//男是1
		itemsGenders.add(new PersonInfoChooseItemBean("男"));
		bean1.multipleChoiceItems = itemsGenders;
		
		ArrayList<PersonInfoBean> twoQsGenders=new ArrayList<PersonInfoBean>();
		ArrayList<PersonInfoChooseItemBean> itemsChildbirth=new ArrayList<PersonInfoChooseItemBean>();
		//巨大胎儿分娩史:否 :0 ,是:1
		itemsChildbirth.add(new PersonInfoChooseItemBean("否"));
		itemsChildbirth.add(new PersonInfoChooseItemBean("是"));
		// Id 3 is nested under gender rather than listed at the top level, so it is flattened
		// right after id 2.
		PersonInfoBean beanTwoQ=new PersonInfoBean(3, "您是否有巨大的胎儿分娩史?（胎儿大于4公斤）", itemsChildbirth,PersonInfoItemView.Type.QA_2,1);
		twoQsGenders.add(beanTwoQ);
		bean1.twoLevelQuestions=twoQsGenders;
		temp.add(bean1);
		
		PersonInfoBean bean2=new PersonInfoBean(4, "您的出生日期?", PersonInfoItemView.Type.QA_1);
		temp.add(bean2);
		
		// Single choice only: the diagnosis is stored as one index, with 0 meaning none.
		PersonInfoBean bean3=new PersonInfoBean(5, "您曾经的诊断疾病是?", PersonInfoItemView.Type.QA_2,1);
		//选择诊断疾病时，只能单选。直接设置0为无
		ArrayList<PersonInfoChooseItemBean> itemsDisease=new ArrayList<PersonInfoChooseItemBean>();
		itemsDisease.add(new PersonInfoChooseItemBean("无"));
		itemsDisease.add(new PersonInfoChooseItemBean("糖尿病"));
		itemsDisease.add(new PersonInfoChooseItemBean("糖尿病合并"));
		itemsDisease.add(new PersonInfoChooseItemBean("高血压"));
		itemsDisease.add(new PersonInfoChooseItemBean("冠心病"));
		itemsDisease.add(new PersonInfoChooseItemBean("脑卒中"));
		bean3.multipleChoiceItems = itemsDisease;
		temp.add(bean3);
		
		PersonInfoBean bean4=new PersonInfoBean(6, "疾病诊断的日期?", PersonInfoItemView.Type.QA_1);
		temp.add(bean4);
		
		PersonInfoBean bean5=new PersonInfoBean(7, "糖尿病诊断的类型是?", PersonInfoItemView.Type.QA_2,1);
		ArrayList<PersonInfoChooseItemBean> itemsDiabetesType=new ArrayList<PersonInfoChooseItemBean>();
		itemsDiabetesType.add(new PersonInfoChooseItemBean("无"));
		itemsDiabetesType.add(new PersonInfoChooseItemBean("1型"));
		itemsDiabetesType.add(new PersonInfoChooseItemBean("2型"));
		itemsDiabetesType.add(new PersonInfoChooseItemBean("妊娠糖尿病"));
		bean5.multipleChoiceItems = itemsDiabetesType;
		temp.add(bean5);
		
		PersonInfoBean bean6=new PersonInfoBean(8, "您当前的治疗方案?", PersonInfoItemView.Type.QA_2,1);
		ArrayList<PersonInfoChooseItemBean> itemsSchemeType=new ArrayList<PersonInfoChooseItemBean>();
		itemsSchemeType.add(new PersonInfoChooseItemBean("单用口服药"));
		itemsSchemeType.add(new PersonInfoChooseItemBean("口服药联合"));
		itemsSchemeType.add(new PersonInfoChooseItemBean("口服药+胰岛素"));
		itemsSchemeType.add(new PersonInfoChooseItemBean("胰岛素"));
		itemsSchemeType.add(new PersonInfoChooseItemBean("GLP-1"));
		itemsSchemeType.add(new PersonInfoChooseItemBean("其他"));
		bean6.multipleChoiceItems = itemsSchemeType;
		temp.add(bean6);
		
		PersonInfoBean bean7=new PersonInfoBean(9, "您所在的城市?", PersonInfoItemView.Type.QA_1);
		temp.add(bean7);
		
		PersonInfoBean bean8=new PersonInfoBean(10, "您就诊的医院?", PersonInfoItemView.Type.QA_1);
		temp.add(bean8);
		
		PersonInfoBean bean9=new PersonInfoBean(11, "就诊的科室?", PersonInfoItemView.Type.QA_2,1);
		ArrayList<PersonInfoChooseItemBean> itemsSectionType=new ArrayList<PersonInfoChooseItemBean>();
		itemsSectionType.add(new PersonInfoChooseItemBean("内分泌科室"));
		itemsSectionType.add(new PersonInfoChooseItemBean("其他科室"));
		bean9.multipleChoiceItems = itemsSectionType;
		temp.add(bean9);
		
		PersonInfoBean bean10=new PersonInfoBean(12, "您的国籍是?", PersonInfoItemView.Type.QA_2,1);
		ArrayList<PersonInfoChooseItemBean> itemsCountryType=new ArrayList<PersonInfoChooseItemBean>();
		itemsCountryType.add(new PersonInfoChooseItemBean("中国"));
		itemsCountryType.add(new PersonInfoChooseItemBean("其他国家"));
		bean10.multipleChoiceItems = itemsCountryType;
		temp.add(bean10);
		
		PersonInfoBean bean11=new PersonInfoBean(13, "您的民族是?", PersonInfoItemView.Type.QA_2,1);
		ArrayList<PersonInfoChooseItemBean> itemsRaceType=new ArrayList<PersonInfoChooseItemBean>();
		itemsRaceType.add(new PersonInfoChooseItemBean("汉族"));
		itemsRaceType.add(new PersonInfoChooseItemBean("其他名族"));
		bean11.multipleChoiceItems = itemsRaceType;
		temp.add(bean11);
		
		PersonInfoBean bean12=new PersonInfoBean(14, "您的婚姻状态是?", PersonInfoItemView.Type.QA_2,1);
		ArrayList<PersonInfoChooseItemBean> itemsMaritalStatus=new ArrayList<PersonInfoChooseItemBean>();
		itemsMaritalStatus.add(new PersonInfoChooseItemBean("已婚"));
		itemsMaritalStatus.add(new PersonInfoChooseItemBean("离婚"));
		itemsMaritalStatus.add(new PersonInfoChooseItemBean("未婚"));
		itemsMaritalStatus.add(new PersonInfoChooseItemBean("丧偶"));
		bean12.multipleChoiceItems = itemsMaritalStatus;
		temp.add(bean12);
		
		PersonInfoBean bean13=new PersonInfoBean(15, "您的固定电话?", PersonInfoItemView.Type.QA_1);
		temp.add(bean13);
		
		PersonInfoBean bean14=new PersonInfoBean(16, "您的邮件地址?", PersonInfoItemView.Type.QA_1);
		temp.add(bean14);
		
		PersonInfoBean bean15=new PersonInfoBean(17, "您的文化水平?", PersonInfoItemView.Type.QA_2,1);
		ArrayList<PersonInfoChooseItemBean> itemsCulturalLevel=new ArrayList<PersonInfoChooseItemBean>();
		itemsCulturalLevel.add(new PersonInfoChooseItemBean("小学"));
		itemsCulturalLevel.add(new PersonInfoChooseItemBean("初中"));
		itemsCulturalLevel.add(new PersonInfoChooseItemBean("高中"));
		itemsCulturalLevel.add(new PersonInfoChooseItemBean("大学"));
		itemsCulturalLevel.add(new PersonInfoChooseItemBean("硕士"));
		itemsCulturalLevel.add(new PersonInfoChooseItemBean("博士"));
		bean15.multipleChoiceItems = itemsCulturalLevel;
		temp.add(bean15);
		
		PersonInfoBean bean16=new PersonInfoBean(18, "您的保险类型?", PersonInfoItemView.Type.QA_2,1);
		ArrayList<PersonInfoChooseItemBean> itemsInsuranceType=new ArrayList<PersonInfoChooseItemBean>();
		itemsInsuranceType.add(new PersonInfoChooseItemBean("社保"));
		itemsInsuranceType.add(new PersonInfoChooseItemBean("新农合"));
		itemsInsuranceType.add(new PersonInfoChooseItemBean("商业保险"));
		itemsInsuranceType.add(new PersonInfoChooseItemBean("公费"));
		itemsInsuranceType.add(new PersonInfoChooseItemBean("自费"));
		itemsInsuranceType.add(new PersonInfoChooseItemBean("无"));
		bean16.multipleChoiceItems = itemsInsuranceType;
		temp.add(bean16);
		
		PersonInfoBean bean17=new PersonInfoBean(19, "您从事的职业是?", PersonInfoItemView.Type.QA_1);
		temp.add(bean17);
		
		PersonInfoBean bean18=new PersonInfoBean(20, "您的通信地址是?", PersonInfoItemView.Type.QA_1);
		temp.add(bean18);
		
		PersonInfoBean bean19=new PersonInfoBean(21, "您的通信地址的邮编是?", PersonInfoItemView.Type.QA_1);
		temp.add(bean19);
		
		PersonInfoBean bean20=new PersonInfoBean(22, "请提供一个和您生活在一起的联系人姓名?", PersonInfoItemView.Type.QA_1);
		temp.add(bean20);
		
		PersonInfoBean bean21=new PersonInfoBean(23, "联系人和您本人的关系是?", PersonInfoItemView.Type.QA_1);
		temp.add(bean21);
		
		PersonInfoBean bean22=new PersonInfoBean(24, "您是否吸烟?", PersonInfoItemView.Type.QA_2,1);
		ArrayList<PersonInfoChooseItemBean> itemsIsSmoke=new ArrayList<PersonInfoChooseItemBean>();
		itemsIsSmoke.add(new PersonInfoChooseItemBean("否"));
		itemsIsSmoke.add(new PersonInfoChooseItemBean("是"));
		bean22.multipleChoiceItems  = itemsIsSmoke;
		
		ArrayList<PersonInfoBean> twoQs=new ArrayList<PersonInfoBean>();
		// Smoking sub-questions 25 and 26 are text answers, flattened after id 24.
		PersonInfoBean beanTwoQ1=new PersonInfoBean(25, "您吸烟有多少年?", PersonInfoItemView.Type.QA_1,false);
		twoQs.add(beanTwoQ1);
		   
		PersonInfoBean beanTwoQ2=new PersonInfoBean(26, "您吸烟平均每天有多少支?", PersonInfoItemView.Type.QA_1,false);
		twoQs.add(beanTwoQ2);
		
		bean22.twoLevelQuestions=twoQs;
		temp.add(bean22);
		
		PersonInfoBean bean23=new PersonInfoBean(27, "您是否喝酒?", PersonInfoItemView.Type.QA_2,1);
		ArrayList<PersonInfoChooseItemBean> itemsIsDrink=new ArrayList<PersonInfoChooseItemBean>();
		itemsIsDrink.add(new PersonInfoChooseItemBean("否"));
		itemsIsDrink.add(new PersonInfoChooseItemBean("是"));
		bean23.multipleChoiceItems  = itemsIsDrink;
		
		ArrayList<PersonInfoBean> twoQsDrink=new ArrayList<PersonInfoBean>();
		PersonInfoBean beanTwoQ3=new PersonInfoBean(28, "您喝酒有多少年了?", PersonInfoItemView.Type.QA_1,false);
		twoQsDrink.add(beanTwoQ3);
		
		ArrayList<PersonInfoChooseItemBean> itemsDrinkWine=new ArrayList<PersonInfoChooseItemBean>();
		itemsDrinkWine.add(new PersonInfoChooseItemBean("白酒"));
		itemsDrinkWine.add(new PersonInfoChooseItemBean("啤酒"));
		itemsDrinkWine.add(new PersonInfoChooseItemBean("红酒"));
		itemsDrinkWine.add(new PersonInfoChooseItemBean("黄酒"));
		itemsDrinkWine.add(new PersonInfoChooseItemBean("其他"));
		// A choice sub-question inside the drinking group. Its option index is stored like a
		// top-level choice.
		PersonInfoBean beanTwoQ4=new PersonInfoBean(29, "您经常喝的是什么酒?", itemsDrinkWine, PersonInfoItemView.Type.QA_2,1);
		twoQsDrink.add(beanTwoQ4);
		
		PersonInfoBean beanTwoQ5=new PersonInfoBean(30, "您每天大概喝几两酒?", PersonInfoItemView.Type.QA_1,false);
		twoQsDrink.add(beanTwoQ5);
		
		bean23.twoLevelQuestions=twoQsDrink;
		temp.add(bean23);
		
		PersonInfoBean bean24=new PersonInfoBean(31, "您的家族中是否有糖尿病人?", PersonInfoItemView.Type.QA_2,1);
		ArrayList<PersonInfoChooseItemBean> itemsHaveDiabetesPerson=new ArrayList<PersonInfoChooseItemBean>();
		itemsHaveDiabetesPerson.add(new PersonInfoChooseItemBean("否"));
		itemsHaveDiabetesPerson.add(new PersonInfoChooseItemBean("是"));
		bean24.multipleChoiceItems  = itemsHaveDiabetesPerson;
		
		ArrayList<PersonInfoBean> twoQsRelationship=new ArrayList<PersonInfoBean>();
		
		ArrayList<PersonInfoChooseItemBean> itemsRelationship=new ArrayList<PersonInfoChooseItemBean>();
		itemsRelationship.add(new PersonInfoChooseItemBean("(外)祖父母"));
		itemsRelationship.add(new PersonInfoChooseItemBean("父母"));
		itemsRelationship.add(new PersonInfoChooseItemBean("兄弟 姐妹"));
		itemsRelationship.add(new PersonInfoChooseItemBean("子女"));
		itemsRelationship.add(new PersonInfoChooseItemBean("其他"));
		// The relationship answer is recorded only as a sub-question of id 31.
		PersonInfoBean beanTwoQ6=new PersonInfoBean(32, "糖尿病人和您的关系是?", itemsRelationship, PersonInfoItemView.Type.QA_2,1);
		twoQsRelationship.add(beanTwoQ6);
		
		bean24.twoLevelQuestions=twoQsRelationship;
		temp.add(bean24);
		
		PersonInfoBean bean25=new PersonInfoBean(33, "你的工作类型是?", PersonInfoItemView.Type.QA_2,1);
		ArrayList<PersonInfoChooseItemBean> itemsJobType=new ArrayList<PersonInfoChooseItemBean>();
		itemsJobType.add(new PersonInfoChooseItemBean("轻体力"));
		itemsJobType.add(new PersonInfoChooseItemBean("中体力"));
		itemsJobType.add(new PersonInfoChooseItemBean("重体力"));
		bean25.multipleChoiceItems  = itemsJobType;
		temp.add(bean25);
		
		PersonInfoBean bean26=new PersonInfoBean(34, "您日常运动大概每周多少次?", PersonInfoItemView.Type.QA_1);
		temp.add(bean26);
		
		PersonInfoBean bean27=new PersonInfoBean(35, "每次运动强度属于?", PersonInfoItemView.Type.QA_2,1);
		ArrayList<PersonInfoChooseItemBean> itemsExerciseIntensity=new ArrayList<PersonInfoChooseItemBean>();
		itemsExerciseIntensity.add(new PersonInfoChooseItemBean("轻"));
		itemsExerciseIntensity.add(new PersonInfoChooseItemBean("中"));
		itemsExerciseIntensity.add(new PersonInfoChooseItemBean("重"));
		bean27.multipleChoiceItems  = itemsExerciseIntensity;
		temp.add(bean27);
		
		PersonInfoBean bean28=new PersonInfoBean(36, "每次运动的时间大概多少分钟?", PersonInfoItemView.Type.QA_1);
		temp.add(bean28);
		
		PersonInfoBean bean29=new PersonInfoBean(37, "您的血型是?", PersonInfoItemView.Type.QA_2,1);
		ArrayList<PersonInfoChooseItemBean> itemsBloodType=new ArrayList<PersonInfoChooseItemBean>();
		itemsBloodType.add(new PersonInfoChooseItemBean("A"));
		itemsBloodType.add(new PersonInfoChooseItemBean("B"));
		itemsBloodType.add(new PersonInfoChooseItemBean("O"));
		itemsBloodType.add(new PersonInfoChooseItemBean("AB"));
		bean29.multipleChoiceItems  = itemsBloodType;
		temp.add(bean29);
		
		PersonInfoBean bean30=new PersonInfoBean(38, "您的身高是多少厘米?", PersonInfoItemView.Type.QA_1);
		temp.add(bean30);
		
		PersonInfoBean bean31=new PersonInfoBean(39, "您目前体重多少公斤?", PersonInfoItemView.Type.QA_1);
		temp.add(bean31);
		// The returned list is new on each call, and setQuestion then fills it with the saved
		// answers.
		return temp;
	}
	
	
}

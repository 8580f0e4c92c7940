/*
 * Lets the user enter one health reading for the event passed in the intent's "event" extra,
 * either as a single value or one value per attachment chosen in a spinner. initData loads the
 * event, unit, remark and current value and sets the input type. Save checks the entry and may
 * compare it with a target to build a goal message. It then posts the values to the
 * "postEventInfo" web service on a worker thread. The reply comes back to the main thread through
 * mHandler, which returns the updated event and message to the caller. The attachment list in data
 * is the same list eventBean holds, so edits to it change the bean.
 */
package com.lanbelia.healthmanager.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.SingleLineTransformationMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanbelia.android.utils.LogUtil;
import com.lanbelia.android.utils.PublicUtil;
import com.lanbelia.android.utils.ToastAlone;
import com.lanbelia.healthmanager.Constant;
import com.lanbelia.healthmanager.HMApplication;
import com.lanbelia.healthmanager.HMBaseActivity;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.bean.AttachmentBean;
import com.lanbelia.healthmanager.bean.EventBean;
import com.lanbelia.healthmanager.bean.MessageBean;
import com.lanbelia.healthmanager.net.WSDLRunnable;
import com.lanbelia.healthmanager.net.WebServiceUtil;
import com.lanbelia.healthmanager.utils.MTextUtils;
import com.lanbelia.healthmanager.utils.TimeUtil;
import com.lanbelia.healthmanager.view.TitleLayoutNew;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for editing one event's value; the result intent carries "eventBean", "eventMsg" and
 * "DialogFlag".
 */
public class PatientEditActivity extends HMBaseActivity implements View.OnClickListener{

	private static final String TAG="PatientEditActivity";
	private TitleLayoutNew titleLayout;
	private Spinner spinner;
	private TextView  tv_remark,btn_save;
	private EditText et_value;
	private ImageView btn_cancle;
	/**
	 * Date string from the "time" extra; it is converted by TimeUtil.getTime only when the save is
	 * posted.
	 */
	private String time;
	/**
	 * The event's attachment list, used as the spinner's backing list; each entry's value holds
	 * whatever was typed for it.
	 */
	private ArrayList<AttachmentBean> data;
	private boolean isHasAttachement;
	private TextView tv_unit;
	private int eventId;//目标Id
	/**
	 * Attachment whose value the edit box shows; the selection listener reads the old index to
	 * store the typed text before it changes.
	 */
	private int indexSpninner = 0;//Spinner选择第几个下标
	private EventBean eventBean;
	/**
	 * True while a save request is running, so a second save tap only shows a wait message.
	 */
	private boolean isPost;
	/**
	 * resultFlag, inputFlag and inputToastName are only ever set, never cleared here, so they keep
	 * their values until the activity ends.
	 */
	private boolean resultFlag = false;
	private boolean inputFlag = false;
	private String inputToastName = "";
	private int numFlag = 0;//0：收缩压 1：舒张压
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate; spinner, data and isHasAttachement, read just
		// below, are only assigned in initView and initData, so those must have run by the time
		// super.onCreate returns.
		setContentView(R.layout.ac_edittarget);
		super.onCreate(savedInstanceState);
		// The spinner is shown only when the event has attachments and more than one of them; with
		// a single attachment initData has already put its value in the edit box.
		if (data.size()>1 & isHasAttachement) {
			MySpinnerAdapter adapter = new MySpinnerAdapter(this,android.R.layout.simple_spinner_item,data);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapter, View view,
						int position, long id) {
						// Runs on every selection, including the first one the Spinner reports for
						// its initial item. The text typed so far is saved into the attachment at
						// the old index before the index moves. Example: typing 120 on item 0,
						// then picking item 1, stores "120" in item 0 and shows item 1's stored
						// value.
						String value = et_value.getText().toString();
						setEventBean(true, value);
						indexSpninner = position;
						value = data.get(position).getValue();
						et_value.setText(value);
						et_value.setSelection(value.length());
						// Positions 0 and 1 are read as systolic and diastolic by the
						// blood-pressure check on save.
						numFlag = position;
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
				
			});
		}
		else
		{
			spinner.setVisibility(View.GONE);
		}
	}

	/**
	 * With has true, writes the value into the current attachment and puts the whole list back on
	 * the bean; otherwise sets the bean's own value.
	 */
	private void setEventBean(boolean has,String value)
	{
		if(has == true)
		{
			AttachmentBean bean = data.get(indexSpninner);
			bean.setValue(value );
			data.set(indexSpninner, bean);
			eventBean.setAttachmentInfo(data);
		}
		else eventBean.setValue(value);
		
	}
	@Override
	protected void initView() {
		titleLayout = (TitleLayoutNew) findViewById(R.id.titleLayout);
		spinner = (Spinner) findViewById(R.id.spinner);
		tv_remark = (TextView) findViewById(R.id.tvRemark);
		btn_save = (TextView) findViewById(R.id.btn_save);
		btn_cancle = (ImageView) findViewById(R.id.btn_cancle);
		et_value = (EditText) findViewById(R.id.edit);
		tv_unit = (TextView) findViewById(R.id.tvUnit);
	}

	@Override
	protected void initData() {
		time = getIntent().getStringExtra("time");
		eventBean = getIntent().getParcelableExtra("event");
		if (!TextUtils.isEmpty(eventBean.getEventName())) {
			titleLayout.setTitleName(eventBean.getEventName());
		}
		// The unit field packs the unit and a remark around a '|'. "mmHg|note" gives unit "mmHg"
		// and remark "note"; the remark is taken only when there are exactly two parts, so "a|b|c"
		// yields unit "a" and no remark.
		String[] unitRemark = eventBean.getUnit().split("\\|");
		String unit = "";
		String remark = "";
		if (unitRemark.length>0) {
			unit = unitRemark[0];
		}
		if (2 == unitRemark.length) {
			remark = unitRemark[1];
		}
		if(!TextUtils.isEmpty(unit))
		tv_unit.setText(unit);
		if(!TextUtils.isEmpty(remark))
		tv_remark.setText(remark);
		// An attachment flag of 1 means per-attachment values; with attachments, the first entry's
		// value is shown first, which needs a non-empty list.
		isHasAttachement = eventBean.getIsHasAttachement()==1? true:false;//是否有属性
		eventId = eventBean.getEventId();
		data = eventBean.getAttachmentInfo();
		
		if(isHasAttachement==false)
			setValue(eventBean.getValue());
		else
			setValue(data.get(0).getValue());
		
		// Integer and decimal types get the numeric setup and string types the text setup; any
		// other type keeps the layout's input settings.
		if(eventBean.getDataType().equals("整数"))		
			setTypeNum();
		else if(eventBean.getDataType().equals("小数")){
			setTypeNum();
			et_value.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}
		else if(eventBean.getDataType().equals("字符串"))
			setTypeText();
		
	}

	/**
	 * Integers and decimals share this numeric setup; decimals then add the decimal point to the
	 * keyboard. The six-character filter also counts the decimal point, so "123.45" just fits.
	 */
	private void setTypeNum() {
		et_value.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		et_value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);//设置文本大小
		InputFilter[] filters={new InputFilter.LengthFilter(6)};//最多输入六位数字
		et_value.setFilters(filters);//过滤方式
		et_value.setTransformationMethod(SingleLineTransformationMethod.getInstance());//单行显示
	}
	/**
	 * Text entries get a smaller font and up to 50 characters.
	 */
	private void setTypeText() {
		et_value.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);//设置文本大小
		InputFilter[] filters={new InputFilter.LengthFilter(50)};//最多输入50位字符串
		et_value.setFilters(filters);//过滤方式
	}
	private void setValue(String value) {
		et_value.setText(value);
		// Puts the cursor after the last character so typing appends.
		et_value.setSelection(et_value.getText().toString().length());//将光标放到数字的尾巴
	}

	@Override
	protected void setListener() {
		titleLayout.onClickCallback(mContext);
		btn_save.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancle:
			finish();
			break;
		case R.id.btn_save:
			// The target compared below is the event's own target, or with attachments the target
			// of the attachment currently selected.
			String target = "";
			if(eventBean.getIsHasAttachement() == 0)
				target = eventBean.getTargetValue();
			else {
				target = eventBean.getAttachmentInfo().get(indexSpninner).getTargetValue();
			}
			String accountId = HMApplication.accountId;
			String value = et_value.getText().toString();
			String attInfo = "";
			String valueParam = "";
			int flag = 0;
			// Blocks the save when the target is set but is not a number. Example: target "abc"
			// gives 1 & 1 = 1 and stops; "7.0" gives 1 & 0 = 0; an empty target gives 0 and goes
			// on.
			flag = (TextUtils.isEmpty(target)== true ? 0 : 1) &( MTextUtils.isDecimal(target)== true ? 0 : 1);//目标值非空且不是小数时为1
			if(flag != 0)
			{
				ToastAlone.show(mContext, R.string.fault_service_type);
				break;
			}
			if(value.equals("")||value.length()==0)
			{
				ToastAlone.show(this, "请录入数据");break;
			}
			// Limit and goal checks run only when MTextUtils.isDecimal accepts the entry; other
			// entries skip straight to saving.
			if(MTextUtils.isDecimal(value))
			{
				// For events whose name ends in blood sugar, a reading above 30 is refused: 31.2
				// stops here, 30 passes.
				boolean isXueTang = eventBean.getEventName().endsWith("血糖");//是否为血糖
				if(Double.parseDouble(value)>30&&isXueTang)
				{
					ToastAlone.show(mContext, "血糖值超过上限，请修正");
					break;
				}
				// Blood sugar (event 1): at or below the selected attachment's target counts as
				// reached. Example: target 7.0 and reading 6.5 gives the reached message; an empty
				// target leaves the message unchanged.
				if(eventBean.getEventId()==1){//血糖
					resultFlag = true;
					for (int i = 0; i < eventBean.getAttachmentInfo().size(); i++) {
						//所选属性为空
						if(eventBean.getAttachmentInfo().get(indexSpninner).getTargetValue().equals(""))
                        {
                            
                        }
                        else
                        {
                        	if(Double.parseDouble(value)<=Double.parseDouble(target))
                            {
                        		inputFlag = true;
                                inputToastName="您的血糖已达到目标，继续保持。";
                            }
                            else
                            {
                            	inputFlag = true;
                            	inputToastName="您的血糖尚未达到目标，需继续加油。";
                            }
                        }
					}
				}
				// Blood pressure (event 2): numFlag picks the systolic or diastolic attachment,
				// and at or below its target counts as reached. Example: systolic target 130,
				// reading 128, reached.
				if(eventBean.getEventId()==2){//血压
					resultFlag = true;
					for (int i = 0; i < eventBean.getAttachmentInfo().size(); i++) {
						if(numFlag==0)	{////0：收缩压
							//属性0为空
							if(eventBean.getAttachmentInfo().get(0).getTargetValue().equals(""));
	                        else
	                        {
	                        	if(Double.parseDouble(value)<=Double.parseDouble(eventBean.getAttachmentInfo().get(0).getTargetValue()))
	                            {
	                        		inputFlag = true;
	                                inputToastName="您的血压已达到目标，继续保持。";
	                            }
	                            else
	                            {
	                            	inputFlag = true;
	                            	inputToastName="您的血压尚未达到目标，需继续加油。";
	                            }
	                        }
						}
						else if(numFlag == 1)//1：舒张压
						{
							//属性1为空
							if(eventBean.getAttachmentInfo().get(1).getTargetValue().equals(""));
	                        else
	                        {
	                        	if(Double.parseDouble(value)<=Double.parseDouble(eventBean.getAttachmentInfo().get(1).getTargetValue()))
	                            {
	                        		inputFlag = true;
	                                inputToastName="您的血压已达到目标，继续保持。";
	                            }
	                            else
	                            {
	                            	inputFlag = true;
	                            	inputToastName="您的血压尚未达到目标，需继续加油。";
	                            }
	                        }
						}
					}
				}
				// Weight (event 3) and HbA1c (event 4) use the event's own target, with at or
				// below counting as reached.
				if(eventBean.getEventId()==3){//体重
					resultFlag = true;
						if(eventBean.getTargetValue().equals(""));
	                        else
	                        {
	                        	if(Double.parseDouble(value)<=Double.parseDouble(eventBean.getTargetValue()))
	                            {
	                        		inputFlag = true;
	                                inputToastName="您的体重已达到目标，继续保持。";
	                            }
	                            else
	                            {
	                            	inputFlag = true;
	                            	inputToastName="您的体重尚未达到目标，需继续加油。";
	                            }
	                        }
				}
				if(eventBean.getEventId()==4){//糖化血红蛋白
					resultFlag = true;
						if(eventBean.getTargetValue().equals(""));
	                        else
	                        {
	                        	if(Double.parseDouble(value)<=Double.parseDouble(eventBean.getTargetValue()))
	                            {
	                        		inputFlag = true;
	                                inputToastName="您的糖化血红蛋白已达到目标，继续保持。";
	                            }
	                            else
	                            {
	                            	inputFlag = true;
	                            	inputToastName="您的糖化血红蛋白尚未达到目标，需继续加油。";
	                            }
	                        }
				}
				// Exercise (event 6) is the reverse: at or above attachment 0's target counts as
				// reached. Example: target 30 and reading 45, reached; 20, not yet.
				if(eventBean.getEventId()==6){//运动
					resultFlag = true;
					for (int i = 0; i < eventBean.getAttachmentInfo().size(); i++) {
						//属性0为空
						if(eventBean.getAttachmentInfo().get(0).getTargetValue().equals(""))
                        {
                            
                        }
                        else
                        {
                        	if(Double.parseDouble(value)>=Double.parseDouble(eventBean.getAttachmentInfo().get(0).getTargetValue()))
                            {
                        		inputFlag = true;
                                inputToastName="您的运动已达到目标，继续保持。";
                            }
                            else
                            {
                            	inputFlag = true;
                            	inputToastName="您的运动尚未达到目标，需继续加油。";
                            }
                        }
					}
				}
			}
			// The typed value is first stored in the selected attachment. The list sent holds only
			// each attachment's id and value, as JSON in attachmentInfo, while value stays empty.
			// Without attachments, value carries the entry and attachmentInfo stays empty.
			if(isHasAttachement)
			{
				setEventBean(true,value);
				List<AttachmentBean> abList = new ArrayList<AttachmentBean>();
				for (AttachmentBean data : data) {
					AttachmentBean temp = new AttachmentBean();
					temp.setAttachmentId(data.getAttachmentId());
					temp.setValue(data.getValue());
					abList.add(temp);
				}
				Gson gson = new Gson();
				attInfo = gson.toJson(abList);
			}
			else
			{
				valueParam = value;
				setEventBean(false,value);
			}
			// This check comes after the bean was updated, so a repeat tap still records the typed
			// value locally but sends nothing.
			if(isPost)
			{
				ToastAlone.show(this, "正在提交数据，请耐心等待");break;
			}
			// The service gets TimeUtil.getTime's result divided by 1000 with integer division,
			// alongside the member, event and both value parameters.
			long date = TimeUtil.getTime(time)/1000;
			WebServiceUtil wUtil = new WebServiceUtil();
			wUtil.addParam("memberId", accountId);
			wUtil.addParam("eventId", eventId);
			wUtil.addParam("attachmentInfo", attInfo);
			wUtil.addParam("value", valueParam);
			wUtil.addParam("time", date);
			wUtil.addParam("IsHasAttachement", isHasAttachement);
			post(wUtil);
		break;
		}
	}

	@Override
	public void onLeftFunc() {
		// getCurrentFocus can return null, and the empty catch then absorbs the failure so the
		// screen still closes.
		try {
			((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
		} catch (Exception e) {
		}
		finish();
	}

	private void post(WebServiceUtil wUtil) {
		// isPost is set and the progress dialog shown before the worker starts; only mHandler's
		// success and error cases clear them.
		isPost = true;
		dialog.showProgressDialog();
		Thread mThread = new Thread(new WSDLRunnable(wUtil, "postEventInfo",
				callBack));
		mThread.start();
	}
	/**
	 * Runs on the worker thread, so results are passed to mHandler as message 0 (success) or -1
	 * (error) rather than touching views here.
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
	 * Bound to the thread that builds the activity, so these cases run on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constant.showMethod:
				PublicUtil.showMethod(PatientEditActivity.this);
				break;
			case 0:
				isPost = false;
				dialog.dismissProgressDialog();
				String result = msg.obj.toString();
				LogUtil.e(TAG,result);
				Gson gson = new Gson();
				MessageBean messageBean = gson.fromJson(result, MessageBean.class);
				// A result of "1" means the save worked; any other result, or a -1 error message,
				// shows a failure toast and keeps the screen open.
				if("1".equals(messageBean.getResult()))
				{
					// "保存成功" is shown only when no goal message was built. For example, a reached
					// blood-pressure goal leaves inputToastName set, so no toast appears and the
					// caller gets the message instead.
					if(resultFlag)//是否进行了目标比对
					{
						if(inputFlag)//是否已生成目标提示
						{	
							if(!inputToastName.equals(""))
                            {
                                
                            }
                            else {
                    			ToastAlone.show(PatientEditActivity.this, "保存成功"); 
							}	
						}
						else {
							if(!inputToastName.equals(""));
                            else {
            					ToastAlone.show(PatientEditActivity.this, "保存成功"); 
            				}
						}
				
					}
					else 
					{
						ToastAlone.show(PatientEditActivity.this, "保存成功"); 
					}
					
					Intent i = new Intent();
					
					i.putExtra("eventBean", eventBean);
					i.putExtra("eventMsg", inputToastName);
					// DialogFlag tells the caller whether eventMsg holds a goal message to show.
					if(inputToastName.equals(""))
						i.putExtra("DialogFlag", false);
					else {
						i.putExtra("DialogFlag", true);
					}
					setResult(RESULT_OK,i);
					finish();
				}
				else
				{
					ToastAlone.show(PatientEditActivity.this, "保存失败");
				}
				
				break;
			case -1:
				isPost = false;
				dialog.dismissProgressDialog();
				ToastAlone.show(PatientEditActivity.this, "保存失败");
				LogUtil.e(TAG,"error:"+msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Shows each attachment by its name in both the closed spinner and its drop-down list.
	 */
	private class MySpinnerAdapter extends ArrayAdapter<AttachmentBean>{
		private LayoutInflater mInflater;
        /**
         * Starts as the item layout, so the drop-down uses it too until setDropDownViewResource
         * replaces it; getDropDownView reads this field.
         */
        private int mDropDownResource;
        private int resource;
		public MySpinnerAdapter(Context context, int textViewResourceId,
				List<AttachmentBean> objects) {
			super(context, textViewResourceId, objects);
			 mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		     mDropDownResource = textViewResourceId;
		     resource = textViewResourceId;
		}
  		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			 return createViewFromResource(position, convertView, parent, resource);
		}
		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			return createViewFromResource(position, convertView, parent, mDropDownResource);
		}
		private View createViewFromResource(int position, View convertView,
                ViewGroup parent, int resource) {
            View view;
            TextView text;
            // Reuses the recycled view when one is passed in. The layout's root is cast to
            // TextView, so any layout given here must be a single TextView, as the two platform
            // spinner layouts used in onCreate are.
            if (convertView == null) {
                view = mInflater.inflate(resource, parent, false);
            } else {
                view = convertView;
            }
               text = (TextView) view; 
            final AttachmentBean item = getItem(position);
            if (item instanceof CharSequence) {
                text.setText((CharSequence)item);
            } else {
                text.setText(item.getAttachmentName());
            }
            return view;
        }

        /**
         * <p>Sets the layout resource to create the drop down views.</p>
         *
         * @param resource the layout resource defining the drop down views
         * @see #getDropDownView(int, android.view.View, android.view.ViewGroup)
         */
		@Override
		public void setDropDownViewResource(int resource) {
			 this.mDropDownResource = resource;
		}
		
	}
}

/*
 * Fetches the patient's events of type 3 from the web service and lists them, with a tappable
 * layout that opens AdviseInputActivity1 for the same patient and event type. onCreate reads the
 * patient and account type from the arguments and calls post(), which shows a progress dialog and
 * runs the getPatientEvent request on a new thread. The callback passes the reply or the error to
 * mHandler, which closes the dialog and, on success, parses the JSON with Gson and refills mData
 * before notifying the adapter. The handler needs initView and initData to have set the adapter
 * and the empty-state text before a reply comes in.
 */
package com.lanbelia.healthmanager.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanbelia.android.utils.LogUtil;
import com.lanbelia.android.utils.ToastAlone;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.activity.AdviseInputActivity1;
import com.lanbelia.healthmanager.adapter.DoctorTreatEventAdapter;
import com.lanbelia.healthmanager.bean.AttachmentBean1;
import com.lanbelia.healthmanager.bean.HMBasicBean;
import com.lanbelia.healthmanager.bean.PatientBean;
import com.lanbelia.healthmanager.net.WSDLRunnable;
import com.lanbelia.healthmanager.net.WebServiceUtil;
import com.lanbelia.healthmanager.utils.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.List;

public class EventPharmacyFragment extends BaseFragment {

    private final static String TAG = "EventPharmacyFragment";

    private ListView listview;
    private LinearLayout ll_advice;
    private DoctorTreatEventAdapter adapter;
    private TextView nullDate;
    /**
     * Event list behind the adapter; it is created in onCreate before the request starts, and each
     * reply with result "1" clears it and adds the new items.
     */
    private ArrayList<AttachmentBean1> mData;
    private PatientBean patient;
    /**
     * Read from the arguments; the value 2 hides the advice layout in initData, and the value is
     * passed on to AdviseInputActivity1.
     */
    private int accountType;
    private ProgressDialogUtil dialog;

    public static EventPharmacyFragment newInstance(Bundle b) {
        EventPharmacyFragment f = new EventPharmacyFragment();
        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The list, dialog and arguments are set up before post() because the request reads
        // patient and shows the dialog; getArguments() must hold a "patient" parcelable, as
        // newInstance callers supply, or getMemberId() in post() throws a NullPointerException.
        mData = new ArrayList<AttachmentBean1>();
        dialog = new ProgressDialogUtil(getActivity());
        Bundle b = getArguments();
        patient = b.getParcelable("patient");
        accountType = b.getInt("accountType");
        super.onCreate(savedInstanceState);
        // The request starts once for each creation of the fragment, before its view is inflated.
        post();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false and no root is given, so the fragment framework attaches the
        // returned view itself.
        return inflater.inflate(R.layout.fr_treat_event, null, false);
    }

    @Override
    protected void initView() {
        listview = (ListView) getView().findViewById(R.id.hm_doctor_treat_event_listview);
        ll_advice = (LinearLayout) getView().findViewById(R.id.hm_treat_event_write_advise_layout);
        nullDate = (TextView) getView().findViewById(R.id.hm_doctor_treat_event_message);
    }

    @Override
    protected void initData() {
        adapter = new DoctorTreatEventAdapter(mContext);
        adapter.addData(mData);
        listview.setAdapter(adapter);

        if (accountType == 2) {
            ll_advice.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {

        ll_advice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AdviseInputActivity1.class);
                intent.putExtra("actionType", AdviseInputActivity1.ACTION_SUGGESTION);
                intent.putExtra("msgType", AdviseInputActivity1.MSG_SUGGESTION);
                intent.putExtra("patientId", patient.getMemberId());
                // Matches the event type that post() sends as the string "3"; here it travels as
                // an int extra.
                intent.putExtra("eventType", 3);
                intent.putExtra("accountType", accountType);
                startActivity(intent);
            }
        });
    }

    /**
     * Shows the dialog on the calling thread, then hands the network call to WSDLRunnable on a new
     * thread; the outcome arrives only through callBack.
     */
    private void post() {
        WebServiceUtil wUtil = new WebServiceUtil();
        wUtil.addParam("memberId", patient.getMemberId());
        wUtil.addParam("eventType", "3");
        dialog.showProgressDialog();
        Thread thread = new Thread(new WSDLRunnable(wUtil, "getPatientEvent", callBack));
        thread.start();
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment, and the messages sent from the worker thread are handled there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case -1:
                    dialog.dismissProgressDialog();
                    ToastAlone.show(mContext, "获取列表失败");
                    LogUtil.e(TAG, "error:" + msg.obj.toString());
                    break;

                case 0:

                    dialog.dismissProgressDialog();
                    final String result = msg.obj.toString();
                    LogUtil.e(TAG, result);

                    HMBasicBean<AttachmentBean1> hb = new HMBasicBean<>();
                    Gson gson = new Gson();
                    hb = gson.fromJson(result, new TypeToken<HMBasicBean<AttachmentBean1>>() {
                    }.getType());

                    // Result "0" only shows the empty-state text and leaves earlier items in
                    // place; "1" replaces the list and hides the text; any other value changes
                    // nothing beyond closing the dialog.
                    if ("0".equals(hb.getResult())) {
                        nullDate.setVisibility(View.VISIBLE);

                    } else if ("1".equals(hb.getResult())) {
                        List<AttachmentBean1> temp = hb.getData();
                        mData.clear();
                        mData.addAll(temp);
                        adapter.notifyDataSetChanged();
                        nullDate.setVisibility(View.GONE);
                    }

                    break;
            }
        }
    };

    /**
     * Runs on the worker thread, so it touches no views: it wraps the reply in a Message with what
     * 0 on success or -1 on error and sends it to mHandler.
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

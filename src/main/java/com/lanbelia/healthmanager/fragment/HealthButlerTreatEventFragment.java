/*
 * Shows one patient's name and avatar with a call button, plus a popup of event types that swaps
 * the content frame between three child pages: sport, food and pharmacy. initData reads the
 * patient from the arguments, builds the popup, starts the avatar load, creates the three pages
 * from one shared bundle and shows the food page. setListener then links the type bar to the
 * popup, each popup title to refushMainPage, and the call button to the dialer. setListener needs
 * initData to have run first, because it uses the popup and the patient that initData sets.
 */
package com.lanbelia.healthmanager.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbelia.android.utils.ToastAlone;
import com.lanbelia.healthmanager.Constant;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.bean.PatientBean;
import com.lanbelia.healthmanager.view.MaskImage;
import com.lanbelia.healthmanager.view.TreatEventPopWindow;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.Date;

public class HealthButlerTreatEventFragment extends BaseFragment {

	
	private MaskImage personAvatar;
	private TextView name;
	private ImageView callBtn;
	private TextView typeName;
	private RelativeLayout typeBtn;
	private TreatEventPopWindow popwindow;
	private PatientBean patient;
	//各类型对应的Fragment
	private Fragment sportFragment;
	private Fragment foodFragment;
	private Fragment pharmacyFragment;
	private Fragment oldFragment;
	
	/**
	 * The patient is stored in the arguments under "patient", the key initData reads back, so
	 * instances should be created here.
	 */
	public static HealthButlerTreatEventFragment newInstance(PatientBean patient){
		HealthButlerTreatEventFragment f = new HealthButlerTreatEventFragment();
    	Bundle b = new Bundle();
    	b.putParcelable("patient", patient);
    	f.setArguments(b);
    	return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.hm_healthbutler_treat_event_layout, null, false);
	}
	
	@Override
	protected void initView() {
		personAvatar = (MaskImage) getView().findViewById(R.id.hm_healthbutler_treat_event_avatar);
		name = (TextView) getView().findViewById(R.id.hm_healthbutler_treat_event_name);
		callBtn = (ImageView) getView().findViewById(R.id.hm_healthbutler_treat_event_callBtn);
		typeName = (TextView) getView().findViewById(R.id.hm_healthbutler_treat_event_typeName);
		typeBtn = (RelativeLayout) getView().findViewById(R.id.hm_healthbutler_treat_event_typeLayout);
	}

	@Override
	protected void initData() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int sw = dm.widthPixels;
		String [] listData = mContext.getResources().getStringArray(R.array.treat_type);
		int off_x = getResources().getDimensionPixelSize(R.dimen.popwindow2_x);
		int y = getResources().getDimensionPixelSize(R.dimen.popwindow2_y);
		int w = getResources().getDimensionPixelSize(R.dimen.popwindow2_w);
		// Centres the popup on the screen and then shifts it left by off_x. For example, sw 1080,
		// w 400 and off_x 40 give 540 - 200 - 40 = 300, using integer division.
		int x = sw / 2 - w / 2 - off_x;
		popwindow = new TreatEventPopWindow(mContext, typeBtn, listData, w, w, x,y);
		patient = getArguments().getParcelable("patient");
		// The member name is used only when it has non-space text; a member name of "  " falls
		// back to getName().
		if (patient.getMemberName() != null && !patient.getMemberName().equals("") && !((patient.getMemberName().trim()).length() == 0)) {
			name.setText(patient.getMemberName());
		} else {
			name.setText(patient.getName());
		}
		//加载头像
		String photo = patient.getPhoto() + "?" + "time=" + new Date().getTime();
		if (photo != null && !((photo.trim()).length() == 0)) {
			imageLoader.loadImage(photo , new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {}
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {}
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					// Only a completed load changes the avatar; a failed or cancelled load leaves
					// it as the layout set it.
					personAvatar.setImageBitmap(loadedImage);
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {}
			});
		}
		// All three pages receive the same bundle, holding the patient and the health-butler
		// account type.
		Bundle b = new Bundle();
		b.putParcelable("patient", patient);
		b.putInt("accountType", Constant.ACCOUNT_TYPE_HEALTHBUTLER);
		sportFragment = EventSportFragment.newInstance(b);
		foodFragment = EventFoodFragment.newInstance(b);
		pharmacyFragment = EventPharmacyFragment.newInstance(b);
		// The food page is shown first, while typeName keeps its layout text until a popup item is
		// picked.
		refushMainPage(foodFragment);
	}

	@Override
	protected void setListener() {
		typeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popwindow.show();
			}
		});
		popwindow.setOnPopupTitleListener(new TreatEventPopWindow.OnPopupTitleListener() {
			
			@Override
			public void onPopupShow() {}
			
			@Override
			public void onPopupItemClick(String titlePopupStr, int pos) {
				typeName.setText(titlePopupStr);
				// Pages are chosen by the displayed title text, which must match the entries of
				// R.array.treat_type. Any other title still updates typeName but leaves the page
				// unchanged.
				if ("运动情况".equals(titlePopupStr)) {
					refushMainPage(sportFragment);
				}else if ("饮食情况".equals(titlePopupStr)) {
					refushMainPage(foodFragment);
				}else if ("用药情况".equals(titlePopupStr)) {
					refushMainPage(pharmacyFragment);
				}
			}
			
			@Override
			public void onPopupDismiss() {}
		});
		callBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a null mobile shows the toast. ACTION_VIEW on a tel: URI opens the dialer
				// with the number filled in rather than placing the call.
				String phone = patient.getMobile();
				if (phone != null) {
					Intent intent = new Intent();
				    intent.setAction(Intent.ACTION_VIEW);
				    Uri data = Uri.parse("tel:" + phone);
				    intent.setData(data);
				    startActivity(intent);
				} else {
					ToastAlone.show(mContext, "未获取该患者的电话信息");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {}
	
	
	/**
	 * A page is added once and afterwards only hidden or shown, so it keeps its state and views
	 * across switches. oldFragment must always hold the visible page so that it gets hidden on the
	 * next switch. The pages that the child manager restores when the screen is recreated give way
	 * to the new ones before the first page is shown.
	 */
	private void refushMainPage(Fragment f) {
		
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		
		// Runs only on the first switch, while oldFragment is still null, so the restored pages
		// are removed once. getFragments() can return null or hold null entries, and both are
		// skipped.
		if(oldFragment == null && fm.getFragments() != null) {
			for(Fragment restored : fm.getFragments()) {
				if(restored != null)
					ft.remove(restored);
			}
		}
		
		// Adding a page only when it is not yet added keeps each page in the frame once, so later
		// switches only toggle visibility.
		if(!f.isAdded())
			ft.add(R.id.fl_content, f);
		
		if(oldFragment != null)
			ft.hide(oldFragment);
		
		ft.show(f);
		ft.commit();
		
		// oldFragment is set right after commit, which runs the transaction later, so the next
		// call hides f even if this transaction has not executed yet.
		oldFragment = f;
	}
}

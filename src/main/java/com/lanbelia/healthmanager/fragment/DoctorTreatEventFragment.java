/*
 * Shows a patient's header (name, photo, call button) and switches a content area among sport,
 * food and medication event pages. initData builds the type popup from R.array.treat_type, creates
 * the three child fragments with the same patient and the doctor account type, and shows the food
 * page first. setListener opens the popup and maps the chosen title to a page through
 * refushMainPage. The pages stay attached once added and are hidden or shown, with oldFragment
 * tracking the visible one.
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

/**
 * ClassName:DoctorTreatEventFragment.java
 * Function: 就诊事件
 */
public class DoctorTreatEventFragment extends BaseFragment {
	private static final String TAG = "DoctorTreatEventFragment";
	private MaskImage personAvatar;
	private TextView name;
	private ImageView callBtn;
	private TextView typeName;
	private RelativeLayout typeBtn;
	private TreatEventPopWindow popwindow;
	/**
	 * Read in initData and used later by the call button.
	 */
	private PatientBean patient;

	private Fragment sportFragment;
	private Fragment foodFragment;
	private Fragment pharmacyFragment;
	/**
	 * The page currently shown; it is null until refushMainPage first runs.
	 */
	private Fragment oldFragment;


	public static DoctorTreatEventFragment newInstance(PatientBean bean) {
		DoctorTreatEventFragment f = new DoctorTreatEventFragment();
		Bundle b = new Bundle();
		b.putParcelable("patient", bean);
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
		return inflater.inflate(R.layout.hm_doctor_treat_event_layout, null,
				false);
	}

	@Override
	protected void initView() {
		personAvatar = (MaskImage) getView().findViewById(R.id.hm_doctor_treat_event_avatar);
		name = (TextView) getView().findViewById(R.id.hm_doctor_treat_event_name);
		callBtn = (ImageView) getView().findViewById(R.id.hm_doctor_treat_event_callBtn);
		typeName = (TextView) getView().findViewById(R.id.hm_doctor_treat_event_typeName);
		typeBtn = (RelativeLayout) getView().findViewById(R.id.hm_doctor_treat_event_typeLayout);
	}

	@Override
	protected void initData() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int sw = dm.widthPixels;
		String[] listData = mContext.getResources().getStringArray(
				R.array.treat_type);
		// 计算弹出窗口的位置和宽高
		int off_x = getResources().getDimensionPixelSize(R.dimen.popwindow2_x);
		int y = getResources().getDimensionPixelSize(R.dimen.popwindow2_y);
		int w = getResources().getDimensionPixelSize(R.dimen.popwindow2_w);
		// Centers the popup and shifts it left by off_x; e.g. screen 1080, w 400, off_x 20 gives
		// 540 - 200 - 20 = 320.
		int x = sw / 2 - w / 2 - off_x;
		popwindow = new TreatEventPopWindow(mContext, typeBtn, listData, w, w,
				x, y);
		patient = getArguments().getParcelable("patient");
		// A blank member name falls back to the patient's plain name.
		String temp = patient.getMemberName();
		if (temp == null || temp.trim().length() == 0) {
			temp = patient.getName();
		}
		name.setText(temp);
		// The timestamp query makes each URL unique, so the image loader fetches a fresh photo
		// instead of a cached one. A patient without a photo keeps the default picture.
		String photo = patient.getPhoto() + "?time=" + new Date().getTime();
		if (patient.getPhoto() != null && patient.getPhoto().trim().length() != 0) {
			imageLoader.loadImage(photo, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					// A failed download shows the default picture.
					personAvatar
							.setImageResource(R.drawable.photo_default);

				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedBitmap) {
					personAvatar
							.setImageBitmap(loadedBitmap);

				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
		}
		Bundle b = new Bundle();
		b.putParcelable("patient", patient);
		// All three pages get the same bundle, which marks the viewer as a doctor.
		b.putInt("accountType", Constant.ACCOUNT_TYPE_DOCTOR);
		
		sportFragment = EventSportFragment.newInstance(b);
		foodFragment = EventFoodFragment.newInstance(b);
		pharmacyFragment = EventPharmacyFragment.newInstance(b);
		
		// The food page is the initial page.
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
		popwindow
				.setOnPopupTitleListener(new TreatEventPopWindow.OnPopupTitleListener() {

					@Override
					public void onPopupShow() {
					}

					@Override
					public void onPopupItemClick(String titlePopupStr, int pos) {
						typeName.setText(titlePopupStr);
						// Titles are matched against literal strings; a title that matches none
						// still changes the label but leaves the page as it is.
						if("运动情况".equals(titlePopupStr)){
							refushMainPage(sportFragment);
						}else if("饮食情况".equals(titlePopupStr)){
							refushMainPage(foodFragment);
						}else if("用药情况".equals(titlePopupStr)){
							refushMainPage(pharmacyFragment);
						}
					}

					@Override
					public void onPopupDismiss() {

					}
				});
		callBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only a null number is refused; a tel: URI with ACTION_VIEW opens the dialer with
				// the number filled in rather than placing the call.
				String phone = patient.getMobile();
				if(phone != null){
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri data = Uri.parse("tel:" + phone);
					intent.setData(data);
					startActivity(intent);
				}else{
					ToastAlone.show(mContext, "未获取该患者的电话信息");
				}
			}
		});
	}
	
	
	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Shows f and hides the previous page; e.g. going from food to sport adds sport and hides
	 * food, and going back to food only swaps visibility.
	 */
	private void refushMainPage(Fragment f){
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The pages that the child manager restores when the screen is recreated give way to the
		// new ones before the first page is shown.
		if(oldFragment == null && fm.getFragments() != null){
			for(Fragment restored : fm.getFragments()){
				if(restored != null){
					ft.remove(restored);
				}
			}
		}
		// Each page is added once; later selections reuse the attached instance.
		if(!f.isAdded()){
			ft.add(R.id.fl_content, f);
		}
		if(oldFragment != null){
			ft.hide(oldFragment);
		}
		ft.show(f);
		ft.commit();
		oldFragment = f;
		
	}
}

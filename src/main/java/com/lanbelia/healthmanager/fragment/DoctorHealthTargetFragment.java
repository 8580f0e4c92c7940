/*
 * Shows a patient's name and avatar above a switchable panel of health targets, with a call button
 * and a popup for choosing the panel type. The patient comes from the arguments bundle written by
 * newInstance. initData reads it, builds the two child target fragments once and shows the control
 * one. The popup's item callback later swaps between them through refushMainPage. The popup is
 * built in initData and only wired in setListener, so the base class's call order must hold.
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

import com.lanbelia.android.utils.LogUtil;
import com.lanbelia.android.utils.ToastAlone;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.bean.PatientBean;
import com.lanbelia.healthmanager.view.HealthTargetPopWindow;
import com.lanbelia.healthmanager.view.MaskImage;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.Date;

public class DoctorHealthTargetFragment extends BaseFragment {

	private final static String TAG = "DoctorHealthTargetFragment";

	private MaskImage personAvatar;
	private TextView name;
	private ImageView callBtn;
	private RelativeLayout typeBtn;
	private TextView typeName;
	private HealthTargetPopWindow popwindow;
	private PatientBean patient;

	private Fragment fragmentBehavior;
	private Fragment fragmentControl;

	public DoctorHealthTargetFragment() {
	}

	/**
	 * Stores the patient under the "patient" key that initData reads back without a null check, so
	 * the fragment must be created this way.
	 */
	public static DoctorHealthTargetFragment newInstance(PatientBean bean) {
		DoctorHealthTargetFragment f = new DoctorHealthTargetFragment();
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
		return inflater.inflate(R.layout.hm_doctor_health_target_layout, null,
				false);
	}

	@Override
	protected void initView() {
		// getView() is non-null here because the base class calls initView from onActivityCreated,
		// after onCreateView returned the inflated layout.
		personAvatar = (MaskImage) getView().findViewById(
				R.id.hm_doctor_health_target_avatar);
		name = (TextView) getView().findViewById(
				R.id.hm_doctor_health_target_name);
		callBtn = (ImageView) getView().findViewById(
				R.id.hm_doctor_health_target_callBtn);
		typeName = (TextView) getView().findViewById(
				R.id.hm_doctor_health_target_typeName);
		typeBtn = (RelativeLayout) getView().findViewById(
				R.id.hm_doctor_health_target_typeLayout);
	}

	@Override
	protected void initData() {

		DisplayMetrics dm = getResources().getDisplayMetrics();
		int sw = dm.widthPixels;

		String[] listData = mContext.getResources().getStringArray(
				R.array.target_type);
		int off_x = getResources().getDimensionPixelSize(R.dimen.popwindow3_x);
		int y = getResources().getDimensionPixelSize(R.dimen.popwindow3_y);
		int w = getResources().getDimensionPixelSize(R.dimen.popwindow3_w);
		int h = getResources().getDimensionPixelSize(R.dimen.popwindow3_h);
		// Centers the popup horizontally, then shifts it left by off_x; for example sw=1080,
		// w=400, off_x=20 gives x = 540 - 200 - 20 = 320.
		int x = (sw / 2 - w / 2) - off_x;
		LogUtil.e("pop", "x:" + x);
		popwindow = new HealthTargetPopWindow(mContext, typeBtn, listData, w, h,x, y);

		patient = getArguments().getParcelable("patient");
		String temp = patient.getMemberName();
		if (temp == null || temp.trim().length() == 0) {
			temp = patient.getName();
		}
		name.setText(temp);

		// The timestamp query makes each request URL unique, so a copy cached under an earlier URL
		// is not reused.
		String photo = patient.getPhoto() + "?time="
				+ new Date().getTime();
		if (photo != null && photo.trim().length() != 0) {
			// loadImage only hands the bitmap to the listener, so the callbacks set the avatar
			// themselves and use the default drawable when loading fails.
			imageLoader.loadImage(photo, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					personAvatar.setImageResource(R.drawable.photo_default);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					personAvatar.setImageBitmap(loadedImage);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
		}

		// Both children are created once and reused on every switch with the same patient; the
		// control panel is shown first.
		fragmentControl = DoctorTargetControlFragment.newInstance(patient);
		fragmentBehavior = DoctorTargetBehaviorFragment.newInstance(patient);

		refushMainPage(fragmentControl);

	}

	@Override
	protected void setListener() {
		personAvatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		typeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popwindow.show();
			}
		});

		popwindow
				.setOnPopupTitleListener(new HealthTargetPopWindow.OnPopupTitleListener() {
					@Override
					public void onPopupShow() {

					}

					@Override
					public void onPopupItemClick(String titlePopupStr, int pos) {
						typeName.setText(titlePopupStr);
						// Compares against the two literal titles; any other title only changes
						// the label and leaves the shown panel as it is.
						if ("行动目标".equals(titlePopupStr)) {
							refushMainPage(fragmentBehavior);
						} else if ("控制目标".equals(titlePopupStr)) {
							refushMainPage(fragmentControl);
						}
					}

					@Override
					public void onPopupDismiss() {

					}
				});

		callBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = patient.getMobile();
				// Only a null number is refused; the ACTION_VIEW tel: intent opens the dialer with
				// the number filled in rather than placing the call.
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
	public void onClick(View v) {

	}

	/** 展示不同板块fragment */
	private void refushMainPage(Fragment f) {

		// Children go through the child fragment manager into R.id.fr_target, so they follow this
		// fragment's lifecycle, and replace removes whichever panel was shown before.
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		// A commit that throws, such as IllegalStateException after state was saved, is only
		// logged, leaving the previous panel on screen.
		try {
			ft.replace(R.id.fr_target, f);
			ft.commit();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}

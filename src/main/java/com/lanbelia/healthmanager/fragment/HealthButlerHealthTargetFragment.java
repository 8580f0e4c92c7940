/*
 * Shows a patient's header (avatar, name, call button) above a child area that switches between
 * two target pages chosen from a popup list. initData builds the popup, fills the header from the
 * "patient" argument, starts an asynchronous avatar load, creates both child fragments and shows
 * the control page first. setListener links the popup's item clicks to refushMainPage, which swaps
 * the visible child in the fr_target container by hiding the previous page and showing the next,
 * so both stay added. The call button hands the patient's mobile number to a dialer intent.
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
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.bean.PatientBean;
import com.lanbelia.healthmanager.view.HealthTargetPopWindow;
import com.lanbelia.healthmanager.view.MaskImage;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.Date;

/**
 * 功能：健康管家-个人主页-目标
 */
public class HealthButlerHealthTargetFragment extends BaseFragment {

    /**
     * Set from the arguments in initData and also read by the call button, so initData must have
     * run before that button is tapped.
     */
    private PatientBean patient;
    // 头像
    private MaskImage personAvatar;
    // 名字
    private TextView name;
    // 打电话按钮
    private ImageView callBtn;
    // 选择类型按钮
    private RelativeLayout typeBtn;
    // 选择类型按钮上显示的类型名
    private TextView typeName;

    // 当前显示的Fragment
    private Fragment oldFragment;
    // popwindow
    private HealthTargetPopWindow popwindow;
    // 控制目标
    private Fragment fragmentControl;
    // 行为目标
    private Fragment fragmentBehavior;

    /**
     * Stores the patient under the "patient" key that initData reads; arguments are kept by the
     * framework when the fragment is recreated.
     */
    public static HealthButlerHealthTargetFragment newInstance(PatientBean bean) {

        HealthButlerHealthTargetFragment f = new HealthButlerHealthTargetFragment();
        // 设置参数
        Bundle bundle = new Bundle();
        bundle.putParcelable("patient", bean);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hm_healthbutler_health_target_layout, null, false);
    }

    @Override
    protected void initView() {

        personAvatar = (MaskImage) getView().findViewById(R.id.hm_healthbutler_health_target_avatar);
        name = (TextView) getView().findViewById(R.id.hm_healthbutler_health_target_name);
        callBtn = (ImageView) getView().findViewById(R.id.hm_healthbutler_health_target_callBtn);
        typeName = (TextView) getView().findViewById(R.id.hm_healthbutler_health_target_typeName);
        typeBtn = (RelativeLayout) getView().findViewById(R.id.hm_healthbutler_health_target_typeLayout);
    }

    @Override
    protected void initData() {

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int sw = dm.widthPixels;
        int x;
        String[] listData = mContext.getResources().getStringArray(R.array.target_type);
        // 偏移量
        int off_x = getResources().getDimensionPixelSize(R.dimen.popwindow3_x);
        int y = getResources().getDimensionPixelSize(R.dimen.popwindow3_y);
        int w = getResources().getDimensionPixelSize(R.dimen.popwindow3_w);
        int h = getResources().getDimensionPixelSize(R.dimen.popwindow3_h);

        // The screen's horizontal centre less half the popup width less off_x; for a 1080-pixel
        // screen, w = 400 and off_x = 20 this gives 540 - 200 - 20 = 320, while y, w and h come
        // straight from dimension resources.
        x = (sw / 2) - (w / 2) - off_x;

        // Anchored to typeBtn and filled from the target_type string array; the titles it reports
        // back are what onPopupItemClick compares.
        popwindow = new HealthTargetPopWindow(mContext, typeBtn, listData, w, h, x, y);

        patient = getArguments().getParcelable("patient");

        // memberName is shown unless it is null, empty or only whitespace, in which case the plain
        // name is used.
        if (patient.getMemberName() == null || patient.getMemberName().equals("")
                || patient.getMemberName().trim().length() == 0) {
            name.setText(patient.getName());
        } else {
            name.setText(patient.getMemberName());
        }

        // A timestamp is appended so each load asks for a new URL and does not reuse a cached
        // avatar. A patient without a photo keeps the default picture.
        String photo = patient.getPhoto() + "?time=" + new Date().getTime();

        // Only a non-blank photo path is requested; the listener sets the bitmap only on
        // completion, so a failed or cancelled load keeps the current image.
        if (patient.getPhoto() != null && patient.getPhoto().trim().length() != 0) {

            imageLoader.loadImage(photo, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    personAvatar.setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

        }

        // Both pages are created once in initData and reused by every later switch; the control
        // page goes first, which is the call that clears any restored children.
        fragmentControl = HealthButlerTargetControlFragment.newInstance(patient);
        fragmentBehavior = HealthButlerTargetBehaviorFragment.newInstance(patient);
        refushMainPage(fragmentControl);

    }

    @Override
    protected void setListener() {

        // 头像
        personAvatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });

        // 选择类型按钮
        typeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The chosen entry comes back through onPopupItemClick set below.
                popwindow.show();
            }
        });

        // 设置选定好了之后的监听
        popwindow.setOnPopupTitleListener(new HealthTargetPopWindow.OnPopupTitleListener() {

            @Override
            public void onPopupShow() {

            }

            @Override
            public void onPopupItemClick(String titlePopupStr, int pos) {

                typeName.setText(titlePopupStr);

                // The page is chosen by comparing the displayed title text, so any other title
                // changes the label but keeps the current page.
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

        // 打电话
        callBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only a null number shows the toast; any other string, empty included, is passed
                // to the dialer, and ACTION_VIEW with a tel: URI opens the dialer rather than
                // placing the call.
                String phone = patient.getMobile();
                if (phone != null) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("tel:" + phone));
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

    /**
     * 该方法是为了刷新fragment
     */
    private void refushMainPage(Fragment f) {

        // The child manager keeps the pages inside this fragment, so they are destroyed along with
        // it.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The pages that the child manager restores when the screen is recreated give way to the
        // new ones before the first page is shown.
        if (oldFragment == null && fm.getFragments() != null) {
            for (Fragment restored : fm.getFragments()) {
                if (restored != null) {
                    ft.remove(restored);
                }
            }
        }
        // A page is added only the first time it is shown; later switches only toggle visibility,
        // so each page keeps its views and data.
        if (!f.isAdded()) {
            ft.add(R.id.fr_target, f);
        }
        // If f is already the current page, it is hidden and then shown in the same transaction,
        // and the later show leaves it visible.
        if (oldFragment != null) {
            ft.hide(oldFragment);
        }
        ft.show(f);
        // commit() schedules the transaction instead of running it at once, and it throws an
        // IllegalStateException if called after the host has saved its state.
        ft.commit();
        // Recording f marks the page to hide on the next switch and limits the restored-page
        // cleanup to the first call.
        oldFragment = f;
    }
}

/*
 * Callback that hands over a patient bean together with whether it was checked or unchecked.
 */
package com.lanbelia.healthmanager.interfaces;

import com.lanbelia.healthmanager.bean.PatientBean;

public interface OnChoicePatientCallBack {
	public void onChoicePatient(boolean checked, PatientBean bean);
}

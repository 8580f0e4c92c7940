/*
 * Bitmap helpers: one decodes a raw resource into a bitmap that uses less memory, and the other
 * maps an integer item code to an icon drawable.
 */
package com.lanbelia.healthmanager.utils;

import java.io.InputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanbelia.healthmanager.R;

public class BitmapUtils {
	
	public static Bitmap readBitMap(Context context, int resId){
		  Bitmap bitmap=null;
		  BitmapFactory.Options opt = new BitmapFactory.Options();
		  // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha channel.
		  opt.inPreferredConfig = Bitmap.Config.RGB_565;
		  opt.inPurgeable = true;
		  opt.inInputShareable = true;
		  try {
			InputStream is = context.getResources().openRawResource(resId);
			bitmap=BitmapFactory.decodeStream(is,null,opt);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		  // Returns null when opening or decoding the resource fails.
		  return bitmap;
	}
	
	public static int getDrawableRes(int mid) {
		int res = -1;
		switch(mid) {
		case 19 : 
			res = R.drawable.item_icon_blood;
			break;
		case 3 : 
			res = R.drawable.item_icon_weight;
			break;
		case 1 : 
			res = R.drawable.item_icon_water;
			break;
		case 2 : 
			res = R.drawable.item_icon_stethoscope;
			break;
		case 5 : 
			res = R.drawable.item_icon_tableware;
			break;
		case 6 : 
			res = R.drawable.hm_run_icon;
			break;
		}
		// Codes without a case, such as 4, return -1.
		return res;
	}
}

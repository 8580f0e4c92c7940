/*
 * Stand-in for the JPush library: the Activity base class its apps may extend.
 * It adds nothing.
 */
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}

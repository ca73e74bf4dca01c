/*
 * Gives the app's activities a shared Back key and teardown: Back shows a CustomDialog whose two
 * buttons get listeners built from this activity, and onDestroy removes the activity from
 * MyApplication.
 */
package com.obvilix.base;

import android.app.Activity;
import android.view.KeyEvent;

import com.obvilix.lovegirllive.MyApplication;

/**
 * Base of the app's activities: Back asks whether to leave the app.
 */
public class BaseActivity extends Activity {

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CustomDialog dialog = new CustomDialog(this);
			dialog.setPositiveClickListener(new ExitAppClickListener(this));
			dialog.setNegativeClickListener(new DismissDialogClickListener(this, dialog));
			dialog.show();
			// Returning true marks the Back press handled, so super.onKeyDown never sees it; other
			// keys fall through below.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Undoes the addActivity that subclasses such as GuanKaActivity make in onCreate, before
		// the platform's own teardown.
		MyApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
}

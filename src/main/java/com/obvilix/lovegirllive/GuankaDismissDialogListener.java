/*
 * Click handler that only dismisses the dialog passed in. The guankaSurface reference is kept, but
 * onClick never reads it.
 */
package com.obvilix.lovegirllive;

import android.view.View;

import com.obvilix.base.CustomDialog;

class GuankaDismissDialogListener implements View.OnClickListener {
	final guankaSurface surface;
	private final CustomDialog dialog;

	GuankaDismissDialogListener(guankaSurface surface, CustomDialog dialog) {
		this.surface = surface;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();

	}

}

/*
 * Click handler that only dismisses the dialog passed in. The jieshuSurface reference is kept, but
 * onClick never reads it.
 */
package com.obvilix.lovegirllive;

import android.view.View;

import com.obvilix.base.CustomDialog;

class JieshuDismissDialogListener implements View.OnClickListener {
	final jieshuSurface surface;
	private final CustomDialog dialog;

	JieshuDismissDialogListener(jieshuSurface surface, CustomDialog dialog) {
		this.surface = surface;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();

	}

}

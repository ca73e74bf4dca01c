/*
 * Click handler that ends the app through MyApplication.exitApp and ignores the stored surface.
 */
package com.obvilix.lovegirllive;

import android.view.View;

class JieshuExitListener implements View.OnClickListener {

	final jieshuSurface surface;

	JieshuExitListener(jieshuSurface surface) {
		this.surface = surface;
	}

	@Override
	public void onClick(View v) {
		MyApplication.getInstance().exitApp();
	}

}

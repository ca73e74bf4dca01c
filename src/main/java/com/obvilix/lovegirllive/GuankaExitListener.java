/*
 * Click handler that ends the app through MyApplication.exitApp and ignores the stored surface.
 */
package com.obvilix.lovegirllive;

import android.view.View;

class GuankaExitListener implements View.OnClickListener {

	final guankaSurface surface;

	GuankaExitListener(guankaSurface surface) {
		this.surface = surface;
	}

	@Override
	public void onClick(View v) {
		MyApplication.getInstance().exitApp();
	}

}

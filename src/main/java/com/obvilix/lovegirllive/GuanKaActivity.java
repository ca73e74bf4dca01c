/*
 * Opens the scene-selection screen full screen and without a title, from the activity_guanka
 * layout, and registers itself with MyApplication, which BaseActivity's onDestroy undoes.
 */
package com.obvilix.lovegirllive;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.obvilix.base.BaseActivity;

/**
 * Scene selection, drawn by guankaSurface.
 */
public class GuanKaActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must come before setContentView, which otherwise throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guanka);
		MyApplication.getInstance().addActivity(this);
	}

}

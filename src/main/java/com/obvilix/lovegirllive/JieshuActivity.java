/*
 * Full-screen screen that loads the jieshu layout, hands the intent's total extra to its surface
 * view as the total score and registers itself for app-wide exit through MyApplication.
 */
package com.obvilix.lovegirllive;

import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.obvilix.base.BaseActivity;

public class JieshuActivity extends BaseActivity {
	private jieshuSurface jieshuSurface = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jieshu);
		// A missing total extra yields 0, so the surface receives a score of zero rather than
		// failing.
		int total = getIntent().getIntExtra("total", 0);
		jieshuSurface = findViewById(R.id.jieshu);
		jieshuSurface.setTotalScore(total);
		Log.e("jiesu", total + "");
		MyApplication.getInstance().addActivity(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}

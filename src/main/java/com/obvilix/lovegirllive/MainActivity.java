/*
 * Full-screen start screen that fills in GameData's screen size and scale factors, loads the main
 * layout and registers itself for app-wide exit. It plays the zheye track each time it resumes.
 */
package com.obvilix.lovegirllive;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.obvilix.base.BaseActivity;
import com.game.engine.physics.core.GameData;
import com.alralor.game.engine.sprite.SoundManager;

public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Keeps the longer side as width. A 720x1280 portrait display stores 1280 and 720, and a
		// square display takes the else branch with the same result.
		if (metrics.widthPixels > metrics.heightPixels) {

			GameData.screenWidth = metrics.widthPixels;
			GameData.screenHeight = metrics.heightPixels;
		} else {
			GameData.screenWidth = metrics.heightPixels;
			GameData.screenHeight = metrics.widthPixels;
		}
		// Each scale factor is the actual size divided by the base size, so it depends on the
		// width and height assignments above having run first.
		GameData.scaleX = GameData.screenWidth / GameData.baseWidth;
		GameData.scaleY = GameData.screenHeight / GameData.baseHeight;

		setContentView(R.layout.activity_main);

		MyApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onResume() {
		// Runs on every resume, including a return from the game, where the back-to-main handler
		// stopped the music.
		SoundManager.getInstance().playMusic(this, R.raw.zheye);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}

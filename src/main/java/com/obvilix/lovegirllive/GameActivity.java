/*
 * Full-screen game screen that writes the display size into GameData in landscape order, loads the
 * game layout, passes the intent's type extra to its surface view and registers itself for
 * app-wide exit. The back key opens a confirmation dialog. Its positive button returns to the main
 * screen, and its negative button dismisses the dialog.
 */
package com.obvilix.lovegirllive;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.obvilix.base.BaseActivity;
import com.obvilix.base.CustomDialog;
import com.game.engine.physics.core.GameData;

public class GameActivity extends BaseActivity {

	private gameSurface gameSurface;

	private void showExitDialog() {
		CustomDialog dialog = new CustomDialog(this);
		dialog.setTitleText(getResources().getString(R.string.come_back_main));
		dialog.setPositiveClickListener(new GameBackToMainListener(this));
		dialog.setNegativeClickListener(new GameDismissDialogListener(this,
				dialog));
		dialog.show();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Stores the longer side as width so the values are landscape whatever the current
		// orientation. For example, metrics of 1080x1920 give screenWidth 1920 and screenHeight
		// 1080.
		if (dm.widthPixels < dm.heightPixels) {
			GameData.screenWidth = dm.heightPixels;
			GameData.screenHeight = dm.widthPixels;
		} else {
			GameData.screenWidth = dm.widthPixels;
			GameData.screenHeight = dm.heightPixels;
		}
		setContentView(R.layout.activity_game);
		// Defaults to 1 when the launching intent carries no type extra.
		int type = getIntent().getIntExtra("type", 1);
		gameSurface = findViewById(R.id.gamesurface);
		gameSurface.setGameType(type);
		Log.i("gameActivity", "type" + type);
		MyApplication.getInstance().addActivity(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
		}
		// Returns true for every key, not only back, so all key presses are marked as handled
		// here.
		return true;
	}
}

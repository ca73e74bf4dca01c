package com.game.engine.physics.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.game.engine.core.util.BitmapUtil;

/**
 * Screen, scale and round state, shared by the activities, the surfaces and the sprites.
 */
public class GameData {

	// The longer side of the screen is the width.
	public static int screenWidth;
	public static int screenHeight;

	// Design size of the images; MainActivity sets scaleX and scaleY from it.
	public static float baseWidth = 1920f;
	public static float baseHeight = 1080f;
	public static float scaleX = 1f;
	public static float scaleY = 1f;

	// Pixels per physics unit.
	public static float ratio = 10f;

	// How far the board is panned.
	public static float offsetX = 0;
	public static float offsetY = 0;

	public static int score = 0;

	// Digit images 0-9.
	public static Bitmap[] scoreDigits;
	public static Bitmap[] timeDigits;

	public static void loadResources(Resources res) {
		scoreDigits = loadDigits(res, "score");
		timeDigits = loadDigits(res, "time");
	}

	private static Bitmap[] loadDigits(Resources res, String name) {
		Bitmap[] digits = new Bitmap[10];
		for (int i = 0; i < 10; i++) {
			int id = res.getIdentifier(name + i, "drawable", "com.obvilix.lovegirllive");
			digits[i] = BitmapUtil.scaleBitmap(BitmapFactory.decodeResource(res, id), scaleX, scaleY);
		}
		return digits;
	}
}

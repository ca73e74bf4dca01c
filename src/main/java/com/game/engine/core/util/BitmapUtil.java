/*
 * Loads drawable resources as bitmaps and makes scaled copies of them, as GameData does for its
 * digit images with its scaleX and scaleY.
 */
package com.game.engine.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class BitmapUtil {

	public static Bitmap loadBitmap(Context context, int id) {
		return BitmapFactory.decodeResource(context.getResources(), id);
	}

	/**
	 * Returns a copy of the bitmap scaled by scaleX and scaleY.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, float scaleX, float scaleY) {
		Matrix matrix = new Matrix();
		matrix.postScale(scaleX, scaleY);
		// Filtering is on, the last argument, so the copy is smoothed while scaling; a scale of 1
		// on both axes keeps the size.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}

/*
 * Shows a score as a row of digit bitmaps centered on a point, fading it out a step on each draw
 * call; once more than maxFrames calls have passed, draw does nothing.
 */
package com.alralor.game.engine.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import com.game.engine.physics.core.GameData;

public class ScorePopup {

	// 数字0-9的图片
	Bitmap[] digitBitmaps;

	// 展示状态相关变量
	// 已绘制的帧数
	int elapsed = 0;
	final float maxFrames = 25;

	float centerX;
	float centerY;
	char[] digits;

	public ScorePopup(Bitmap[] digitBitmaps, int score, float centerX, float centerY) {
		this.digitBitmaps = digitBitmaps;
		// Decimal characters of the score, each mapped later to digitBitmaps by subtracting '0'.
		digits = String.valueOf(score).toCharArray();
		this.centerX = centerX;
		this.centerY = centerY;

	}

	public void draw(Canvas canvas, Paint paint) {
		if (elapsed > maxFrames) {
			// 不再绘画
			return;
		}

		// 随着绘画周期计算阿尔法值以达到动画效果
		elapsed += 1;
		
		// Alpha falls linearly: elapsed 1 gives 244 and elapsed 25 gives 0; the 26th call gives a
		// negative value that is set to 0, and later calls return at once.
		int alpha = (int) (255 - (elapsed / maxFrames) * 255);
		
		if (alpha > 0) {
			paint.setAlpha(alpha);
		} else {
			paint.setAlpha(0);
		}

		// 每次都计算合适的绘画开始坐标
		float numberWidth = digits.length * digitBitmaps[0].getWidth();
		float drawStartX = centerX - numberWidth / 2;
		float drawStartY = centerY - digitBitmaps[0].getHeight() / 2; 
		
		for (int i = 0; i < digits.length; i++) {
			int num = digits[i] - '0';
			// 根据图片内容的长度计算出正确的起始位置，这里是centerX,centerY作为整数字串的中间点坐标
			canvas.drawBitmap(digitBitmaps[num], GameData.offsetX + drawStartX
					+ digitBitmaps[0].getWidth() * i, GameData.offsetY + drawStartY,
					paint);
		}

		// Reset restores full alpha for the next user of the shared Paint.
		paint.reset();

	}

}

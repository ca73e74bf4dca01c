/*
 * Draws its body as an unrotated rectangle centered on the body's screen point: a translucent
 * fill, then a one-pixel outline in the full color.
 */
package com.alralor.game.engine.sprite;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.jbox2d.dynamics.Body;
import com.game.engine.physics.core.GameData;

//用于演示效果的，绘制矩形
//继承自抽象类Actor的实现类，自定义的外貌为一矩形
public class RectSprite extends Actor {

	/**
	 * Half extents in screen pixels, subtracted from and added to the center.
	 */
	float halfWidth;
	float halfHeight;
	
		
	int color;
	
	public RectSprite(Body body,float halfWidth,
			float halfHeight, int color) {
		this.body = body;
		this.halfWidth = halfWidth;
		this.halfHeight = halfHeight;
		this.color = color;
	}

	/**
	 * For an opaque color, the mask turns the fill alpha from 0xFF into 0x8C; the outline then
	 * uses the unmasked color.
	 */
	@Override
	public void draw(Canvas canvas, Paint paint) {
		// 填充色的透明度限制在0x8c以内
		paint.setColor(color & 0x8cffffff);
		
		//获取刚体的中心点坐标，并得到输出屏幕的真实坐标，这里是中心点的坐标，要根据实际View的坐标系，应该左上角为原点，所以这里只是为了通用，根据游戏设计之初的规则坐标来，实际还需要转换。
		float x = body.getPosition().x * GameData.ratio;
		float y = body.getPosition().y * GameData.ratio;
		
		canvas.save();
		//先绘制半透明的填充矩形，再绘制描边
		canvas.drawRect(GameData.offsetX + (x - halfWidth), y - halfHeight, (GameData.offsetX + x) + halfWidth, y + halfHeight, paint);
	
		paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setColor(color);
        canvas.drawRect(GameData.offsetX + (x - halfWidth), y - halfHeight, GameData.offsetX + (halfWidth + x), y + halfHeight, paint);
		// Resets the shared Paint so that the stroke style set here doesn't carry over into the
		// next drawing.
		paint.reset();
		
		canvas.restore();
	}

}

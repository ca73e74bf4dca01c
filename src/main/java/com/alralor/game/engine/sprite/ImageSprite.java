/*
 * Draws a bitmap at its body's screen position, sized to width by height and rotated by the body's
 * angle. A shrinking or flying-up animation is driven by the counter scale, which changes by one
 * on each draw call, so its speed follows the frame rate. When a vanishing animation finishes, it
 * adds points to GameData.score, pushes a ScorePopup into surface.sprites and hides the sprite.
 */
package com.alralor.game.engine.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import org.jbox2d.dynamics.Body;

import com.obvilix.lovegirllive.gameSurface;
import com.game.engine.physics.core.GameData;

//继承自抽象类Actor的实现类，自定义的外貌为一张图片
public class ImageSprite extends Actor {

	
	/**
	 * Receives a ScorePopup through its sprites list when a vanishing animation ends.
	 */
	gameSurface surface;
	public float width;
	public float height;
	float scaleX;
	float scaleY;
	Bitmap bitmap;

	int frameCount = 0;
	long lastTime = 0L;
	//飞起和消逝属性用于缓冲动画，飞起体现为先放大再还原，消逝体现为缩小
	boolean shrinking = false;
	/**
	 * Animation counter for which 30 means normal size; the bitmap is drawn at scale/30.
	 */
	float scale = 30;
	boolean flyingUp = false;
	boolean scaleDirection = true;
	int animIndex = 0;
	//分类
	ThingType type;

	/**
	 * width and height are the on-screen size in pixels; scaleX and scaleY map the bitmap onto it,
	 * so a 120-pixel-wide bitmap at width 60 gets 0.5.
	 */
	public ImageSprite(gameSurface surface,Body body, Bitmap image, float width, float height
			, ThingType type) {
		this.surface = surface;
		this.body = body;
		this.bitmap = image;
		this.width = width;
		this.height = height;

		// 计算出图片需要的缩放比例
		scaleX = this.width / bitmap.getWidth();
		scaleY = this.height / bitmap.getHeight();

		this.type = type;
	}
	
	public ThingType getType() {
		return type;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		if (visible) {
			// 获取刚体的中心点坐标，并得到输出屏幕的真实坐标，这里是中心点的坐标，要根据实际View的坐标系，
			// 应该左上角为原点，所以这里只是为了通用，根据游戏设计之初的规则坐标来，实际还需要转换。
			float x = body.getPosition().x * GameData.ratio;
			float y = body.getPosition().y * GameData.ratio;
			// 内部单位是弧度，转换成正常角度
			float angleDegree = (float) Math.toDegrees(body.getAngle());

			canvas.save();
			Matrix matrix = new Matrix();
			// Rotates about the body's screen point; setMatrix replaces the canvas matrix, and the
			// restore at the end brings back the saved one.
			matrix.setRotate( angleDegree, GameData.offsetX + x,
					GameData.offsetY + y);
			canvas.setMatrix(matrix);
			
			matrix = new Matrix();
			matrix.setScale(scaleX, scaleY);
			Matrix matrix2 = new Matrix();
			matrix2.setTranslate(GameData.offsetX + x,
					GameData.offsetY + y);
			// 构建最终矩阵
			Matrix matrix3 = new Matrix();
			// Scaling applies first and translation second, so the bitmap's top-left corner, not
			// its middle, lands on the body point.
			matrix3.setConcat(matrix2, matrix);//把两个matrix相乘,matrix3 = matrix2 * matrix;

			if (shrinking) {
				//游戏消逝效果演示
				scale = scale -1;
				// Starting from 30, the 30th shrinking draw reaches 0; the score is credited once,
				// and visible turns false so later draws skip everything.
				if (scale <= 0) {
					// reached the end
					GameData.score += 150;
					surface.sprites.add(new ScorePopup(GameData.scoreDigits,150,x,y));
					visible = false;
				} else {
					// continue shrinking
					matrix2 = new Matrix();
					// Applied before matrix3, so the shrink is about the bitmap's top-left corner.
					matrix2.setScale((scale / 30), (scale / 30));

					matrix = new Matrix();
					matrix.setConcat(matrix3, matrix2);
					canvas.drawBitmap(bitmap, matrix, paint);

				}
			} else {
				if (flyingUp) {
					// A chosen item vanishes the same way as a shrink but is worth 300 instead of
					// 150.
					if(type == ThingType.CHOOSE_THING) {
						//游戏消逝效果演示
						scale = scale -1;
						if (scale <= 0) {
							// reached the end
							GameData.score += 300;
							surface.sprites.add(new ScorePopup(GameData.scoreDigits,300,x,y));
							visible = false;
						} else {
							// continue shrinking
							matrix2 = new Matrix();
							matrix2.setScale((scale / 30), (scale / 30));

							matrix = new Matrix();
							matrix.setConcat(matrix3, matrix2);
							canvas.drawBitmap(bitmap, matrix, paint);
						}
						
					}else if(type == ThingType.SCENE_THING) {
						//向上扔出游戏效果演示
						
						if (scaleDirection) {
							scale = scale +1;
						} else {
							scale = scale -1;
						}
						
						// Unit steps from 30 keep these float comparisons exact: scale climbs to
						// 35, turns, and the flight ends back at 30, with scaleDirection reset for
						// the next throw.
						if (scale == 35) {
							// scale up complete - start scale back down
							scaleDirection = false;
						} else if (scale == 30) {
							// scale down complete - no more flying
							scaleDirection = true;	
							flyingUp = false;
						} else {
							// scaling...
							matrix2 = new Matrix();
							matrix2.setScale((scale / 30), (scale / 30));

							matrix = new Matrix();
							matrix.setConcat(matrix3, matrix2);
							canvas.drawBitmap(bitmap, matrix, paint);

						}
						
					}
					
				} else {
					//游戏正常状态下的演示
					
					canvas.drawBitmap(bitmap, matrix3, paint);
				}
			}

			canvas.restore();
		}
	}
	
	//属性方法
	public void setFlyingUp(boolean flyingUp) {
		// The setters only start or stop an animation and leave scale as it is.
		this.flyingUp = flyingUp;
	}
	
	public void setShrinking(boolean shrinking) {
		this.shrinking = shrinking;
	}

	

}

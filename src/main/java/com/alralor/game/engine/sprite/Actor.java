/*
 * Base for sprites: each one pairs a physics Body with visible and selected flags, and subclasses
 * supply draw.
 */
package com.alralor.game.engine.sprite;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.jbox2d.dynamics.Body;

//所有精灵的总父类，
//它们都有共同的元素：外观、物理世界中相应的刚体Body实例。
public abstract class Actor {

	public Body body;

	public boolean visible = true;
	
	public boolean selected = false;

	// 子类根据各自不同的特征实现不同的方法，但这是共同的方法
	public abstract void draw(Canvas canvas, Paint paint);

}

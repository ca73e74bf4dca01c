/*
 * Builds a JBox2D body from a polygon or box definition, converting pixel coordinates to physics
 * units by dividing by GameData.ratio, and wraps the body in a drawable sprite. A static flag
 * selects density 0, and setMassFromShapes turns that into a body with zero mass.
 */
package com.alralor.game.engine.sprite;

import org.jbox2d.collision.PolygonDef;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.World;

import android.graphics.Bitmap;

import com.obvilix.lovegirllive.gameSurface;
import com.game.engine.physics.core.GameData;

public class ObjectFactory {

	/**
	 * The vertices and x, y are pixel values, divided by GameData.ratio to give physics
	 * units.
	 */
	public static ImageSprite createImageSprite(gameSurface surface, float x, float y, float[][] vertices,
			boolean isStatic, World world, Bitmap bitmap, float bitmapWidth,
			float bitmapHeight, ThingType type) {

		// With density 0, setMassFromShapes leaves the mass at zero, which JBox2D treats as a
		// static body.
		PolygonDef polygonShape = new PolygonDef();
		if (isStatic)
			// 设置密度为0确保物体一开始就是静止
			polygonShape.density = 0;
		else
			polygonShape.density = 2;
		// 摩擦系数
		polygonShape.friction = .5f;
		// 弹性系数
		polygonShape.restitution = 0.7f;

		// 顶点为图片像素坐标，需转换成物理世界的单位
		for (float[] vertex : vertices) {
			// Vertices are relative to the body origin; with a ratio of 30, the pixel vertex (60,
			// 30) becomes (2, 1).
			polygonShape.addVertex(new Vec2(vertex[0] / GameData.ratio, vertex[1] / GameData.ratio));
		}

		BodyDef bodyDef = new BodyDef();
		bodyDef.position.set(x / GameData.ratio, y / GameData.ratio);

		Body body = world.createBody(bodyDef);

		body.createShape(polygonShape);

		// Mass is set after the shape is attached, so it reflects the density chosen above.
		body.setMassFromShapes();

		// The sprite's width and height are screen pixels for drawing and don't depend on the
		// polygon.
		return new ImageSprite(surface, body, bitmap, bitmapWidth, bitmapHeight, type);
	}

	public static RectSprite createRectSprite(float x, float y, float length,
			float width, boolean isStatic, World world, int color) {

		PolygonDef polygonShape = new PolygonDef();
		if (isStatic)
			// 设置密度为0确保物体一开始就是静止
			polygonShape.density = 0;
		else
			polygonShape.density = 8;
		// 摩擦系数
		polygonShape.friction = 0.3f;
		// 弹性系数
		polygonShape.restitution = 0.8f;
		// setAsBox takes half extents, so length and width are half sizes; they are passed on as
		// RectSprite's halfWidth and halfHeight.
		polygonShape.setAsBox(length / GameData.ratio, width / GameData.ratio);

		BodyDef bodyDef = new BodyDef();
		bodyDef.position.set(x / GameData.ratio, y / GameData.ratio);

		Body body = world.createBody(bodyDef);

		body.createShape(polygonShape);

		body.setMassFromShapes();

		return new RectSprite(body, length, width, color);

	}
}

// Stand-in for the 2.0 API of org.jbox2d, which no registry serves: only what this project calls.
package org.jbox2d.common;

/**
 * A 2D vector; the methods without "Local" return a new vector.
 */
public class Vec2 {
	public float x;
	public float y;

	public Vec2() {
	}

	public Vec2(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public Vec2 set(float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public Vec2 set(Vec2 v) {
		return set(v.x, v.y);
	}

	public void setZero() {
		set(0, 0);
	}

	public Vec2 add(Vec2 v) {
		return new Vec2(x + v.x, y + v.y);
	}

	public Vec2 sub(Vec2 v) {
		return new Vec2(x - v.x, y - v.y);
	}

	public Vec2 mul(float a) {
		return new Vec2(x * a, y * a);
	}

	public Vec2 addLocal(Vec2 v) {
		return set(x + v.x, y + v.y);
	}

	public Vec2 mulLocal(float a) {
		return set(x * a, y * a);
	}

	public float length() {
		return (float) Math.sqrt(x * x + y * y);
	}

	public static float dot(Vec2 a, Vec2 b) {
		return a.x * b.x + a.y * b.y;
	}

	public static float cross(Vec2 a, Vec2 b) {
		return a.x * b.y - a.y * b.x;
	}

	/** The cross product of a scalar (an angular velocity) and a vector. */
	public static Vec2 cross(float s, Vec2 a) {
		return new Vec2(-s * a.y, s * a.x);
	}
}

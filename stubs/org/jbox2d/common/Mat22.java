// Stand-in for the 2.0 API of org.jbox2d, which no registry serves: only what this project calls.
package org.jbox2d.common;

/**
 * A 2x2 rotation matrix, stored by columns.
 */
public class Mat22 {
	public final Vec2 col1 = new Vec2(1, 0);
	public final Vec2 col2 = new Vec2(0, 1);

	public void set(float angle) {
		float c = (float) Math.cos(angle);
		float s = (float) Math.sin(angle);
		col1.set(c, s);
		col2.set(-s, c);
	}

	public static Vec2 mul(Mat22 R, Vec2 v) {
		return new Vec2(R.col1.x * v.x + R.col2.x * v.y, R.col1.y * v.x + R.col2.y * v.y);
	}
}

// Stand-in for the 2.0 API of org.jbox2d, which no registry serves: only what this project calls.
package org.jbox2d.common;

/**
 * A body's centre of mass in world (c) and local (localCenter) coordinates, and its angle.
 */
public class Sweep {
	public final Vec2 localCenter = new Vec2();
	public final Vec2 c = new Vec2();
	public float a;
}

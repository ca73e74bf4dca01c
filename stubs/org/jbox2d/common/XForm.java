// Stand-in for the 2.0 API of org.jbox2d, which no registry serves: only what this project calls.
package org.jbox2d.common;

/**
 * A body's transform: the position of its origin and its rotation.
 */
public class XForm {
	public final Vec2 position = new Vec2();
	public final Mat22 R = new Mat22();
}

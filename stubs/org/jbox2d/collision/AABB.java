// Stand-in for the 2.0 API of org.jbox2d, which no registry serves: only what this project calls.
package org.jbox2d.collision;

import org.jbox2d.common.Vec2;

/**
 * The box that a world spans.
 */
public class AABB {
	public final Vec2 lowerBound = new Vec2();
	public final Vec2 upperBound = new Vec2();
}

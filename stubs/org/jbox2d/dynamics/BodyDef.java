// Stand-in for the 2.0 API of org.jbox2d, which no registry serves: only what this project calls.
package org.jbox2d.dynamics;

import org.jbox2d.common.Vec2;

public class BodyDef {
	public final Vec2 position = new Vec2();
}

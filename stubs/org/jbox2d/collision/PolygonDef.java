// Stand-in for the 2.0 API of org.jbox2d, which no registry serves: only what this project calls.
package org.jbox2d.collision;

import java.util.ArrayList;
import java.util.List;

import org.jbox2d.common.Vec2;

/**
 * A convex polygon in body coordinates, with its material. Density 0 makes a static body.
 */
public class PolygonDef {
	public final List<Vec2> vertices = new ArrayList<Vec2>();
	public float density;
	public float friction;
	public float restitution;

	public void addVertex(Vec2 v) {
		vertices.add(v);
	}

	/** A box centred on the body origin, with the given half extents. */
	public void setAsBox(float hx, float hy) {
		vertices.clear();
		addVertex(new Vec2(-hx, -hy));
		addVertex(new Vec2(hx, -hy));
		addVertex(new Vec2(hx, hy));
		addVertex(new Vec2(-hx, hy));
	}
}

// Stand-in for the 2.0 API of org.jbox2d, which no registry serves: only what this project calls.
package org.jbox2d.dynamics;

import java.util.ArrayList;
import java.util.List;

import org.jbox2d.collision.AABB;
import org.jbox2d.common.Vec2;

/**
 * Holds the bodies and moves them; bodies do not collide, and the box and sleep flag are unused.
 */
public class World {
	private final Vec2 gravity;
	private final List<Body> bodies = new ArrayList<Body>();

	public World(AABB worldAABB, Vec2 gravity, boolean doSleep) {
		this.gravity = gravity;
	}

	public Body createBody(BodyDef def) {
		Body body = new Body(def);
		bodies.add(body);
		return body;
	}

	public void destroyBody(Body body) {
		bodies.remove(body);
	}

	/**
	 * Moves each dynamic body by gravity and its velocities over dt.
	 */
	public void step(float dt, int iterations) {
		for (Body body : bodies) {
			if (body.m_invMass == 0)
				continue;
			body.m_linearVelocity.addLocal(gravity.mul(dt));
			body.m_sweep.c.addLocal(body.m_linearVelocity.mul(dt));
			body.m_sweep.a += dt * body.m_angularVelocity;
			body.synchronizeTransform();
		}
	}
}

// Stand-in for the 2.0 API of org.jbox2d, which no registry serves: only what this project calls.
package org.jbox2d.dynamics;

import java.util.ArrayList;
import java.util.List;

import org.jbox2d.collision.PolygonDef;
import org.jbox2d.common.Mat22;
import org.jbox2d.common.Sweep;
import org.jbox2d.common.Vec2;
import org.jbox2d.common.XForm;

/**
 * A rigid body made of polygons. m_xf holds its origin and rotation, m_sweep its centre of mass
 * and angle; synchronizeTransform brings m_xf back in line after m_sweep has moved.
 */
public class Body {
	public final XForm m_xf = new XForm();
	public final Sweep m_sweep = new Sweep();
	public final Vec2 m_linearVelocity = new Vec2();
	public float m_angularVelocity;
	public float m_invMass;
	public float m_invI;
	private final List<PolygonDef> shapes = new ArrayList<PolygonDef>();

	Body(BodyDef def) {
		m_xf.position.set(def.position);
		m_sweep.c.set(def.position);
	}

	public void createShape(PolygonDef def) {
		shapes.add(def);
	}

	/**
	 * Mass, centre of mass and rotational inertia from the polygons, each split into triangles
	 * from the body origin. Polygons without density leave the body static: its inverse mass and
	 * inertia stay 0.
	 */
	public void setMassFromShapes() {
		float mass = 0, inertia = 0, cx = 0, cy = 0;
		for (PolygonDef def : shapes) {
			List<Vec2> v = def.vertices;
			for (int i = 0; i < v.size(); i++) {
				Vec2 a = v.get(i);
				Vec2 b = v.get((i + 1) % v.size());
				float d = def.density * Vec2.cross(a, b);
				mass += d / 2;
				cx += d / 2 * (a.x + b.x) / 3;
				cy += d / 2 * (a.y + b.y) / 3;
				inertia += d / 12 * (Vec2.dot(a, a) + Vec2.dot(a, b) + Vec2.dot(b, b));
			}
		}
		// Clockwise vertices give negative sums; the centre is the same either way.
		if (mass < 0) {
			mass = -mass;
			inertia = -inertia;
			cx = -cx;
			cy = -cy;
		}
		m_invMass = 0;
		m_invI = 0;
		if (mass > 0) {
			m_sweep.localCenter.set(cx / mass, cy / mass);
			m_invMass = 1 / mass;
			inertia -= mass * Vec2.dot(m_sweep.localCenter, m_sweep.localCenter);
			if (inertia > 0)
				m_invI = 1 / inertia;
		}
		m_sweep.c.set(getWorldPoint(m_sweep.localCenter));
	}

	public void synchronizeTransform() {
		m_xf.R.set(m_sweep.a);
		m_xf.position.set(m_sweep.c.sub(Mat22.mul(m_xf.R, m_sweep.localCenter)));
	}

	public Vec2 getWorldPoint(Vec2 localPoint) {
		return m_xf.position.add(Mat22.mul(m_xf.R, localPoint));
	}

	public Vec2 getLocalCenter() {
		return m_sweep.localCenter;
	}

	public Vec2 getPosition() {
		return m_xf.position;
	}

	public float getAngle() {
		return m_sweep.a;
	}

	public void setLinearVelocity(Vec2 v) {
		m_linearVelocity.set(v);
	}
}

package app.physics.joint;

import org.jbox2d.collision.AABB;
import org.jbox2d.collision.PolygonDef;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.TimeStep;
import org.jbox2d.dynamics.World;

/**
 * Two boxes hang from a pulley while gravity pulls them; the left one is twice as heavy. Each step
 * does the caller's part: the joint's velocity constraints are set up and solved, the world moves
 * the bodies, then the position constraints are solved.
 */
public class PulleyJointExample {

	public static void main(String[] args) {
		World world = createWorld(new Vec2(0, -10));
		PulleyJoint joint = hang(world, 2, 1, 7, 5, 5);
		TimeStep step = new TimeStep();
		step.dt = 1 / 60f;
		step.inv_dt = 60;
		step.warmStarting = true;

		print("before", joint);
		for (int i = 0; i < 300; i++)
			step(world, joint, step);
		print("after 300 steps", joint);
	}

	static World createWorld(Vec2 gravity) {
		AABB worldBox = new AABB();
		worldBox.lowerBound.set(-100, -100);
		worldBox.upperBound.set(100, 100);
		return new World(worldBox, gravity, true);
	}

	/**
	 * Boxes of the given densities at (-2, 6) and (2, 6), their tops roped to ground anchors at
	 * (-2, 10) and (2, 10): each rope starts 3.5 long.
	 */
	static PulleyJoint hang(World world, float density1, float density2, float maxLength,
			float limit1, float limit2) {
		PulleyJoint joint = new PulleyJoint();
		joint.body1 = world.createBody(new BodyDef());
		joint.m_body1 = createBox(world, -2, 6, density1);
		joint.m_body2 = createBox(world, 2, 6, density2);
		joint.groundAnchor1 = new Vec2(-2, 10);
		joint.groundAnchor2 = new Vec2(2, 10);
		joint.localAnchor1 = new Vec2(0, 0.5f);
		joint.localAnchor2 = new Vec2(0, 0.5f);
		joint.ratio = 1;
		joint.maxLength = maxLength;
		joint.minLength1 = limit1;
		joint.minLength2 = limit2;
		return joint;
	}

	private static Body createBox(World world, float x, float y, float density) {
		PolygonDef box = new PolygonDef();
		box.setAsBox(0.5f, 0.5f);
		box.density = density;
		BodyDef def = new BodyDef();
		def.position.set(x, y);
		Body body = world.createBody(def);
		body.createShape(box);
		body.setMassFromShapes();
		return body;
	}

	/** The caller's part of one step. */
	static void step(World world, Joint joint, TimeStep step) {
		joint.initVelocityConstraints(step);
		for (int k = 0; k < 10; k++)
			joint.solveVelocityConstraints(step);
		world.step(step.dt, 10);
		for (int k = 0; k < 10 && !joint.solvePositionConstraints(); k++)
			;
	}

	static float length1(PulleyJoint joint) {
		return joint.getAnchor1().sub(joint.getGroundAnchorA()).length();
	}

	static float length2(PulleyJoint joint) {
		return joint.getAnchor2().sub(joint.getGroundAnchorB()).length();
	}

	private static void print(String when, PulleyJoint joint) {
		System.out.printf("%s: length1 %.3f, length2 %.3f, length1 + ratio*length2 %.3f (maxLength %.1f)%n",
				when, length1(joint), length2(joint), length1(joint) + joint.ratio * length2(joint),
				joint.maxLength);
	}
}

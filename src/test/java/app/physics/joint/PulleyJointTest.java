/*
 * Runs PulleyJoint through PulleyJointExample's hang and step and checks its three limits: the
 * shared one on length1 + ratio * length2, each side's own limit, and no effect at all while every
 * limit is slack.
 */
package app.physics.joint;

import static app.physics.joint.PulleyJointExample.hang;
import static app.physics.joint.PulleyJointExample.length1;
import static app.physics.joint.PulleyJointExample.length2;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.TimeStep;
import org.jbox2d.dynamics.World;
import org.junit.Test;

public class PulleyJointTest {

	/** The joint's slop, which its position solver leaves, and a little for rounding. */
	private static final float SLOP = 0.005f + 1e-4f;

	/**
	 * JUnit makes a new test instance for each test, so each test gets a fresh 60 Hz step.
	 */
	private final TimeStep step = new TimeStep();

	{
		step.dt = 1 / 60f;
		step.inv_dt = 60;
		step.warmStarting = true;
	}

	@Test
	public void sharedLimitHoldsTheRopeWhileGravityPulls() {
		World world = PulleyJointExample.createWorld(new Vec2(0, -10));
		// The ropes start at 3.5 + 3.5 = 7, so the shared limit of 7 is taut from the start, while
		// side limits of 100 never bind.
		PulleyJoint joint = hang(world, 2, 1, 7, 100, 100);
		for (int i = 0; i < 80; i++) {
			PulleyJointExample.step(world, joint, step);
			assertTrue(length1(joint) + length2(joint) <= 7 + SLOP);
		}
		// the heavier side went down, pulling the lighter one up
		assertTrue(length1(joint) > 6);
		assertEquals(7, length1(joint) + length2(joint), 2 * SLOP);
	}

	@Test
	public void eachSideIsHeldAtItsOwnLimit() {
		World world = PulleyJointExample.createWorld(new Vec2(0, -10));
		World other = PulleyJointExample.createWorld(new Vec2(0, -10));
		PulleyJoint left = hang(world, 2, 1, 7, 5, 100);
		// Separate worlds, because both joints hang their boxes at the same points; the heavier
		// box sits on the side whose own limit is tested, so gravity pulls that rope out to it.
		PulleyJoint right = hang(other, 1, 2, 7, 100, 4.5f);
		for (int i = 0; i < 300; i++) {
			PulleyJointExample.step(world, left, step);
			PulleyJointExample.step(other, right, step);
			// a limit is taken up in the step after the side passes it: once the boxes have
			// stopped swinging, it holds
			assertTrue(i < 150 || length1(left) <= 5 + SLOP && length2(right) <= 4.5f + SLOP);
		}
		assertEquals(5, length1(left), 2 * SLOP);
		assertEquals(4.5f, length2(right), 2 * SLOP);
	}

	@Test
	public void slackOnEverySideAppliesNoImpulse() {
		World world = PulleyJointExample.createWorld(new Vec2(0, 0));
		// No gravity, a shared limit of 100 and side limits of 100 against ropes of 3.5: nothing
		// can bind.
		PulleyJoint joint = hang(world, 1, 1, 100, 100, 100);
		joint.m_body1.setLinearVelocity(new Vec2(0, -1));
		joint.initVelocityConstraints(step);
		joint.solveVelocityConstraints(step);
		// Delta 0: the velocity pass must leave both velocities exactly as they were.
		assertEquals(-1, joint.m_body1.m_linearVelocity.y, 0);
		assertEquals(0, joint.m_body2.m_linearVelocity.y, 0);
		Vec2 at = new Vec2().set(joint.m_body1.getPosition());
		// With nothing to correct, the position pass reports success at once and moves no body.
		assertTrue(joint.solvePositionConstraints());
		assertEquals(at.y, joint.m_body1.getPosition().y, 0);
	}
}

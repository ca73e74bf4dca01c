package app.physics.joint;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.TimeStep;

/**
 * Constraint between m_body1 and m_body2. The caller's step sets up and solves the velocity
 * constraints, moves the bodies, then solves the position constraints, which return true once
 * they hold.
 */
public abstract class Joint {

	public Body m_body1;

	public Body m_body2;

	public abstract void initVelocityConstraints(TimeStep step);

	public abstract void solveVelocityConstraints(TimeStep step);

	public abstract boolean solvePositionConstraints();

	public abstract Vec2 getAnchor1();

	public abstract Vec2 getAnchor2();

}

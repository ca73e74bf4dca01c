/*
 * Constrains two bodies with a pulley rope: each body's anchor hangs from a ground point offset
 * from body1's position, and length1 + ratio * length2 is held at or below maxLength, with a
 * separate bound on each side. initVelocityConstraints must run first in each step. It measures
 * the rope axes, decides which of the three constraints are active and caches effective masses
 * that solveVelocityConstraints and solvePositionConstraints reuse. Accumulated impulses live in
 * fields across iterations and, with warm starting, across steps. They are clamped to be
 * non-negative, so the rope only pulls.
 */
package app.physics.joint;

import org.jbox2d.common.Mat22;
import org.jbox2d.common.MathUtils;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.TimeStep;

public class PulleyJoint extends Joint {

	/**
	 * Anchor points in each body's own frame; the body's local center is subtracted from them to
	 * get lever arms from the center of mass.
	 */
	public Vec2 localAnchor1;
	public Vec2 localAnchor2;

	// constant that length1 + ratio * length2 may not exceed
	public float maxLength;

	/**
	 * Offsets added to body1's world position, without rotation, to get the two ground points; the
	 * ground-anchor getters return the same sums.
	 */
	public Vec2 groundAnchor1;

	public Vec2 groundAnchor2;

	// body whose position the ground anchors are relative to
	public Body body1;

	/**
	 * Per-side bound: a side's constraint turns on once its rope length reaches this value, and
	 * the solvers then keep that length from growing further.
	 */
	public float minLength1;

	public float minLength2;

	/**
	 * Weight of length2 in the shared constraint: side 2 receives ratio times the pulley impulse,
	 * and its effective mass counts ratio squared.
	 */
	public float ratio;

	/**
	 * Accumulated position impulse for side 2; initVelocityConstraints zeroes it when that side is
	 * active, and only solvePositionConstraints adds to it.
	 */
	public float limitPositionImpulse2;

	public float pulleyPositionImpulse;

	/**
	 * Either INACTIVE_LIMIT or AT_UPPER_LIMIT, chosen in initVelocityConstraints; both solvers
	 * skip a constraint that is not at its upper limit.
	 */
	public LimitState limitState1;

	public LimitState pulleyLimitState;

	public LimitState limitState2;

	public float limitImpulse2;

	public float limitPositionImpulse1;

	/**
	 * Unit rope direction from ground point to body anchor, or zero when the rope is 0.005 or
	 * shorter; a zero axis makes that side's Cdot and impulses vanish.
	 */
	public Vec2 unitAxis1;

	public Vec2 unitAxis2;

	/**
	 * After initVelocityConstraints these hold inverses: 1/(invMass + (r×u)²·invI) for each side,
	 * and for the total 1/(A + ratio²·B).
	 */
	public float effectiveMassTotal;

	public float effectiveMassA;

	public float effectiveMassB;

	/**
	 * Accumulated velocity impulses are stored per unit time: the momentum applied is the impulse
	 * times step.dt, so warm starting rescales them by the new step's dt.
	 */
	public float pulleyImpulse;

	public float limitImpulse1;

	@Override
	public void initVelocityConstraints(TimeStep step) {
		Body b1 = m_body1;
		Body b2 = m_body2;
		// Lever arms from each center of mass to its anchor, rotated into world space; p1 and p2
		// are then the anchors' world positions.
		Vec2 r1 = Mat22.mul(b1.m_xf.R, localAnchor1
				.sub(b1.getLocalCenter()));
		Vec2 r2 = Mat22.mul(b2.m_xf.R, localAnchor2
				.sub(b2.getLocalCenter()));
		Vec2 p1 = b1.m_sweep.c.add(r1);
		Vec2 p2 = b2.m_sweep.c.add(r2);
		Vec2 s1 = body1.m_xf.position.add(groundAnchor1);
		Vec2 s2 = body1.m_xf.position.add(groundAnchor2);
		unitAxis1 = p1.sub(s1);
		unitAxis2 = p2.sub(s2);
		float length1 = unitAxis1.length();
		float length2 = unitAxis2.length();
		float lengthScale_ = 0.005F;
		// Below 0.005 the direction is unreliable, so the axis is zeroed instead of being divided
		// by a near-zero length.
		if (length1 > lengthScale_)
			unitAxis1.mulLocal(1.0F / length1);
		else
			unitAxis1.setZero();
		if (length2 > lengthScale_)
			unitAxis2.mulLocal(1.0F / length2);
		else
			unitAxis2.setZero();
		// Slack of the shared rope: with maxLength 10, ratio 2, length1 4 and length2 3, M = 0 and
		// the pulley becomes active; with length2 2.9, M = 0.2, so it stays off and its impulse is
		// cleared.
		float M = maxLength - length1 - ratio * length2;
		if (M > 0.0F) {
			pulleyLimitState = LimitState.INACTIVE_LIMIT;
			pulleyImpulse = 0.0F;
		} else {
			pulleyLimitState = LimitState.AT_UPPER_LIMIT;
			pulleyPositionImpulse = 0.0F;
		}
		// A side is off while its rope is shorter than its bound; when a constraint is active, its
		// position impulse restarts from zero for this step.
		if (length1 < minLength1) {
			limitState1 = LimitState.INACTIVE_LIMIT;
			limitImpulse1 = 0.0F;
		} else {
			limitState1 = LimitState.AT_UPPER_LIMIT;
			limitPositionImpulse1 = 0.0F;
		}
		if (length2 < minLength2) {
			limitState2 = LimitState.INACTIVE_LIMIT;
			limitImpulse2 = 0.0F;
		} else {
			limitState2 = LimitState.AT_UPPER_LIMIT;
			limitPositionImpulse2 = 0.0F;
		}
		float cr1u1 = Vec2.cross(r1, unitAxis1);
		float cr2u2 = Vec2.cross(r2, unitAxis2);
		effectiveMassA = b1.m_invMass + cr1u1
				* (b1.m_invI * cr1u1);
		effectiveMassB = b2.m_invMass + cr2u2
				* (b2.m_invI * cr2u2);
		effectiveMassTotal = effectiveMassA + ratio * ratio * effectiveMassB;
		// The checks require each inverse effective mass to exceed single-precision epsilon before
		// inverting, so each body needs non-zero inverse mass or inertia along its axis.
		assert (effectiveMassA > 1.1920929e-07F);
		assert (effectiveMassB > 1.1920929e-07F);
		assert (effectiveMassTotal > 1.1920929e-07F);
		effectiveMassA = 1.0F / effectiveMassA;
		effectiveMassB = 1.0F / effectiveMassB;
		effectiveMassTotal = 1.0F / effectiveMassTotal;
		// Warm starting reapplies last step's accumulated impulses, scaled by this step's dt, as a
		// first guess; without warm starting they are cleared.
		if (step.warmStarting) {
			Vec2 P1 = unitAxis1.mul(step.dt * (-pulleyImpulse - limitImpulse1));
			Vec2 P2 = unitAxis2.mul(step.dt
					* (-ratio * pulleyImpulse - limitImpulse2));
			b1.m_linearVelocity.addLocal(P1
					.mul(b1.m_invMass));
			b1.m_angularVelocity += b1.m_invI
					* Vec2.cross(r1, P1);
			b2.m_linearVelocity.addLocal(P2
					.mul(b2.m_invMass));
			b2.m_angularVelocity += b2.m_invI
					* Vec2.cross(r2, P2);
		} else {
			pulleyImpulse = 0.0F;
			limitImpulse1 = 0.0F;
			limitImpulse2 = 0.0F;
		}
	}

	@Override
	public void solveVelocityConstraints(TimeStep step) {
		Body b1 = m_body1;
		Body b2 = m_body2;
		Vec2 r1 = Mat22.mul(b1.m_xf.R, localAnchor1
				.sub(b1.getLocalCenter()));
		Vec2 r2 = Mat22.mul(b2.m_xf.R, localAnchor2
				.sub(b2.getLocalCenter()));
		// Cdot is the rate of change of M from the anchor velocities, with the ground points
		// treated as fixed; when the ropes lengthen, Cdot is negative and the impulse is positive.
		if (pulleyLimitState == LimitState.AT_UPPER_LIMIT) {
			Vec2 v0 = b1.m_linearVelocity.add(Vec2.cross(
					b1.m_angularVelocity, r1));
			Vec2 v1 = b2.m_linearVelocity.add(Vec2.cross(
					b2.m_angularVelocity, r2));
			float Cdot = -Vec2.dot(unitAxis1, v0) - ratio
					* Vec2.dot(unitAxis2, v1);
			float impulse_ = -step.inv_dt * effectiveMassTotal * Cdot;
			float oldImpulse = pulleyImpulse;
			// The accumulated total is clamped rather than the increment, so a later iteration can
			// undo earlier pull but never push: old 2 plus an increment of -3 clamps to 0 and
			// applies -2.
			pulleyImpulse = Math.max(0.0F, pulleyImpulse + impulse_);
			impulse_ = pulleyImpulse - oldImpulse;
			// Both anchors are pulled toward their ground points, side 2 by ratio times as much.
			Vec2 P1 = unitAxis1.mul(-step.dt * impulse_);
			Vec2 P2 = unitAxis2.mul(impulse_
					* (-step.dt * ratio));
			b1.m_linearVelocity.x += b1.m_invMass
					* P1.x;
			b1.m_linearVelocity.y += b1.m_invMass
					* P1.y;
			b1.m_angularVelocity += b1.m_invI
					* Vec2.cross(r1, P1);
			b2.m_linearVelocity.x += b2.m_invMass
					* P2.x;
			b2.m_linearVelocity.y += b2.m_invMass
					* P2.y;
			b2.m_angularVelocity += b2.m_invI
					* Vec2.cross(r2, P2);
		}
		// Each side's own bound uses the same scheme with only that body's effective mass.
		if (limitState1 == LimitState.AT_UPPER_LIMIT) {
			Vec2 v0 = b1.m_linearVelocity.add(Vec2.cross(
					b1.m_angularVelocity, r1));
			float Cdot = -Vec2.dot(unitAxis1, v0);
			float impulse_ = -step.inv_dt * effectiveMassA * Cdot;
			float oldImpulse = limitImpulse1;
			limitImpulse1 = Math.max(0.0F, limitImpulse1 + impulse_);
			impulse_ = limitImpulse1 - oldImpulse;
			Vec2 P = unitAxis1.mul(impulse_
					* -step.dt);
			b1.m_linearVelocity.x += b1.m_invMass * P.x;
			b1.m_linearVelocity.y += b1.m_invMass * P.y;
			b1.m_angularVelocity += b1.m_invI
					* Vec2.cross(r1, P);
		}
		if (limitState2 == LimitState.AT_UPPER_LIMIT) {
			Vec2 v1 = b2.m_linearVelocity.add(Vec2.cross(
					b2.m_angularVelocity, r2));
			float Cdot = -Vec2.dot(unitAxis2, v1);
			float impulse_ = -step.inv_dt * effectiveMassB * Cdot;
			float oldImpulse = limitImpulse2;
			limitImpulse2 = Math.max(0.0F, limitImpulse2 + impulse_);
			impulse_ = limitImpulse2 - oldImpulse;
			Vec2 P = unitAxis2.mul(impulse_
					* -step.dt);
			b2.m_linearVelocity.x += b2.m_invMass * P.x;
			b2.m_linearVelocity.y += b2.m_invMass * P.y;
			b2.m_angularVelocity += b2.m_invI
					* Vec2.cross(r2, P);
		}
	}

	@Override
	public boolean solvePositionConstraints() {
		// SLOP is both the overshoot tolerated before correcting and the tolerance for reporting
		// convergence.
		final float SLOP = 0.005f;
		Body b1 = m_body1;
		Body b2 = m_body2;
		Vec2 s1 = body1.m_xf.position.add(groundAnchor1);
		Vec2 s2 = body1.m_xf.position.add(groundAnchor2);
		float linearError = 0.0f;
		if (pulleyLimitState == LimitState.AT_UPPER_LIMIT) {
			// Geometry is measured again from the current sweep, because earlier iterations have
			// moved the bodies.
			Vec2 r1 = Mat22.mul(b1.m_xf.R, localAnchor1
					.sub(b1.getLocalCenter()));
			Vec2 r2 = Mat22.mul(b2.m_xf.R, localAnchor2
					.sub(b2.getLocalCenter()));
			Vec2 p1 = b1.m_sweep.c.add(r1);
			Vec2 p2 = b2.m_sweep.c.add(r2);
			unitAxis1.set(p1.x - s1.x, p1.y - s1.y);
			unitAxis2.set(p2.x - s2.x, p2.y - s2.y);

			float length1 = unitAxis1.length();
			float length2 = unitAxis2.length();

			float lengthScale_ = 0.005F;
			if (length1 > lengthScale_) {
				unitAxis1.mulLocal(1.0F / length1);
			} else {
				unitAxis1.setZero();
			}

			if (length2 > lengthScale_) {
				unitAxis2.mulLocal(1.0F / length2);
			} else {
				unitAxis2.setZero();
			}

			float C = maxLength - length1 - ratio * length2;
			// linearError keeps the worst amount by which any active constraint is exceeded.
			linearError = Math.max(linearError, -C);
			// Shifting by SLOP and clamping to [-0.2, 0] ignores slack and small overshoot and
			// limits each correction: C = -0.1 gives -0.095, C = -0.5 gives -0.2, and C = 0.3
			// gives 0, so no impulse is applied.
			C = MathUtils.clamp(C + SLOP, -0.2f, 0.0f);
			float impulse_ = -effectiveMassTotal * C;

			float oldImpulse = pulleyPositionImpulse;
			pulleyPositionImpulse = Math.max(0.0f, pulleyPositionImpulse + impulse_);
			impulse_ = pulleyPositionImpulse - oldImpulse;
			Vec2 P1 = unitAxis1.mul(-impulse_);
			Vec2 P2 = unitAxis2.mul(-ratio * impulse_);
			// Centers and angles are moved directly, then synchronizeTransform rebuilds m_xf so
			// that later blocks compute lever arms from the updated pose.
			b1.m_sweep.c.x += b1.m_invMass * P1.x;
			b1.m_sweep.c.y += b1.m_invMass * P1.y;
			b1.m_sweep.a += b1.m_invI
					* Vec2.cross(r1, P1);
			b2.m_sweep.c.x += b2.m_invMass * P2.x;
			b2.m_sweep.c.y += b2.m_invMass * P2.y;
			b2.m_sweep.a += b2.m_invI
					* Vec2.cross(r2, P2);

			b1.synchronizeTransform();
			b2.synchronizeTransform();
		}

		if (limitState1 == LimitState.AT_UPPER_LIMIT) {
			// r1 is recomputed because the pulley block may already have moved or rotated body 1.
			Vec2 r1 = Mat22.mul(b1.m_xf.R, localAnchor1
					.sub(b1.getLocalCenter()));
			Vec2 p1 = b1.m_sweep.c.add(r1);
			unitAxis1.set(p1.x - s1.x, p1.y - s1.y);
			float length1 = unitAxis1.length();

			float lengthScale_ = 0.005F;
			if (length1 > lengthScale_) {
				unitAxis1.mulLocal(1.0F / length1);
			} else {
				unitAxis1.setZero();
			}
			float C = minLength1 - length1;
			linearError = Math.max(linearError, -C);
			C = MathUtils.clamp(C + SLOP, -0.2f, 0.0f);
			float impulse_ = -effectiveMassA * C;
			float oldImpulse = limitPositionImpulse1;
			limitPositionImpulse1 = Math.max(0.0f, limitPositionImpulse1 + impulse_);
			impulse_ = limitPositionImpulse1 - oldImpulse;
			Vec2 P1 = unitAxis1.mul(-impulse_);
			b1.m_sweep.c.x += b1.m_invMass * P1.x;
			b1.m_sweep.c.y += b1.m_invMass * P1.y;
			b1.m_sweep.a += b1.m_invI
					* Vec2.cross(r1, P1);
			b1.synchronizeTransform();
		}

		if (limitState2 == LimitState.AT_UPPER_LIMIT) {
			Vec2 r2 = Mat22.mul(b2.m_xf.R, localAnchor2
					.sub(b2.getLocalCenter()));
			Vec2 p2 = b2.m_sweep.c.add(r2);
			unitAxis2.set(p2.x - s2.x, p2.y - s2.y);
			float length2 = unitAxis2.length();
			float lengthScale_ = 0.005F;
			if (length2 > lengthScale_)
				unitAxis2.mulLocal(1.0F / length2);
			else
				unitAxis2.setZero();

			float C = minLength2 - length2;
			linearError = Math.max(linearError, -C);
			C = MathUtils.clamp(C + SLOP, -0.2f, 0.0f);
			float impulse_ = -effectiveMassB * C;
			float oldImpulse = limitPositionImpulse2;
			limitPositionImpulse2 = Math.max(0.0f, limitPositionImpulse2 + impulse_);
			impulse_ = limitPositionImpulse2 - oldImpulse;
			Vec2 P2 = unitAxis2.mul(-impulse_);

			b2.m_sweep.c.x += b2.m_invMass * P2.x;
			b2.m_sweep.c.y += b2.m_invMass * P2.y;
			b2.m_sweep.a += b2.m_invI
					* Vec2.cross(r2, P2);
			b2.synchronizeTransform();
		}

		// True only when every active constraint is within SLOP of its bound.
		return linearError < SLOP;
	}

	@Override
	public Vec2 getAnchor1() {
		return m_body1.getWorldPoint(localAnchor1);
	}

	@Override
	public Vec2 getAnchor2() {
		return m_body2.getWorldPoint(localAnchor2);
	}

	/**
	 * The ground point is rebuilt from body1's current position on each call.
	 */
	public Vec2 getGroundAnchorA() {
		return body1.m_xf.position
				.add(groundAnchor1);
	}

	public Vec2 getGroundAnchorB() {
		return body1.m_xf.position
				.add(groundAnchor2);
	}

}

package app.physics.joint;

/**
 * Whether a joint's limit is slack or pulled to its end.
 */
public enum LimitState {
	INACTIVE_LIMIT,
	AT_UPPER_LIMIT
}

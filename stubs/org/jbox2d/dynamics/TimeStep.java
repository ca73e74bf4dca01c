// Stand-in for the 2.0 API of org.jbox2d, which no registry serves: only what this project calls.
package org.jbox2d.dynamics;

/**
 * One step of a solver: its length, the inverse of that length, and whether accumulated impulses
 * are carried over from the step before.
 */
public class TimeStep {
	public float dt;
	public float inv_dt;
	public boolean warmStarting;
}

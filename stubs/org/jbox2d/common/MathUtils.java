// Stand-in for the 2.0 API of org.jbox2d, which no registry serves: only what this project calls.
package org.jbox2d.common;

public class MathUtils {
	public static float clamp(float a, float low, float high) {
		return Math.max(low, Math.min(a, high));
	}
}

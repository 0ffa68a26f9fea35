/*
 * Declares a listener with two no-argument callbacks, one for an animation's start and one for its
 * end.
 */
package com.cysanix.lib_v2.animations;

public interface SmallBangListener {

	public void onAnimationStart();

	public void onAnimationEnd();

}

package com.torlazo;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewAnimator;

/**
 * Robolectric's showNext divides by the child count; Android's shows nothing when there is no child
 * yet, as in an ad flipper whose timer ticks before the ads have arrived.
 */
@Implements(ViewAnimator.class)
public class EmptyFlipperShadow extends ShadowViewAnimator {

	@RealObject
	private ViewAnimator animator;

	@Implementation
	@Override
	protected void showNext() {
		if (animator.getChildCount() > 0) {
			super.showNext();
		}
	}
}

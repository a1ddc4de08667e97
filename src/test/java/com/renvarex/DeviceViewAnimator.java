// The device's part for ViewAnimator (ViewFlipper, the shop card's AdvFlipper): the framework's own code runs, as on a
// device. Robolectric's shadow turns to the next child modulo the child count and throws when there are none, where a
// device shows nothing. Named in robolectric.properties.
package com.renvarex;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(ViewAnimator.class)
public class DeviceViewAnimator extends ShadowViewGroup {
}

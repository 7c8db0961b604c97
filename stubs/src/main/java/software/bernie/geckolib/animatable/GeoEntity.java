// Stand-in for GeoEntity (software.bernie.geckolib.animatable).
package software.bernie.geckolib.animatable;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

/**
 * Lacks GeckoLib's default methods such as triggerAnim and getTick.
 */
public interface GeoEntity extends GeoAnimatable {
}

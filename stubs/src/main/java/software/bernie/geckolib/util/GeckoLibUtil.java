// Stand-in for the animation library's util class (software.bernie.geckolib.util).
package software.bernie.geckolib.util;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animatable.instance.InstancedAnimatableInstanceCache;

public final class GeckoLibUtil {
    private GeckoLibUtil() {}
    /**
     * Always instanced here, unlike GeckoLib, which gives animatables that are neither entities
     * nor block entities a singleton cache.
     */
    public static AnimatableInstanceCache createInstanceCache(GeoAnimatable animatable) { return new InstancedAnimatableInstanceCache(animatable); }
}

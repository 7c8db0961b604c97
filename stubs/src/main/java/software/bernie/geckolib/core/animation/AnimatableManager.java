// Stand-in for AnimatableManager (software.bernie.geckolib.core.animation).
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

public class AnimatableManager<T extends GeoAnimatable> {
    private final GeoAnimatable animatable;
    private final Map<String, AnimationController<T>> controllers = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public AnimatableManager(GeoAnimatable animatable) {
        this.animatable = animatable;
        ControllerRegistrar registrar = new ControllerRegistrar(new ArrayList<>());
        animatable.registerControllers(registrar);
        for (AnimationController<? extends GeoAnimatable> c : registrar.controllers()) controllers.put(c.getName(), (AnimationController<T>) c);
    }

    // Runs every controller's state handler once, as one rendered frame does.
    @SuppressWarnings("unchecked")
    public void update(float partialTick) {
        // GeckoLib's manager has no update method; there the model drives the controllers with one
        // shared state, whereas this loop builds a new AnimationState for each controller.
        for (AnimationController<T> controller : controllers.values()) controller.process(new AnimationState<>((T) animatable, partialTick));
    }

    public record ControllerRegistrar(List<AnimationController<? extends GeoAnimatable>> controllers) {
        public ControllerRegistrar add(AnimationController<?>... added) { controllers.addAll(List.of(added)); return this; }
    }
}

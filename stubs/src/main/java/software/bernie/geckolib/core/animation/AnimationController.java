// Stand-in for AnimationController (software.bernie.geckolib.core.animation).
package software.bernie.geckolib.core.animation;

import javax.annotation.Nullable;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationController<T extends GeoAnimatable> {
    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> { PlayState handle(AnimationState<A> state); }

    protected final String name;
    protected final AnimationStateHandler<T> stateHandler;
    @Nullable private RawAnimation currentAnimation;

    /**
     * The animatable and transitionTickTime are dropped here, unlike GeckoLib, which blends
     * between animations over that many ticks.
     */
    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> handler) {
        this.name = name; this.stateHandler = handler;
    }

    public String getName() { return name; }
    public void setAnimation(@Nullable RawAnimation animation) { currentAnimation = animation; }
    public void stop() { currentAnimation = null; }

    public PlayState process(AnimationState<T> state) {
        state.withController(this);
        PlayState result = stateHandler.handle(state);
        if (result == PlayState.STOP) stop();
        return result;
    }
}

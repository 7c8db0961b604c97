// Stand-in for GeoBone (software.bernie.geckolib.cache.object): a named bone that can be hidden.
package software.bernie.geckolib.cache.object;

import javax.annotation.Nullable;

/**
 * Unlike GeckoLib's bone, holds no cubes, rotation, scale or pivot.
 */
public class GeoBone {
    @Nullable private final GeoBone parent;
    private final String name;
    private boolean hidden;

    public GeoBone(@Nullable GeoBone parent, String name) { this.parent = parent; this.name = name; }

    public String getName() { return name; }
    public void setHidden(boolean hidden) { this.hidden = hidden; }
    // Drawn only when neither the bone nor any parent is hidden.
    public boolean isVisible() { return !hidden && (parent == null || parent.isVisible()); }
    @Override public String toString() { return "GeoBone[" + name + (hidden ? ", hidden]" : "]"); }
}

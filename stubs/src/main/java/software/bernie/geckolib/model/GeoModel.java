// Stand-in for GeoModel (software.bernie.geckolib.model): bones are read from the geo json on the class path.
package software.bernie.geckolib.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.client.resources.ClassPathAssets;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

public abstract class GeoModel<T extends GeoAnimatable> {
    private final Map<ResourceLocation, Map<String, GeoBone>> bakedModels = new HashMap<>();
    @Nullable private ResourceLocation currentModel;

    public abstract ResourceLocation getModelResource(T animatable);
    public abstract ResourceLocation getTextureResource(T animatable);
    public abstract ResourceLocation getAnimationResource(T animatable);

    // Bones of the model last applied by a renderer; empty before any.
    public Optional<GeoBone> getBone(String name) {
        return currentModel == null ? Optional.empty() : Optional.ofNullable(getBakedModel(currentModel).get(name));
    }
    public void setCurrentModel(ResourceLocation model) { getBakedModel(model); currentModel = model; }
    public List<GeoBone> getBones() { return currentModel == null ? List.of() : List.copyOf(getBakedModel(currentModel).values()); }
    public List<String> getVisibleBoneNames() { return getBones().stream().filter(GeoBone::isVisible).map(GeoBone::getName).toList(); }

    // Reads minecraft:geometry[0].bones[] (name, parent); a missing or malformed file throws.
    public Map<String, GeoBone> getBakedModel(ResourceLocation location) {
        // Models are parsed from the class path and cached on first request here, whereas GeckoLib
        // looks them up among models baked at resource reload and throws its own exception for a
        // missing one.
        Map<String, GeoBone> cached = bakedModels.get(location);
        if (cached != null) return cached;
        Map<String, GeoBone> bones = new LinkedHashMap<>();
        try {
            JsonObject geometry = ClassPathAssets.json(location).getAsJsonObject().getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
            JsonArray list = geometry.has("bones") ? geometry.getAsJsonArray("bones") : new JsonArray();
            Map<String, String> parents = new LinkedHashMap<>();
            for (JsonElement e : list) {
                JsonObject bone = e.getAsJsonObject();
                // Only each bone's name and parent are read here; cubes, pivots and rotations in
                // the file are left out, where GeckoLib bakes them into the bone.
                parents.put(bone.get("name").getAsString(), bone.has("parent") ? bone.get("parent").getAsString() : null);
            }
            for (String name : parents.keySet()) bake(name, parents, bones);
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("Unable to find or read model file: " + location, e);
        }
        bakedModels.put(location, bones);
        return bones;
    }
    private static GeoBone bake(String name, Map<String, String> parents, Map<String, GeoBone> bones) {
        GeoBone done = bones.get(name);
        if (done != null) return done;
        String parent = parents.get(name);
        GeoBone bone = new GeoBone(parent != null && parents.containsKey(parent) && !parent.equals(name) ? bake(parent, parents, bones) : null, name);
        bones.put(name, bone);
        return bone;
    }
}

// Stand-in for Minecraft's RenderType (net.minecraft.client.renderer): a named kind of draw batch.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private static final RenderType LINES = new RenderType("lines");
    private static final Map<ResourceLocation, RenderType> ENTITY_CUTOUT_NO_CULL = new ConcurrentHashMap<>();
    private final String name;

    protected RenderType(String name) { this.name = name; }

    public static RenderType lines() { return LINES; }
    public static RenderType m_110504_() { return LINES; }
    public static RenderType entityCutoutNoCull(ResourceLocation texture) { return ENTITY_CUTOUT_NO_CULL.computeIfAbsent(texture, t -> new RenderType("entity_cutout_no_cull[" + t + "]")); }
    @Override public String toString() { return name; }
}

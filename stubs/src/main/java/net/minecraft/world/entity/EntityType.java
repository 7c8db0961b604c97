// Stand-in for Minecraft's EntityType (net.minecraft.world.entity).
package net.minecraft.world.entity;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER =
            Builder.<Player>of((type, level) -> null, MobCategory.MISC).sized(0.6F, 1.8F).clientTrackingRange(32).build("player");

    private final EntityFactory<T> factory;
    private final EntityDimensions dimensions;
    private final int clientTrackingRange;
    private final String builtName;

    /**
     * Category, fire immunity and update interval are accepted but never stored, unlike
     * Minecraft's EntityType, which keeps them.
     */
    public EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, boolean fireImmune,
                      int clientTrackingRange, int updateInterval, String builtName) {
        this.factory = factory;
        this.dimensions = dimensions;
        this.clientTrackingRange = clientTrackingRange;
        this.builtName = builtName;
    }

    @Nullable
    public T create(Level level) {
        return factory.create(this, level);
    }

    // Rebuilds a saved entity from its "id"; empty when the id is missing or unknown.
    public static Optional<Entity> create(CompoundTag tag, Level level) {
        ResourceLocation id = parseId(tag.m_128461_("id"));
        if (id == null) return Optional.empty();
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(id);
        if (type == null) return Optional.empty();
        Entity entity = type.create(level);
        if (entity == null) return Optional.empty();
        entity.m_20258_(tag);
        return Optional.of(entity);
    }

    @Nullable
    static ResourceLocation parseId(String id) {
        if (id == null || id.isEmpty()) return null;
        int colon = id.indexOf(':');
        return colon < 0 ? new ResourceLocation("minecraft", id) : new ResourceLocation(id.substring(0, colon), id.substring(colon + 1));
    }

    @Nullable
    public static ResourceLocation getKey(EntityType<?> type) {
        return ForgeRegistries.ENTITY_TYPES.getKey(type);
    }

    public EntityDimensions getDimensions() { return dimensions; }
    public int clientTrackingRange() { return clientTrackingRange; }

    @Override
    public String toString() {
        ResourceLocation key = this == PLAYER ? null : getKey(this);
        return key != null ? key.toString() : builtName;
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6F, 1.8F);
        private boolean fireImmune;
        private int clientTrackingRange = 5;
        private int updateInterval = 3;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return of(factory, category); }
        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }

        public Builder<T> m_20699_(float width, float height) { return sized(width, height); }
        public Builder<T> sized(float width, float height) { dimensions = EntityDimensions.scalable(width, height); return this; }

        public Builder<T> m_20702_(int range) { return clientTrackingRange(range); }
        public Builder<T> clientTrackingRange(int range) { clientTrackingRange = range; return this; }

        public Builder<T> m_20717_(int interval) { return updateInterval(interval); }
        public Builder<T> updateInterval(int interval) { updateInterval = interval; return this; }

        public Builder<T> m_20719_() { return fireImmune(); }
        public Builder<T> fireImmune() { fireImmune = true; return this; }

        public EntityType<T> m_20712_(String name) { return build(name); }
        public EntityType<T> build(String name) {
            return new EntityType<>(factory, category, dimensions, fireImmune, clientTrackingRange, updateInterval, name);
        }
    }
}

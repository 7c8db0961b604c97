// Stand-in for Minecraft's SynchedEntityData (net.minecraft.network.syncher): an entity's synched values with dirty marks.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final int MAX_ID_VALUE = 254;
    private static final Map<Class<?>, Integer> ID_POOL = new HashMap<>();

    private final Entity entity;
    private final Map<Integer, DataItem<?>> itemsById = new TreeMap<>();
    private boolean isDirty;

    public SynchedEntityData(Entity entity) { this.entity = entity; }

    // Ids continue after the highest id of the nearest superclass that defined any.
    public static <T> EntityDataAccessor<T> defineId(Class<? extends Entity> clazz, EntityDataSerializer<T> serializer) {
        synchronized (ID_POOL) {
            int id;
            if (ID_POOL.containsKey(clazz)) {
                id = ID_POOL.get(clazz) + 1;
            } else {
                int last = -1;
                for (Class<?> c = clazz.getSuperclass(); c != null; c = c.getSuperclass()) {
                    if (ID_POOL.containsKey(c)) { last = ID_POOL.get(c); break; }
                }
                id = last + 1;
            }
            if (id > MAX_ID_VALUE) throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is " + MAX_ID_VALUE + ")");
            ID_POOL.put(clazz, id);
            return serializer.createAccessor(id);
        }
    }

    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> clazz, EntityDataSerializer<T> serializer) {
        return defineId(clazz, serializer);
    }

    public <T> void define(EntityDataAccessor<T> key, T value) {
        int id = key.getId();
        // No check that the serializer is registered; Minecraft's define throws for an
        // unregistered serializer.
        if (id > MAX_ID_VALUE) throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is " + MAX_ID_VALUE + ")");
        if (itemsById.containsKey(id)) throw new IllegalArgumentException("Duplicate id value for " + id + "!");
        itemsById.put(id, new DataItem<>(key, value));
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> getItem(EntityDataAccessor<T> key) {
        DataItem<T> item = (DataItem<T>) itemsById.get(key.getId());
        if (item == null) throw new IllegalArgumentException("Unknown synched data item " + key.getId() + " for " + entity);
        return item;
    }

    public <T> T get(EntityDataAccessor<T> key) { return getItem(key).value; }

    public <T> void set(EntityDataAccessor<T> key, T value) { set(key, value, false); }

    public <T> void set(EntityDataAccessor<T> key, T value, boolean force) {
        DataItem<T> item = getItem(key);
        if (force || !Objects.equals(value, item.value)) {
            item.value = value;
            item.dirty = true;
            isDirty = true;
            // The null check is only here; Minecraft calls the entity's hook unconditionally.
            if (entity != null) entity.onSyncedDataUpdated(key);
        }
    }

    public boolean isDirty() { return isDirty; }

    // The changed values since the last call, clearing the dirty marks; null when nothing changed.
    public List<DataValue<?>> packDirty() {
        if (!isDirty) return null;
        List<DataValue<?>> out = new ArrayList<>();
        for (DataItem<?> item : itemsById.values()) {
            if (item.dirty) {
                item.dirty = false;
                out.add(item.value());
            }
        }
        isDirty = false;
        return out;
    }

    // The values that differ from their defined initial value (what a newly spawned copy needs); null if none.
    public List<DataValue<?>> getNonDefaultValues() {
        List<DataValue<?>> out = new ArrayList<>();
        for (DataItem<?> item : itemsById.values()) if (!item.isSetToDefault()) out.add(item.value());
        return out.isEmpty() ? null : out;
    }

    public void assignValues(List<DataValue<?>> values) {
        for (DataValue<?> v : values) {
            DataItem<?> item = itemsById.get(v.id());
            if (item != null) assign(item, v);
        }
    }

    private <T> void assign(DataItem<T> item, DataValue<?> v) {
        if (!Objects.equals(v.serializer(), item.accessor.getSerializer()))
            throw new IllegalStateException("Invalid entity data item type for field " + v.id() + " on entity " + entity);
        @SuppressWarnings("unchecked") T value = (T) v.value();
        item.value = value;
        if (entity != null) entity.onSyncedDataUpdated(item.accessor);
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) { define(key, value); }
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) { set(key, value); }
    public <T> T m_135370_(EntityDataAccessor<T> key) { return get(key); }

    public static final class DataItem<T> {
        final EntityDataAccessor<T> accessor;
        final T initialValue;
        T value;
        boolean dirty;

        DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.initialValue = value;
            this.value = value;
        }

        public boolean isSetToDefault() { return Objects.equals(initialValue, value); }

        DataValue<T> value() {
            return new DataValue<>(accessor.getId(), accessor.getSerializer(), accessor.getSerializer().copy(value));
        }
    }

    public record DataValue<T>(int id, EntityDataSerializer<T> serializer, T value) {
    }
}

// Stand-in for Minecraft's CompoundTag (net.minecraft.nbt): named, typed tag values.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {}

    @Override public byte getId() { return TAG_COMPOUND; }

    /**
     * A null value throws NullPointerException here; Minecraft throws IllegalArgumentException
     * with the same message.
     */
    public Tag put(String key, Tag value) { return tags.put(key, Objects.requireNonNull(value, "Invalid null NBT value with key " + key)); }
    public void putInt(String key, int v) { put(key, IntTag.valueOf(v)); }
    public void putFloat(String key, float v) { put(key, FloatTag.valueOf(v)); }
    public void putDouble(String key, double v) { put(key, DoubleTag.valueOf(v)); }
    public void putString(String key, String v) { put(key, StringTag.valueOf(v)); }
    public void putBoolean(String key, boolean v) { put(key, ByteTag.valueOf(v)); }
    public void putIntArray(String key, int[] v) { put(key, new IntArrayTag(v)); }

    public void putUUID(String key, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        putIntArray(key, new int[] {(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }

    public byte getTagType(String key) {
        Tag t = tags.get(key);
        return t == null ? TAG_END : t.getId();
    }

    public boolean contains(String key) { return tags.containsKey(key); }

    public boolean contains(String key, int type) {
        int id = getTagType(key);
        if (id == type) return true;
        return type == TAG_ANY_NUMERIC && id >= TAG_BYTE && id <= TAG_DOUBLE;
    }

    private NumericTag numeric(String key) { return tags.get(key) instanceof NumericTag n ? n : null; }

    public byte getByte(String key) { NumericTag n = numeric(key); return n == null ? 0 : n.getAsByte(); }
    public int getInt(String key) { NumericTag n = numeric(key); return n == null ? 0 : n.getAsInt(); }
    public float getFloat(String key) { NumericTag n = numeric(key); return n == null ? 0F : n.getAsFloat(); }
    public double getDouble(String key) { NumericTag n = numeric(key); return n == null ? 0D : n.getAsDouble(); }
    public boolean getBoolean(String key) { return getByte(key) != 0; }
    public String getString(String key) { return contains(key, TAG_STRING) ? tags.get(key).getAsString() : ""; }
    public CompoundTag getCompound(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    public ListTag getList(String key, int type) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type)) return l;
        return new ListTag();
    }

    public boolean hasUUID(String key) { return tags.get(key) instanceof IntArrayTag t && t.size() == 4; }

    public UUID getUUID(String key) {
        if (!(tags.get(key) instanceof IntArrayTag t) || t.size() != 4)
            throw new IllegalArgumentException("Expected UUID-Array to be of length 4 at key " + key);
        int[] a = t.getAsIntArray();
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    public void remove(String key) { tags.remove(key); }

    @Override public CompoundTag copy() {
        CompoundTag out = new CompoundTag();
        tags.forEach((k, v) -> out.put(k, v.copy()));
        return out;
    }

    public Tag m_128365_(String key, Tag value) { return put(key, value); }
    public void m_128405_(String key, int v) { putInt(key, v); }
    public void m_128379_(String key, boolean v) { putBoolean(key, v); }
    public void m_128350_(String key, float v) { putFloat(key, v); }
    public void m_128347_(String key, double v) { putDouble(key, v); }
    public void m_128359_(String key, String v) { putString(key, v); }
    public void m_128362_(String key, UUID id) { putUUID(key, id); }
    public boolean m_128441_(String key) { return contains(key); }
    public boolean m_128425_(String key, int type) { return contains(key, type); }
    public int m_128451_(String key) { return getInt(key); }
    public boolean m_128471_(String key) { return getBoolean(key); }
    public float m_128457_(String key) { return getFloat(key); }
    public double m_128459_(String key) { return getDouble(key); }
    public String m_128461_(String key) { return getString(key); }
    public CompoundTag m_128469_(String key) { return getCompound(key); }
    public ListTag m_128437_(String key, int type) { return getList(key, type); }
    public boolean m_128403_(String key) { return hasUUID(key); }
    public UUID m_128342_(String key) { return getUUID(key); }
    public void m_128473_(String key) { remove(key); }

    @Override public String getAsString() { return toString(); }
    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }

    /**
     * Keys print in insertion order and unquoted; Minecraft's string form sorts them and quotes
     * keys that need it.
     */
    @Override public String toString() {
        StringBuilder sb = new StringBuilder("{");
        tags.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(k).append(':').append(v));
        return sb.append('}').toString();
    }
}

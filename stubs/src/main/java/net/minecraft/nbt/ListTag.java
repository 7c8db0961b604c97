// Stand-in for Minecraft's ListTag (net.minecraft.nbt): a list of tags of one type.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    public ListTag() {}

    @Override public byte getId() { return TAG_LIST; }
    public int getElementType() { return type; }

    @Override public int size() { return list.size(); }
    @Override public Tag get(int index) { return list.get(index); }

    @Override public Tag set(int index, Tag tag) {
        list.get(index);
        // Lets the only element be replaced by a tag of another type, and the list's type follows
        // it; Minecraft's list keeps its type while non-empty and rejects that.
        if (!accepts(tag) && !(list.size() == 1 && tag != null && tag.getId() != TAG_END)) throw new UnsupportedOperationException(mismatch(tag));
        type = tag.getId();
        return list.set(index, tag);
    }

    @Override public void add(int index, Tag tag) {
        if (!accepts(tag)) throw new UnsupportedOperationException(mismatch(tag));
        if (list.isEmpty()) type = tag.getId();
        list.add(index, tag);
    }

    @Override public Tag remove(int index) {
        Tag old = list.remove(index);
        if (list.isEmpty()) type = 0;
        return old;
    }

    @Override public void clear() { list.clear(); type = 0; }

    private boolean accepts(Tag tag) {
        if (tag == null || tag.getId() == TAG_END) return false;
        return list.isEmpty() || type == tag.getId();
    }

    private String mismatch(Tag tag) {
        return "Trying to add tag of type " + (tag == null ? "null" : tag.getId()) + " to list of " + type;
    }

    public CompoundTag getCompound(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public String getString(int i) {
        if (i < 0 || i >= list.size()) return "";
        Tag t = list.get(i);
        return t.getId() == TAG_STRING ? t.getAsString() : t.toString();
    }

    public float getFloat(int i) { return i >= 0 && i < list.size() && list.get(i) instanceof FloatTag t ? t.getAsFloat() : 0F; }
    public double getDouble(int i) { return i >= 0 && i < list.size() && list.get(i) instanceof DoubleTag t ? t.getAsDouble() : 0D; }

    public CompoundTag m_128728_(int i) { return getCompound(i); }
    public String m_128778_(int i) { return getString(i); }

    @Override public ListTag copy() {
        ListTag out = new ListTag();
        for (Tag t : list) out.add(t.copy());
        return out;
    }

    @Override public String getAsString() { return toString(); }
    @Override public boolean equals(Object o) { return o instanceof ListTag l && l.list.equals(list); }
    @Override public int hashCode() { return list.hashCode(); }
    /**
     * Separates elements with a comma and a space, unlike Minecraft's compact form, which puts
     * bare commas between elements.
     */
    @Override public String toString() { return list.toString(); }
}

// Stand-in for Minecraft's FloatTag (net.minecraft.nbt).
package net.minecraft.nbt;

public class FloatTag extends NumericTag {
    private final float data;

    private FloatTag(float data) { this.data = data; }

    public static FloatTag valueOf(float data) { return new FloatTag(data); }

    @Override public byte getId() { return 5; }
    @Override public Number getAsNumber() { return data; }
    @Override public String toString() { return data + "f"; }
}

// Stand-in for Minecraft's KeyMapping (net.minecraft.client).
package net.minecraft.client;

import java.util.LinkedHashMap;
import java.util.Map;

public class KeyMapping implements Comparable<KeyMapping> {
    public static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private final String name, category;
    private int key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int defaultKeyCode, String category) {
        this.name = name; this.category = category; this.key = defaultKeyCode;
        ALL.put(name, this);
    }

    // Host seams: a key went down or up / was pressed once, for every mapping bound to it.
    public static void set(int keyCode, boolean down) { for (KeyMapping k : ALL.values()) if (k.key == keyCode) k.setDown(down); }
    public static void click(int keyCode) { for (KeyMapping k : ALL.values()) if (k.key == keyCode) k.clickCount++; }
    public static void releaseAll() { for (KeyMapping k : ALL.values()) k.release(); }

    public boolean isDown() { return isDown; }
    public boolean m_90857_() { return isDown(); }
    public boolean consumeClick() { if (clickCount == 0) return false; clickCount--; return true; }
    public boolean m_90859_() { return consumeClick(); }
    public void setDown(boolean down) { isDown = down; }
    private void release() { clickCount = 0; setDown(false); }
    public int getKey() { return key; }
    /**
     * Minecraft compares translated names and orders categories by their fixed sort order; this
     * stub compares the raw strings, so categories sort alphabetically.
     */
    @Override public int compareTo(KeyMapping other) { return category.equals(other.category) ? name.compareTo(other.name) : category.compareTo(other.category); }
}

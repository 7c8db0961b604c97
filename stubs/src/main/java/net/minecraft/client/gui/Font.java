// Stand-in for Minecraft's Font (net.minecraft.client.gui): every character is 6 px wide.
package net.minecraft.client.gui;

public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int f_92710_ = 9;

    /**
     * § formatting codes count as characters here, while Minecraft's Font skips them.
     */
    public int width(String text) { return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH; }
    public String plainSubstrByWidth(String text, int maxWidth) {
        int chars = Math.max(0, maxWidth / CHAR_WIDTH), count = text.codePointCount(0, text.length());
        return chars >= count ? text : text.substring(0, text.offsetByCodePoints(0, chars));
    }
    public String m_92834_(String text, int maxWidth) { return plainSubstrByWidth(text, maxWidth); }
}

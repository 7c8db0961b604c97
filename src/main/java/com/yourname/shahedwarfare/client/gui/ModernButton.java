/*
 * Draws a flat button whose colours come from three states: selected, inactive and hovered. From
 * these it picks a fill, a two-pixel left accent edge and a top edge, and it adds a second stripe
 * when selected. The label is trimmed to the space left and centred.
 */
package com.yourname.shahedwarfare.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/** Flat button with an accent edge and an optional selected state. */
public final class ModernButton extends Button {
    /**
     * Accent values passed as the constructor's last argument.
     */
    public static final int TEAL = 0xFF42C6AE, BLUE = 0xFF62A8E8, AMBER = 0xFFF0B45D, RED = 0xFFE57878;
    private final int accent; private boolean selected;
    public ModernButton(int x, int y, int width, int height, Component message, OnPress onPress, int accent) { super(x, y, width, height, message, onPress, f_252438_); this.accent = accent; }
    /**
     * Returns this so it can be chained.
     */
    public ModernButton setSelected(boolean selected) { this.selected = selected; return this; }
    @Override public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draws nothing when f_93624_ is false. Hover counts only on an active button.
        if (!f_93624_) return; boolean hovered = f_93623_ && m_198029_(); int left = m_252754_(), top = m_252907_(), right = left + f_93618_, bottom = top + f_93619_;
        // The selected state wins over an inactive one, so the single-strike tab keeps its
        // accent.
        int fill = selected ? 0xFF243B40 : !f_93623_ ? 0xFF202830 : hovered ? 0xFF304451 : 0xFF202D38; int edge = selected ? accent : !f_93623_ ? 0xFF3A454D : accent;
        // The top edge uses edge only when hovered or selected. The bottom and right lines are
        // always the same dark value.
        graphics.m_280509_(left, top, right, bottom, fill); graphics.m_280509_(left, top, right, top + 1, hovered || selected ? edge : 0xFF465763); graphics.m_280509_(left, bottom - 1, right, bottom, 0xFF111920); graphics.m_280509_(left, top + 1, left + 2, bottom - 1, edge); graphics.m_280509_(right - 1, top + 1, right, bottom - 1, 0xFF111920);
        if (selected) graphics.m_280509_(left + 2, top + 1, left + 4, bottom - 1, accent);
        // Selected buttons reserve 14 pixels for the extra stripe instead of 10, and the label is
        // trimmed to that width.
        Font font = Minecraft.m_91087_().f_91062_; int textWidth = Math.max(0, f_93618_ - (selected ? 14 : 10));
        String label = font.m_92834_(m_6035_().getString(), textWidth);
        // Hover overrides every other text colour.
        int color = selected ? 0xFFCBFFF5 : !f_93623_ ? 0xFF87959D : 0xFFE7F0F4; if (hovered) color = 0xFFFFFFFF;
        // Centred horizontally, and centred vertically using the font's line height.
        graphics.m_280137_(font, label, left + f_93618_ / 2, top + (f_93619_ - font.f_92710_) / 2, color);
    }
}

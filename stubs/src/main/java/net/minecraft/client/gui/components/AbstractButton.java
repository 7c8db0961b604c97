// Stand-in for Minecraft's AbstractButton (net.minecraft.client.gui.components).
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) { super(x, y, width, height, message); }
    public abstract void m_5691_();
    @Override public void m_5716_(double mouseX, double mouseY) { m_5691_(); }
    @Override public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!f_93623_ || !f_93624_ || !m_93696_() || (keyCode != 257 && keyCode != 32 && keyCode != 335)) return false;
        m_5691_();
        return true;
    }
    @Override protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int left = m_252754_(), top = m_252907_();
        // Draws flat grey fills here, not Minecraft's button texture.
        graphics.m_280509_(left, top, left + f_93618_, top + f_93619_, f_93623_ ? (f_93622_ ? 0xFF5A5A5A : 0xFF3C3C3C) : 0xFF202020);
        graphics.m_280137_(Minecraft.m_91087_().f_91062_, m_6035_().getString(), left + f_93618_ / 2, top + (f_93619_ - 8) / 2, f_93623_ ? 0xFFFFFFFF : 0xFFA0A0A0);
    }
}

// Stand-in for Minecraft's AbstractSliderButton (net.minecraft.client.gui.components).
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double f_93577_;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        f_93577_ = value;
    }
    protected abstract void m_5695_();
    protected abstract void m_5697_();

    // Host seam: moves the slider to a position in 0..1, as dragging it would.
    public void setValue(double value) {
        double old = f_93577_;
        f_93577_ = Math.max(0.0, Math.min(1.0, value));
        if (old != f_93577_) m_5697_();
        m_5695_();
    }
    /**
     * Only a click moves the knob here, while Minecraft's slider also follows the mouse while it
     * is dragged.
     */
    @Override public void m_5716_(double mouseX, double mouseY) { setValue((mouseX - (m_252754_() + 4)) / (f_93618_ - 8)); }
    @Override public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode != 263 && keyCode != 262) return false;
        setValue(f_93577_ + (keyCode == 263 ? -1.0 : 1.0) / (f_93618_ - 8));
        return true;
    }
    @Override protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int left = m_252754_(), top = m_252907_(), knob = left + (int) (f_93577_ * (f_93618_ - 8));
        graphics.m_280509_(left, top, left + f_93618_, top + f_93619_, 0xFF202020);
        graphics.m_280509_(knob, top, knob + 8, top + f_93619_, 0xFFC0C0C0);
        graphics.m_280137_(Minecraft.m_91087_().f_91062_, m_6035_().getString(), left + f_93618_ / 2, top + (f_93619_ - 8) / 2, 0xFFFFFFFF);
    }
}

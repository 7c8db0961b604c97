// Stand-in for Minecraft's Screen (net.minecraft.client.gui.screens).
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

public abstract class Screen implements Renderable, GuiEventListener {
    @Nullable protected Minecraft f_96541_;
    public int f_96543_, f_96544_;
    protected Font f_96547_;
    protected final List<GuiEventListener> f_96540_ = new ArrayList<>();
    protected final List<Renderable> f_169369_ = new ArrayList<>();
    @Nullable private GuiEventListener focused;

    /**
     * The title is dropped here, while Minecraft's Screen keeps it for its title and for
     * narration.
     */
    protected Screen(Component title) {}

    // Host seam (also called by Minecraft.setScreen): lays the screen out at a GUI size.
    public void init(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft; f_96547_ = minecraft.font; f_96543_ = width; f_96544_ = height;
        m_169413_(); m_7522_(null);
        m_7856_();
    }
    protected void m_7856_() { init(); }
    protected void init() {}
    public void m_7861_() { removed(); }
    public void removed() {}
    public boolean m_7043_() { return isPauseScreen(); }
    public boolean isPauseScreen() { return true; }
    public boolean m_6913_() { return true; }
    public void m_7379_() { onClose(); }
    public void onClose() { if (f_96541_ != null) f_96541_.m_91152_(null); }

    protected <T extends GuiEventListener & Renderable & NarratableEntry> T m_142416_(T widget) { f_169369_.add(widget); f_96540_.add(widget); return widget; }
    protected void m_169413_() { f_96540_.clear(); f_169369_.clear(); }
    public List<? extends GuiEventListener> children() { return f_96540_; }

    public void m_7522_(@Nullable GuiEventListener listener) {
        if (focused != null && focused != listener) focused.m_93692_(false);
        focused = listener;
        if (listener != null) listener.m_93692_(true);
    }
    protected void m_264313_(GuiEventListener listener) { m_7522_(listener); }
    @Override public void m_93692_(boolean focused) {}
    @Override public boolean m_93696_() { return true; }

    @Override public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { render(graphics, mouseX, mouseY, partialTick); }
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable renderable : List.copyOf(f_169369_)) renderable.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
    /**
     * One flat fill here whether or not a world is loaded, while Minecraft draws a gradient in a
     * world and its dirt background otherwise.
     */
    public void m_280273_(GuiGraphics graphics) { graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010); }

    @Override public boolean m_6375_(double mouseX, double mouseY, int button) { return mouseClicked(mouseX, mouseY, button); }
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : List.copyOf(f_96540_)) {
            if (child.m_6375_(mouseX, mouseY, button)) { m_7522_(child); return true; }
        }
        return false;
    }
    @Override public boolean m_6348_(double mouseX, double mouseY, int button) {
        // A release goes to every child in order here, while Minecraft's screens send it only to
        // the child under the pointer and also clear the drag state.
        for (GuiEventListener child : List.copyOf(f_96540_)) if (child.m_6348_(mouseX, mouseY, button)) return true;
        return false;
    }
    @Override public boolean m_6050_(double mouseX, double mouseY, double delta) { return mouseScrolled(mouseX, mouseY, delta); }
    public boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        for (GuiEventListener child : List.copyOf(f_96540_)) if (child.m_5953_(mouseX, mouseY) && child.m_6050_(mouseX, mouseY, delta)) return true;
        return false;
    }
    @Override public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && m_6913_()) { m_7379_(); return true; }
        // Tab and arrow keys do not move focus here, while Minecraft's Screen uses them to move
        // between widgets.
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }
    @Override public boolean m_5534_(char codePoint, int modifiers) { return focused != null && focused.m_5534_(codePoint, modifiers); }

    // Host helpers (they go through the SRG entry points, so the mod's overrides are reached).
    public Optional<AbstractWidget> widget(String message) {
        for (GuiEventListener child : f_96540_) if (child instanceof AbstractWidget w && w.m_6035_() != null && w.m_6035_().getString().equals(message)) return Optional.of(w);
        return Optional.empty();
    }
    public boolean clickAt(double x, double y) { boolean hit = m_6375_(x, y, 0); m_6348_(x, y, 0); return hit; }
    public boolean click(AbstractWidget widget) { return clickAt(widget.centerX(), widget.centerY()); }
    public void type(String text) { for (char c : text.toCharArray()) m_5534_(c, 0); }
    public GuiGraphics renderToGraphics(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics(f_96543_, f_96544_);
        m_88315_(graphics, mouseX, mouseY, 0f);
        return graphics;
    }
}

// Stand-in for Minecraft's GuiGraphics (net.minecraft.client.gui): keeps what was drawn so it can be read back.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public record Text(String text, int x, int y, int color) {}
    public record Fill(int x1, int y1, int x2, int y2, int color) {}

    public final List<Text> texts = new ArrayList<>();
    public final List<Fill> fills = new ArrayList<>();

    public GuiGraphics(int guiWidth, int guiHeight) {}
    public GuiGraphics(Minecraft minecraft) { this(minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight()); }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        fills.add(new Fill(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), color));
    }
    public void m_280509_(int x1, int y1, int x2, int y2, int color) { fill(x1, y1, x2, y2, color); }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) return 0;
        // Shadowed text is recorded once here, while Minecraft draws a darker copy one pixel down
        // and to the right before the text.
        texts.add(new Text(text, x, y, color));
        return x + font.width(text) + (shadow ? 1 : 0);
    }
    public int drawString(Font font, String text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }
    public int drawString(Font font, Component text, int x, int y, int color) { return drawString(font, text.getString(), x, y, color, true); }
    public int m_280488_(Font font, String text, int x, int y, int color) { return drawString(font, text, x, y, color); }
    public int m_280430_(Font font, Component text, int x, int y, int color) { return drawString(font, text, x, y, color); }

    public void drawCenteredString(Font font, String text, int x, int y, int color) { drawString(font, text, x - font.width(text) / 2, y, color); }
    public void drawCenteredString(Font font, Component text, int x, int y, int color) { drawCenteredString(font, text.getString(), x, y, color); }
    public void m_280137_(Font font, String text, int x, int y, int color) { drawCenteredString(font, text, x, y, color); }
    public void m_280653_(Font font, Component text, int x, int y, int color) { drawCenteredString(font, text, x, y, color); }

    // Read-back helpers for a host or a test.
    public List<String> strings() { return texts.stream().map(Text::text).toList(); }
    public boolean hasText(String part) { return texts.stream().anyMatch(t -> t.text().contains(part)); }
}

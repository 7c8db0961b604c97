// Stand-in for Minecraft's EditBox (net.minecraft.client.gui.components).
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32, cursor;
    private Predicate<String> filter = Objects::nonNull;
    @Nullable private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String m_94155_() { return value; }
    public String getValue() { return value; }
    public void m_94144_(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
    }
    public void m_94199_(int length) {
        maxLength = length;
        if (value.length() > length) { value = value.substring(0, length); cursor = Math.min(cursor, length); }
    }
    public void m_94153_(Predicate<String> filter) { this.filter = filter; }
    public void m_257771_(Component hint) { this.hint = hint; }
    public void setCursorPosition(int position) { cursor = Math.max(0, Math.min(value.length(), position)); }

    // Host seam: types text at the cursor; the text is dropped when the result fails the filter.
    public void insertText(String typed) {
        StringBuilder clean = new StringBuilder();
        for (char c : typed.toCharArray()) if (c >= ' ' && c != 127 && c != '\u00a7') clean.append(c);
        String inserted = clean.toString();
        int room = maxLength - value.length();
        if (inserted.length() > room) inserted = inserted.substring(0, Math.max(0, room));
        String next = value.substring(0, cursor) + inserted + value.substring(cursor);
        if (!filter.test(next)) return;
        value = next;
        cursor += inserted.length();
    }
    public void deleteChars(int count) {
        int from = Math.max(0, Math.min(cursor, cursor + count)), to = Math.min(value.length(), Math.max(cursor, cursor + count));
        String next = value.substring(0, from) + value.substring(to);
        if (!filter.test(next)) return;
        value = next;
        cursor = from;
    }
    @Override public boolean m_5534_(char codePoint, int modifiers) {
        if (!f_93624_ || !m_93696_() || codePoint < ' ' || codePoint == 127 || codePoint == '\u00a7') return false;
        insertText(Character.toString(codePoint));
        return true;
    }
    /**
     * Control is never checked here, so there are no word moves, word deletes, copy or paste, all
     * of which Minecraft's EditBox handles.
     */
    @Override public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!f_93624_ || !m_93696_()) return false;
        switch (keyCode) {
            case 259 -> deleteChars(-1);
            case 261 -> deleteChars(1);
            case 263 -> setCursorPosition(cursor - 1);
            case 262 -> setCursorPosition(cursor + 1);
            case 268 -> setCursorPosition(0);
            case 269 -> setCursorPosition(value.length());
            default -> { return false; }
        }
        return true;
    }
    /**
     * A click only focuses the box here, while Minecraft's EditBox also moves the cursor to the
     * clicked character.
     */
    @Override public void m_5716_(double mouseX, double mouseY) { m_93692_(true); }
    @Override protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int left = m_252754_(), top = m_252907_();
        graphics.m_280509_(left - 1, top - 1, left + f_93618_ + 1, top + f_93619_ + 1, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.m_280509_(left, top, left + f_93618_, top + f_93619_, 0xFF000000);
        int textY = top + (f_93619_ - 8) / 2;
        // Only the start of the value that fits is drawn here, with no cursor, while Minecraft
        // scrolls to keep the cursor in view.
        if (!value.isEmpty()) graphics.m_280488_(font, font.m_92834_(value, f_93618_ - 8), left + 4, textY, f_93623_ ? 0xFFE0E0E0 : 0xFF707070);
        else if (hint != null && !m_93696_()) graphics.m_280488_(font, hint.getString(), left + 4, textY, 0xFF808080);
    }
}

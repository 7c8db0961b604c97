// Stand-in for Minecraft's Component (net.minecraft.network.chat): chat text, literal or translated.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

/**
 * Has only getString and the factories; Minecraft's Component also exposes style, contents and
 * siblings.
 */
public interface Component extends Message {
    @Override String getString();

    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }
    static MutableComponent translatable(String key) { return new MutableComponent(null, key, new Object[0]); }
    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args); }
    static MutableComponent empty() { return literal(""); }

    static MutableComponent m_237113_(String text) { return literal(text); }
    static MutableComponent m_237115_(String key) { return translatable(key); }
    static MutableComponent m_237110_(String key, Object... args) { return translatable(key, args); }
    static MutableComponent m_237119_() { return empty(); }
}

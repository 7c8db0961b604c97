// Stand-in for Minecraft's TicketType (net.minecraft.server.level).
package net.minecraft.server.level;

import java.util.Comparator;

public class TicketType<T> {
    private final String name;

    private TicketType(String name, Comparator<T> comparator, long timeout) {
        // The comparator and timeout are dropped; Minecraft's TicketType keeps both.
        this.name = name;
    }

    public static <T> TicketType<T> m_9462_(String name, Comparator<T> comparator) { return create(name, comparator); }
    public static <T> TicketType<T> create(String name, Comparator<T> comparator) { return new TicketType<>(name, comparator, 0L); }

    @Override
    public String toString() { return name; }
}

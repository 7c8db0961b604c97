// Stand-in for Forge's EventPriority (net.minecraftforge.eventbus.api): listener order, HIGHEST first.
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    /**
     * Forge also has HIGH, between HIGHEST and NORMAL.
     */
    HIGHEST, NORMAL, LOW, LOWEST
}

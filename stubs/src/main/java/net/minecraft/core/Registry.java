// Stand-in for Minecraft's Registry (net.minecraft.core): marker for registry keys.
package net.minecraft.core;

public interface Registry<T> {
}

// Stand-in for Minecraft's NarratableEntry (net.minecraft.client.gui.narration).
package net.minecraft.client.gui.narration;

/**
 * Declares no narration methods, unlike Minecraft's NarratableEntry.
 */
public interface NarratableEntry {
}

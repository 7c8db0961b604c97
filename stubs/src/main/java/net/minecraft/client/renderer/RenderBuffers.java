// Stand-in for Minecraft's RenderBuffers (net.minecraft.client.renderer).
package net.minecraft.client.renderer;

public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();
    public MultiBufferSource.BufferSource bufferSource() { return bufferSource; }
    public MultiBufferSource.BufferSource m_110104_() { return bufferSource; }
}

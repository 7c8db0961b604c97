// Stand-in for Minecraft's MultiBufferSource (net.minecraft.client.renderer): vertices are kept per batch so they can be counted.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);
    default VertexConsumer getBuffer(RenderType type) { return m_6299_(type); }

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, RecordingConsumer> pending = new LinkedHashMap<>();
        private final Map<RenderType, Integer> drawn = new HashMap<>();

        @Override public VertexConsumer m_6299_(RenderType type) { return pending.computeIfAbsent(type, t -> new RecordingConsumer()); }
        public void endBatch(RenderType type) {
            RecordingConsumer batch = pending.remove(type);
            if (batch != null) drawn.merge(type, batch.vertices.size(), Integer::sum);
        }
        public void m_109912_(RenderType type) { endBatch(type); }
        public void endBatch() { for (RenderType type : List.copyOf(pending.keySet())) endBatch(type); }
        // Read-back: vertices sent to the screen for a batch kind, and those still waiting in a batch.
        public int drawnVertices(RenderType type) { return drawn.getOrDefault(type, 0); }
        public void resetCounts() { drawn.clear(); }
    }

    class RecordingConsumer implements VertexConsumer {
        final List<Vector3f> vertices = new ArrayList<>();
        @Override public VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
            Vector4f p = pose.transform(new Vector4f(x, y, z, 1.0F));
            vertices.add(new Vector3f(p.x, p.y, p.z));
            return this;
        }
        /**
         * Colour and normal are dropped here, while Minecraft's BufferBuilder writes them into the
         * vertex, and each position call alone counts as one vertex.
         */
        @Override public VertexConsumer m_85950_(float r, float g, float b, float a) { return this; }
        @Override public VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z) { return this; }
        @Override public void m_5752_() {}
    }
}

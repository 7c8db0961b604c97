// Stand-in for Minecraft's VertexConsumer (com.mojang.blaze3d.vertex): receives vertices of a draw.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public interface VertexConsumer {
    VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z);

    VertexConsumer m_85950_(float r, float g, float b, float a);

    VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z);

    void m_5752_();

    default VertexConsumer vertex(Matrix4f pose, float x, float y, float z) { return m_252986_(pose, x, y, z); }
    default VertexConsumer color(float r, float g, float b, float a) { return m_85950_(r, g, b, a); }
    default VertexConsumer normal(Matrix3f normal, float x, float y, float z) { return m_252939_(normal, x, y, z); }
    default void endVertex() { m_5752_(); }
}

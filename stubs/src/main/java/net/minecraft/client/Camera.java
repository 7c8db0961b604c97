// Stand-in for Minecraft's Camera (net.minecraft.client).
package net.minecraft.client;

import javax.annotation.Nullable;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private float yRot, xRot, roll;
    @Nullable private Entity entity;

    // Places the camera at the entity's interpolated eye position, looking along its rotation.
    public void setup(Entity entity, float partialTick) {
        // This stub takes no level or third-person flag, so unlike Minecraft's setup it never
        // moves the camera back from the eye when detached.
        this.entity = entity;
        position = entity.getEyePosition(partialTick);
        setRotation(Mth.lerp(partialTick, entity.yRotO, entity.getYRot()), Mth.lerp(partialTick, entity.xRotO, entity.getXRot()));
        roll = 0.0F;
    }
    protected void setPosition(double x, double y, double z) { position = new Vec3(x, y, z); }
    protected void setRotation(float yRot, float xRot) { this.yRot = yRot; this.xRot = xRot; }
    public void setAnglesInternal(float yRot, float xRot) { setRotation(yRot, xRot); }
    public void setRoll(float roll) { this.roll = roll; }
    public Vec3 getPosition() { return position; }
    public Vec3 m_90583_() { return position; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public float getRoll() { return roll; }
    @Nullable public Entity getEntity() { return entity; }
}

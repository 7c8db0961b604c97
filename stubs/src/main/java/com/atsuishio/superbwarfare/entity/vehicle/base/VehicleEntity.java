// Stand-in for the vehicle base class of the companion warfare mod (com.atsuishio.superbwarfare.entity.vehicle.base).
package com.atsuishio.superbwarfare.entity.vehicle.base;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class VehicleEntity extends Entity {
    private float roll;
    private float serverYaw;
    private float serverPitch;

    public VehicleEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public float getRoll() { return roll; }
    public void setRoll(float roll) { this.roll = roll; }
    public void setServerYaw(float yaw) { this.serverYaw = yaw; }
    public void setServerPitch(float pitch) { this.serverPitch = pitch; }

    // Base tick, then the client sync step (client side) and the vehicle's travel step.
    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) handleClientSync();
        travel();
    }

    public void travel() { }

    public void handleClientSync() { }
}

/*
 * Spawns a fixed, gravity-free rail entity that holds one drone at a time, creates a drone from a
 * held item and launches it along the rail's yaw. The yaw is kept in synced entity data so clients
 * share it, while attachedDroneId is kept only on the server and saved to NBT. The drone rides the
 * rail as a passenger: placeDroneOnRail spawns and mounts it, and tick and positionRider hold it
 * at the slot above the rail. Every launch path ends in launchDrone, which dismounts the drone,
 * calls its tryLaunch, and then either pushes it forward or mounts it again.
 */
package com.yourname.shahedwarfare.entity;

import com.yourname.shahedwarfare.item.AdminTestRemoteItem;
import com.yourname.shahedwarfare.item.CoordinateStrikeRemoteItem;
import com.yourname.shahedwarfare.item.Geranium2Item;
import com.yourname.shahedwarfare.item.Geranium4Item;
import com.yourname.shahedwarfare.item.LutikItem;
import com.yourname.shahedwarfare.item.RemoteControllerItem;
import com.yourname.shahedwarfare.registry.ModEntities;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class LaunchRailEntity extends Entity {
    /**
     * The rail's authoritative yaw, synced to clients; tick copies it back into yRot each tick, so
     * changing yRot alone does not turn the rail.
     */
    private static final EntityDataAccessor<Float> DATA_YAW =
            SynchedEntityData.defineId(LaunchRailEntity.class, EntityDataSerializers.FLOAT);

    /**
     * Server-side link to the mounted drone. It is not synced, and tick clears it once that drone
     * is gone or leaves the GROUND and ARMED states.
     */
    private UUID attachedDroneId;

    public LaunchRailEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.noCulling = true;
        // With noPhysics set, the rail does not collide while moving; tick also zeroes its
        // velocity, so it stays where it was placed.
        this.noPhysics = true;
        setNoGravity(true);
    }

    public LaunchRailEntity(Level level, double x, double y, double z, float yaw) {
        this(ModEntities.LAUNCH_RAIL.get(), level);
        setPos(x, y, z);
        setYRot(yaw);
        // Setting yRotO to the same yaw stops the first rendered frame from interpolating from 0.
        yRotO = yaw;
        this.entityData.set(DATA_YAW, yaw);
        setBoundingBox(makeBoundingBox());
    }

    protected void defineSynchedData() {
        this.entityData.define(DATA_YAW, 0F);
    }

    public float getRailYaw() {
        return this.entityData.get(DATA_YAW);
    }

    /**
     * Converts the yaw into a flat unit vector on the horizontal plane: yaw 0 gives (0, 0, 1), and
     * yaw 90 gives (-sin 90°, 0, cos 90°) = (-1, 0, 0).
     */
    public Vec3 getLaunchDir() {
        float yaw = getRailYaw() * Mth.DEG_TO_RAD;
        return new Vec3(-Mth.sin(yaw), 0D, Mth.cos(yaw));
    }

    @Nullable
    public UUID getAttachedDroneId() {
        return attachedDroneId;
    }

    @Override
    public void tick() {
        super.tick();
        setNoGravity(true);

        setYRot(getRailYaw());
        setDeltaMovement(Vec3.ZERO);

        // Only the server resolves the UUID; getEntity returns null for a drone that is not
        // loaded, and that also drops the link.
        if (!this.level().isClientSide && attachedDroneId != null && this.level() instanceof ServerLevel server) {
            Entity entity = server.getEntity(attachedDroneId);
            if (!(entity instanceof AbstractShahedEntity drone)
                    || (drone.getDroneState() != AbstractShahedEntity.DroneState.GROUND
                    && drone.getDroneState() != AbstractShahedEntity.DroneState.ARMED)) {
                attachedDroneId = null;
            } else {
                // Re-snapping every tick keeps a GROUND or ARMED drone locked and pinned, even if
                // something else moved it.
                drone.setRailLocked(true);
                placeAtRail(drone);
            }
        }
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        // The coordinate remote is handled on both sides by its own helper, before any server-only
        // check.
        if (stack.getItem() instanceof CoordinateStrikeRemoteItem) {
            return CoordinateStrikeRemoteItem.interactWithRail(player, hand, this);
        }

        // PASS leaves these remotes free to run their own item use on the rail.
        if (stack.getItem() instanceof RemoteControllerItem || stack.getItem() instanceof AdminTestRemoteItem) {
            return InteractionResult.PASS;
        }

        if (!this.level().isClientSide) {
            if (stack.getItem() instanceof Geranium2Item
                    || stack.getItem() instanceof Geranium4Item
                    || stack.getItem() instanceof LutikItem) {
                boolean placed = placeDroneOnRail(player, stack);
                if (placed) {
                    player.displayClientMessage(Component.literal("§aБПЛА установлен на рейку"), true);
                } else {
                    player.displayClientMessage(Component.literal("§cНа рейке уже есть дрон"), true);
                }
                return InteractionResult.SUCCESS;
            }

            if (stack.isEmpty()) {
                boolean launched = tryLaunchNearby(player);
                if (launched) {
                    player.displayClientMessage(Component.literal("§aПуск с рейки"), true);
                } else {
                    player.displayClientMessage(Component.literal("§cНет дрона рядом с рейкой"), true);
                }
            }
        }

        // Any other item, and the client side of the drone-item branch, still reports success, so
        // the click is consumed here.
        return InteractionResult.sidedSuccess(this.level().isClientSide);
    }

    private boolean placeDroneOnRail(Player player, ItemStack stack) {
        if (!(this.level() instanceof ServerLevel)) {
            return false;
        }

        // The check covers any GROUND or ARMED drone within 2.5 blocks sideways and 2 vertically,
        // not just the attached one, so a grounded drone nearby also blocks placement.
        AABB box = getBoundingBox().inflate(2.5D, 2.0D, 2.5D);
        for (AbstractShahedEntity existing : this.level().getEntitiesOfClass(AbstractShahedEntity.class, box)) {
            if (existing.getDroneState() == AbstractShahedEntity.DroneState.GROUND
                    || existing.getDroneState() == AbstractShahedEntity.DroneState.ARMED) {
                return false;
            }
        }

        float yaw = getRailYaw();
        Vec3 dir = getLaunchDir();
        // The slot is one block ahead along the launch direction and 1.30 above the rail. For a
        // rail at (10, 64, 10) with yaw 0, this gives (10, 65.3, 11).
        double x = getX() + dir.x * 1.0D;
        double y = getY() + 1.30D;
        double z = getZ() + dir.z * 1.0D;

        AbstractShahedEntity drone;
        if (stack.getItem() instanceof LutikItem) {
            drone = new LutikEntity(ModEntities.LUTIK.get(), this.level());
        } else if (stack.getItem() instanceof Geranium4Item jetItem) {
            drone = jetItem.createDrone(this.level());
        } else {
            drone = new Geranium2Entity(ModEntities.GERANIUM_2.get(), this.level());
        }

        drone.moveTo(x, y, z, yaw, -22F);
        drone.setYRot(yaw);
        drone.setXRot(-22F);
        drone.resetToFactoryDefaults();
        drone.setDeltaMovement(Vec3.ZERO);
        drone.setRailLocked(true);
        // The drone is added to the level first, and only then does it get linked and mounted.
        this.level().addFreshEntity(drone);
        this.attachedDroneId = drone.getUUID();
        drone.startRiding(this, true);
        placeAtRail(drone);

        // Предмет расходуется, если игрок не в креативе.
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
        return true;
    }

    public boolean tryLaunchNearby(Player player) {
        // The attached drone comes first. If its UUID no longer resolves to a drone, the link is
        // cleared and the search falls through to nearby drones.
        if (attachedDroneId != null && this.level() instanceof ServerLevel server) {
            Entity attached = server.getEntity(attachedDroneId);
            if (attached instanceof AbstractShahedEntity drone) {
                boolean launched = launchDrone(player, drone);
                if (launched) {
                    attachedDroneId = null;
                }
                return launched;
            }
            attachedDroneId = null;
        }

        AABB box = getBoundingBox().inflate(4D, 3D, 4D);
        AbstractShahedEntity best = null;
        double bestD = Double.MAX_VALUE;

        // Picks the closest GROUND or ARMED drone within 4 blocks sideways and 3 vertically,
        // comparing squared distances.
        for (AbstractShahedEntity d : this.level().getEntitiesOfClass(AbstractShahedEntity.class, box)) {
            if (d.getDroneState() == AbstractShahedEntity.DroneState.GROUND
                    || d.getDroneState() == AbstractShahedEntity.DroneState.ARMED) {
                double dist = d.distanceToSqr(this);
                if (dist < bestD) {
                    bestD = dist;
                    best = d;
                }
            }
        }
        if (best == null) return false;

        // A failed launch mounts the drone here again, so it becomes this rail's attached drone,
        // unless it sat on another rail.
        boolean otherRail = best.getVehicle() instanceof LaunchRailEntity && best.getVehicle() != this;
        boolean launched = launchDrone(player, best);
        if (launched) attachedDroneId = null;
        else if (!otherRail) attachedDroneId = best.getUUID();
        return launched;
    }

    public boolean tryLaunchAttached(AbstractShahedEntity drone, Player player) {
        // Launches only a drone that this rail holds, that is still rail-locked, and only on the
        // server.
        if (this.level().isClientSide
                || attachedDroneId == null
                || !attachedDroneId.equals(drone.getUUID())
                || !drone.isRailLocked()) {
            return false;
        }

        boolean launched = launchDrone(player, drone);
        if (launched) attachedDroneId = null;
        return launched;
    }

    public static boolean tryLaunchRailLockedDrone(AbstractShahedEntity drone, Player player) {
        if (drone == null || player == null || drone.level().isClientSide || !drone.isRailLocked()) {
            return false;
        }

        // Scans rails within 12 blocks sideways and 8 vertically of the drone. The first rail
        // whose link matches wins, so a rail holding some other drone is skipped.
        AABB searchBox = drone.getBoundingBox().inflate(12D, 8D, 12D);
        for (LaunchRailEntity rail : drone.level().getEntitiesOfClass(LaunchRailEntity.class, searchBox)) {
            if (rail.tryLaunchAttached(drone, player)) {
                return true;
            }
        }
        return false;
    }

    private boolean launchDrone(Player player, AbstractShahedEntity drone) {
        // Dismounting comes before tryLaunch, so the drone leaves the rail free of the passenger
        // constraint; yRotO is set so it does not visibly turn.
        drone.stopRiding();
        drone.setRailLocked(false);
        drone.setYRot(getRailYaw());
        drone.yRotO = getRailYaw();
        drone.setXRot(-25F);

        boolean ok = drone.tryLaunch(player);
        if (ok) {
            // On success the launch velocity is 0.55 along the rail and 0.30 up. Yaw 0 gives (0,
            // 0.30, 0.55). hasImpulse asks for that velocity to be sent to clients.
            drone.activateRailBoost(40);
            Vec3 dir = getLaunchDir();
            drone.setDeltaMovement(dir.x * 0.55D, 0.30D, dir.z * 0.55D);
            drone.hasImpulse = true;
        } else {
            // On failure the drone is locked, mounted and snapped back, so the caller's link stays
            // valid.
            drone.setRailLocked(true);
            drone.startRiding(this, true);
            placeAtRail(drone);
        }
        return ok;
    }

    private void placeAtRail(AbstractShahedEntity drone) {
        Vec3 dir = getLaunchDir();
        drone.setRailLocked(true);
        // The drone only remounts when it is not already riding this rail.
        if (drone.getVehicle() != this) drone.startRiding(this, true);
        drone.setYRot(getRailYaw());
        drone.yRotO = getRailYaw();
        drone.setXRot(-22F);
        drone.setPos(getX() + dir.x, getY() + 1.30D, getZ() + dir.z);
        drone.setDeltaMovement(Vec3.ZERO);
    }

    @Override
    protected void positionRider(Entity passenger, Entity.MoveFunction moveFunction) {
        // Only the linked, rail-locked drone is placed at the launch slot with a fixed pitch of
        // -22; any other passenger gets the default placement.
        if (passenger instanceof AbstractShahedEntity drone && attachedDroneId != null && attachedDroneId.equals(drone.getUUID()) && drone.isRailLocked()) {
            Vec3 dir = getLaunchDir();
            moveFunction.accept(passenger, getX() + dir.x, getY() + 1.30D, getZ() + dir.z);
            passenger.setYRot(getRailYaw());
            passenger.yRotO = getRailYaw();
            passenger.setXRot(-22F);
            return;
        }
        super.positionRider(passenger, moveFunction);
    }

    @Override
    public boolean isPickable() {
        return true;
    }

    @Override
    public boolean canBeCollidedWith() {
        return true;
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // A tag without RailYaw reads as 0. The link is restored only when a UUID was saved, and
        // the next server tick confirms it.
        this.entityData.set(DATA_YAW, tag.getFloat("RailYaw"));
        setYRot(getRailYaw());
        if (tag.hasUUID("AttachedDrone")) {
            this.attachedDroneId = tag.getUUID("AttachedDrone");
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("RailYaw", getRailYaw());
        if (this.attachedDroneId != null) {
            tag.putUUID("AttachedDrone", this.attachedDroneId);
        }
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket() {
        // Forge's spawning packet is used to create this modded entity on clients.
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public AABB getBoundingBoxForCulling() {
        // The culling box is the hitbox grown by one block on every side.
        return getBoundingBox().inflate(1.0D);
    }
}

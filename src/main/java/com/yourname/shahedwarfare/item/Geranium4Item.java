/*
 * Places a drone entity on the server when this item is used on a block. The drone is centred on
 * the block next to the clicked face and turned to face back toward the player. It starts grounded
 * with gravity on, and is lifted half a block if it spawns inside blocks. One item is used up
 * unless the player is in creative mode.
 */
package com.yourname.shahedwarfare.item;

import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.entity.Geranium4Entity;
import com.yourname.shahedwarfare.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class Geranium4Item extends Item {

    public Geranium4Item(Properties p) { super(p); }

    /**
     * Builds the drone from the registered entity type, without positioning or adding it to the
     * level; useOn does both.
     */
    public Geranium4Entity createDrone(Level level) {
        return new Geranium4Entity(ModEntities.GERANIUM_4.get(), level);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        // The client only reports success so the hand animates, and the server alone spawns the
        // entity.
        if (level.isClientSide) return InteractionResult.SUCCESS;

        BlockPos pos = context.getClickedPos();
        Direction face = context.getClickedFace();
        BlockPos spawnBase = pos.relative(face);
        double x = spawnBase.getX() + 0.5, y = spawnBase.getY() + 0.05, z = spawnBase.getZ() + 0.5;
        if (face == Direction.UP) { x = pos.getX() + 0.5; y = pos.getY() + 1.05; z = pos.getZ() + 0.5; }

        Geranium4Entity drone = createDrone(level);
        // Yaw is the player's rotation turned half round, so a player at yaw 90 gets a drone at
        // yaw -90, facing them.
        drone.moveTo(x, y, z, context.getRotation() - 180.0f, 0);
        drone.setDeltaMovement(0.0, 0.0, 0.0);
        drone.setXRot(0);
        drone.setYRot(context.getRotation() - 180.0f);
        drone.setDroneState(AbstractShahedEntity.DroneState.GROUND);
        drone.setNoGravity(false);
        // The lift is applied once and the spot is not checked again, so a drone still overlapping
        // blocks after +0.5 is added there anyway.
        if (!level.noCollision(drone, drone.getBoundingBox())) {
            drone.setPos(x, y + 0.5, z);
        }
        drone.resetToFactoryDefaults();
        ((ServerLevel) level).addFreshEntity(drone);

        // No item is taken when there is no player or the player has instabuild.
        if (context.getPlayer() != null && !context.getPlayer().getAbilities().instabuild) {
            context.getItemInHand().shrink(1);
        }
        return InteractionResult.CONSUME;
    }
}

/*
 * Places a Geranium 2 drone where the player clicks. useOn hands a factory to the shared static
 * placeOn. placeOn picks the spawn point, builds the drone, sets its pose and ground state, resets
 * it to factory defaults and adds it to the server level. It then takes one item unless the player
 * is in creative.
 */
package com.yourname.shahedwarfare.item;

import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.entity.Geranium2Entity;
import com.yourname.shahedwarfare.registry.ModEntities;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * Geranium 2 drone item. It is not a Geranium4Item: the launch rail sends every Geranium4Item to
 * createDrone(), which can only return a Geranium4Entity.
 */
public class Geranium2Item extends Item {

    public Geranium2Item(Properties p) { super(p); }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        return placeOn(context, level -> new Geranium2Entity(ModEntities.GERANIUM_2.get(), level));
    }

    /** Places the drone on the clicked face exactly as Geranium4Item does; LutikItem places its drone here too. */
    static InteractionResult placeOn(UseOnContext context, Function<Level, AbstractShahedEntity> spawn) {
        Level level = context.getLevel();
        // On the client this only reports success; the drone is created on the server alone.
        if (level.isClientSide) return InteractionResult.SUCCESS;

        BlockPos pos = context.getClickedPos();
        Direction face = context.getClickedFace();
        BlockPos spawnBase = pos.relative(face);
        // Off a side face the drone sits 0.05 above the floor of the neighbouring block; on a top
        // face it sits 1.05 above the clicked block. For example, clicking the top of (10, 64, 3)
        // gives (10.5, 65.05, 3.5).
        double x = spawnBase.getX() + 0.5, y = spawnBase.getY() + 0.05, z = spawnBase.getZ() + 0.5;
        if (face == Direction.UP) { x = pos.getX() + 0.5; y = pos.getY() + 1.05; z = pos.getZ() + 0.5; }

        AbstractShahedEntity drone = spawn.apply(level);
        // Faces back toward the player who placed it.
        drone.moveTo(x, y, z, context.getRotation() - 180.0f, 0);
        drone.setDeltaMovement(0.0, 0.0, 0.0);
        drone.setXRot(0);
        drone.setYRot(context.getRotation() - 180.0f);
        drone.setDroneState(AbstractShahedEntity.DroneState.GROUND);
        drone.setNoGravity(false);
        // If the bounding box overlaps something, the drone is lifted half a block once, with no
        // further check.
        if (!level.noCollision(drone, drone.getBoundingBox())) {
            drone.setPos(x, y + 0.5, z);
        }
        // The reset runs after positioning and before addFreshEntity, so the drone enters the
        // level with default settings.
        drone.resetToFactoryDefaults();
        ((ServerLevel) level).addFreshEntity(drone);

        // With a null player the drone still spawns but no item is taken.
        if (context.getPlayer() != null && !context.getPlayer().getAbilities().instabuild) {
            context.getItemInHand().shrink(1);
        }
        return InteractionResult.CONSUME;
    }
}

/*
 * Turns a use of the rail item into a LaunchRailEntity on the clicked face, on the server only,
 * and takes one item unless the player is in creative.
 */
package com.yourname.shahedwarfare.item;

import com.yourname.shahedwarfare.entity.LaunchRailEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * Places a launch rail (registered as "launch_pad") on the clicked face.
 */
public class LaunchRailItem extends Item {

    public LaunchRailItem(Properties p) { super(p); }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        if (level.isClientSide) return InteractionResult.SUCCESS;

        BlockPos pos = context.getClickedPos();
        Direction face = context.getClickedFace();
        BlockPos spawnBase = pos.relative(face);
        // The rail has no physics or gravity, so it is set right on the surface.
        double x = spawnBase.getX() + 0.5, y = spawnBase.getY(), z = spawnBase.getZ() + 0.5;
        // On a top face the rail sits exactly on the clicked block, without the 0.05 gap drones
        // get. For example, the top of (0, 70, 0) gives (0.5, 71.0, 0.5).
        if (face == Direction.UP) { x = pos.getX() + 0.5; y = pos.getY() + 1.0; z = pos.getZ() + 0.5; }

        // Rail yaw and player yaw share one convention (0 = +Z), so taking the placer's facing
        // makes the rail launch away from the player.
        LaunchRailEntity rail = new LaunchRailEntity(level, x, y, z, context.getRotation());
        // The rail is added as built, with no collision test or lift as in drone placement.
        level.addFreshEntity(rail);

        // Creative players keep the item, and a null player consumes nothing.
        if (context.getPlayer() != null && !context.getPlayer().getAbilities().instabuild) {
            context.getItemInHand().shrink(1);
        }
        return InteractionResult.CONSUME;
    }
}

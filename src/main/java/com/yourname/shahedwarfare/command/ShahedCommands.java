/*
 * Registers the /shahed command tree for players. It shows or sets the Geran4 view radius, assigns
 * a strike target by coordinates or at the player's position, and clears a drone's autopilot.
 * Target commands resolve the drone through findLinked, which reads the link stored on a remote
 * held in either hand and then searches the player's level for that UUID. setTarget can launch a
 * rail-locked drone from a nearby rail before storing the target. Drone handlers return 0 when no
 * drone is found and 1 otherwise, sending feedback to the player in both cases.
 */
package com.yourname.shahedwarfare.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.entity.LaunchRailEntity;
import com.yourname.shahedwarfare.item.AdminTestRemoteItem;
import com.yourname.shahedwarfare.item.CoordinateStrikeRemoteItem;
import com.yourname.shahedwarfare.item.RemoteControllerItem;
import com.yourname.shahedwarfare.world.Geran4ChunkPlan;
import com.yourname.shahedwarfare.world.Geran4RemoteViewManager;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public class ShahedCommands {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("shahed")
                // ── /shahed fpvchunks [6..32] ─────────────────────────────────────
                // Без аргумента — показывает текущий радиус.
                // С аргументом — устанавливает радиус Geran4 обзора.
                .then(Commands.m_82127_("fpvchunks")
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().m_81375_();
                            return showChunkRadius(player);
                        })
                        .then(Commands.m_82129_("radius", IntegerArgumentType.integer(Geran4ChunkPlan.MIN_RADIUS, Geran4ChunkPlan.MAX_RADIUS))
                                .executes(ctx -> {
                                    ServerPlayer player = ctx.getSource().m_81375_();
                                    int radius = IntegerArgumentType.getInteger(ctx, "radius");
                                    Geran4RemoteViewManager.setRadius(player, radius);
                                    return showChunkRadius(player);
                                })
                        )
                )
                // ── /shahed strike <x> <y> <z> ───────────────────────────────────
                .then(Commands.m_82127_("strike")
                        .then(Commands.m_82129_("x", DoubleArgumentType.doubleArg())
                                .then(Commands.m_82129_("y", DoubleArgumentType.doubleArg())
                                        .then(Commands.m_82129_("z", DoubleArgumentType.doubleArg())
                                                .executes(ctx -> {
                                                    // The coordinates are raw doubles with no range
                                                    // check and go to setTarget unchanged.
                                                    ServerPlayer p = ctx.getSource().m_81375_();
                                                    double x = DoubleArgumentType.getDouble(ctx, "x");
                                                    double y = DoubleArgumentType.getDouble(ctx, "y");
                                                    double z = DoubleArgumentType.getDouble(ctx, "z");
                                                    return setTarget(p, x, y, z);
                                                })
                                        )
                                )
                        )
                )
                // ── /shahed strikehere ────────────────────────────────────────────
                .then(Commands.m_82127_("strikehere")
                        .executes(ctx -> {
                            ServerPlayer p = ctx.getSource().m_81375_();
                            // Aims at the player's own coordinates at the moment the command runs.
                            return setTarget(p, p.m_20185_(), p.m_20186_(), p.m_20189_());
                        })
                )
                // ── /shahed cancel ────────────────────────────────────────────────
                .then(Commands.m_82127_("cancel")
                        .executes(ctx -> {
                            ServerPlayer p = ctx.getSource().m_81375_();
                            // With no linked drone this fails with 0 and an error message;
                            // otherwise clearAutopilot runs and a confirmation is sent.
                            AbstractShahedEntity drone = findLinked(p);
                            if (drone == null) {
                                ctx.getSource().m_81352_(Component.m_237113_("Нет дрона"));
                                return 0;
                            }
                            drone.clearAutopilot();
                            ctx.getSource().m_288197_(() -> Component.m_237113_("§eАвтопилот сброшен"), false);
                            return 1;
                        })
                )
        );
    }

    /**
     * Returns 0 without changing anything when no drone is linked. Otherwise the target is always
     * stored, whether or not a rail launch happens.
     */
    private static int setTarget(ServerPlayer player, double x, double y, double z) {
        AbstractShahedEntity drone = findLinked(player);
        if (drone == null) {
            player.m_5661_(Component.m_237113_("§cПривяжи дрон пультом"), true);
            return 0;
        }

        // Only a GROUND or ARMED drone with isRailLocked tries a rail launch. Rails are searched
        // in the box from m_20191_ grown by m_82377_(6, 4, 6), and the first rail whose
        // tryLaunchAttached returns true ends the method.
        if ((drone.getDroneState() == AbstractShahedEntity.DroneState.GROUND
                || drone.getDroneState() == AbstractShahedEntity.DroneState.ARMED)
                && drone.isRailLocked()) {
            for (LaunchRailEntity rail : drone.m_9236_().m_45976_(
                    LaunchRailEntity.class,
                    drone.m_20191_().m_82377_(6.0D, 4.0D, 6.0D))) {
                if (rail.tryLaunchAttached(drone, player)) {
                    drone.setStrikeTarget(x, y, z);
                    player.m_5661_(Component.m_237113_(String.format(
                            "§aПуск с рейки и назначение цели: %.1f %.1f %.1f", x, y, z)), true);
                    return 1;
                }
            }
        }

        // Reached when no rail launched the drone. The state is read after setStrikeTarget, so a
        // GROUND or ARMED drone gets the message asking for a manual launch and any other state
        // gets a plain confirmation.
        drone.setStrikeTarget(x, y, z);
        String status = drone.getDroneState() == AbstractShahedEntity.DroneState.GROUND
                || drone.getDroneState() == AbstractShahedEntity.DroneState.ARMED
                ? "§eЦель сохранена; запустите БПЛА вручную"
                : "§aЦель назначена";
        player.m_5661_(Component.m_237113_(String.format(
                "%s: %.1f %.1f %.1f", status, x, y, z)), true);
        return 1;
    }

    /**
     * Reports the radius with the count of chunks in a square of side 2r + 1; radius 6 gives 13 by
     * 13, or 169 chunks.
     */
    private static int showChunkRadius(ServerPlayer player) {
        int radius = Geran4RemoteViewManager.getRadius(player);
        int size = radius * 2 + 1;
        player.m_5661_(Component.m_237110_(
                "message.shahedwarfare.geran4.fpv_chunks", radius, size * size), false);
        return 1;
    }

    /**
     * The first matching remote type wins, in this order: controller in the main hand then the off
     * hand, then the admin remote, then the coordinate remote. If that remote holds no link, other
     * held remotes are not consulted. The UUID is then matched only against entities from
     * player.m_284548_().m_8583_(), so a drone in another level is not found.
     */
    private static AbstractShahedEntity findLinked(ServerPlayer player) {
        UUID droneId = null;
        ItemStack main = player.m_21205_(), off = player.m_21206_();
        if (main.m_41720_() instanceof RemoteControllerItem)
            droneId = RemoteControllerItem.getLinkedDrone(main);
        else if (off.m_41720_() instanceof RemoteControllerItem)
            droneId = RemoteControllerItem.getLinkedDrone(off);
        else if (main.m_41720_() instanceof AdminTestRemoteItem)
            droneId = AdminTestRemoteItem.getLinkedDrone(main);
        else if (off.m_41720_() instanceof AdminTestRemoteItem)
            droneId = AdminTestRemoteItem.getLinkedDrone(off);
        else if (main.m_41720_() instanceof CoordinateStrikeRemoteItem)
            droneId = CoordinateStrikeRemoteItem.getLinkedDrone(main);
        else if (off.m_41720_() instanceof CoordinateStrikeRemoteItem)
            droneId = CoordinateStrikeRemoteItem.getLinkedDrone(off);
        if (droneId == null) return null;
        for (Entity e : player.m_284548_().m_8583_())
            if (e.m_20148_().equals(droneId) && e instanceof AbstractShahedEntity d) return d;
        return null;
    }
}

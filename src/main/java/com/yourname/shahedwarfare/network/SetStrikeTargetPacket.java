/*
 * Carries a client's request to give one drone a strike target and flight settings, and applies it
 * on the server. encode and decode must write and read the fields in the same order, and in that
 * order the boolean sits between cruise altitude and scatter radius. handle runs as queued work
 * and checks several things in turn: that the sender holds a remote linked to the named drone,
 * that the numbers are in bounds, and that the drone can be found in the sender's level. It may
 * then launch the drone from a nearby rail, stores the target and reports a status line to the
 * player.
 */
package com.yourname.shahedwarfare.network;

import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.entity.LaunchRailEntity;
import com.yourname.shahedwarfare.item.CoordinateStrikeRemoteItem;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class SetStrikeTargetPacket {
    private final UUID droneId;
    private final double x, y, z;
    /**
     * Only checked for being finite in handle; no upper or lower bound is applied to altitude.
     */
    private final double cruiseAltitude;
    /**
     * handle accepts scatterRadius in 0 to 256 and cruiseSpeed in 0 to 300, then also holds
     * cruiseSpeed to the target drone's own speed range.
     */
    private final double scatterRadius, cruiseSpeed;
    private final boolean terrainFollowing;

    /**
     * The parameter order differs from the field order: terrainFollowing comes sixth, matching its
     * position in the wire layout.
     */
    public SetStrikeTargetPacket(UUID droneId, double x, double y, double z,
                                 double cruiseAltitude, boolean terrainFollowing,
                                 double scatterRadius, double cruiseSpeed) {
        this.droneId = droneId;
        this.x = x;
        this.y = y;
        this.z = z;
        this.cruiseAltitude = cruiseAltitude;
        this.terrainFollowing = terrainFollowing;
        this.scatterRadius = scatterRadius;
        this.cruiseSpeed = cruiseSpeed;
    }

    /**
     * The field order here is the wire format; any change must be mirrored in decode.
     */
    public static void encode(SetStrikeTargetPacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.droneId);
        buf.writeDouble(msg.x);
        buf.writeDouble(msg.y);
        buf.writeDouble(msg.z);
        buf.writeDouble(msg.cruiseAltitude);
        buf.writeBoolean(msg.terrainFollowing);
        buf.writeDouble(msg.scatterRadius);
        buf.writeDouble(msg.cruiseSpeed);
    }

    /**
     * Java evaluates arguments left to right, so the reads happen in constructor parameter order,
     * which is the same order encode writes.
     */
    public static SetStrikeTargetPacket decode(FriendlyByteBuf buf) {
        return new SetStrikeTargetPacket(
                buf.m_130259_(),
                buf.readDouble(),
                buf.readDouble(),
                buf.readDouble(),
                buf.readDouble(),
                buf.readBoolean(),
                buf.readDouble(),
                buf.readDouble()
        );
    }

    /**
     * The checks run inside enqueueWork; setPacketHandled is called right after queuing, before
     * that work runs.
     */
    public static void handle(SetStrikeTargetPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Without a sending player there is no remote to check, so the request is dropped
            // silently.
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            // The main hand is checked first, then the offhand. If neither holds the remote, the
            // stack becomes the empty stack, which leaves no linked drone.
            ItemStack stack = player.m_21205_();
            if (!(stack.m_41720_() instanceof CoordinateStrikeRemoteItem)) {
                stack = player.m_21206_();
                if (!(stack.m_41720_() instanceof CoordinateStrikeRemoteItem)) {
                    stack = ItemStack.f_41583_;
                }
            }

            // The request is refused unless the held remote's linked drone equals msg.droneId, so
            // only the drone the held remote is linked to can be retargeted.
            UUID linked = stack.m_41619_() ? null : CoordinateStrikeRemoteItem.getLinkedDrone(stack);
            if (linked == null || !linked.equals(msg.droneId)) {
                player.m_5661_(Component.m_237113_("§cНет привязанного дрона"), true);
                return;
            }

            // Rejects NaN and infinities in every number, and bounds x and z to plus or minus
            // 30,000,000. For example, scatterRadius 300 or cruiseSpeed -1 fails here, while a
            // finite y of any size passes.
            if (!Double.isFinite(msg.x) || !Double.isFinite(msg.y) || !Double.isFinite(msg.z)
                    || !Double.isFinite(msg.cruiseAltitude) || !Double.isFinite(msg.scatterRadius)
                    || msg.scatterRadius < 0 || msg.scatterRadius > 256.0
                    || !Double.isFinite(msg.cruiseSpeed) || msg.cruiseSpeed < 0 || msg.cruiseSpeed > 300.0
                    || Math.abs(msg.x) > 30_000_000 || Math.abs(msg.z) > 30_000_000) {
                player.m_5661_(Component.m_237113_("§cНекорректные координаты или высота"), true);
                return;
            }

            AbstractShahedEntity drone = null;
            // Linear scan over all entities of the sender's level, so a drone in another level is
            // reported as not found.
            for (Entity e : player.m_284548_().m_8583_()) {
                if (e.m_20148_().equals(msg.droneId) && e instanceof AbstractShahedEntity d) {
                    drone = d;
                    break;
                }
            }
            if (drone == null) {
                player.m_5661_(Component.m_237113_("§cДрон не найден"), true);
                return;
            }

            // Reject speeds outside this drone's strike speed range
            if (msg.cruiseSpeed < drone.getMinStrikeSpeed() || msg.cruiseSpeed > drone.getMaxStrikeSpeed()) {
                player.m_5661_(Component.m_237113_("§cСкорость вне диапазона этого БПЛА"), true);
                return;
            }

            // A launch is tried only for a drone that is still GROUND or ARMED and rail-locked.
            // Rails are searched in the drone's box grown by 6 blocks horizontally and 4
            // vertically, and the first rail whose tryLaunchAttached returns true ends the search.
            boolean autoLaunched = false;
            if ((drone.getDroneState() == AbstractShahedEntity.DroneState.GROUND
                    || drone.getDroneState() == AbstractShahedEntity.DroneState.ARMED) && drone.isRailLocked()) {
                var nearRails = drone.m_9236_().m_45976_(
                        LaunchRailEntity.class,
                        drone.m_20191_().m_82377_(6.0, 4.0, 6.0));
                for (var rail : nearRails) {
                    if (rail.tryLaunchAttached(drone, player)) { autoLaunched = true; break; }
                }
            }

            // The target is stored whether or not a launch happened.
            drone.setStrikeTarget(msg.x, msg.y, msg.z, msg.cruiseAltitude,
                    msg.terrainFollowing, msg.scatterRadius, msg.cruiseSpeed);

            // The state is read after setStrikeTarget. If there was no auto-launch and the drone
            // is still GROUND or ARMED, the player is told to launch manually; otherwise the
            // settings-saved message is used.
            String status = autoLaunched ? "§aЦель назначена — автоматический пуск с рейки"
                    : (drone.getDroneState() == AbstractShahedEntity.DroneState.GROUND
                    || drone.getDroneState() == AbstractShahedEntity.DroneState.ARMED)
                            ? "§eЦель сохранена — запустите БПЛА вручную"
                            : "§aЦель и настройки сохранены для БПЛА";
            // Coordinates are shown with no decimals, so a target at 100.6 is shown as 101.
            player.m_5661_(Component.m_237113_(
                    String.format("%s (%.0f %.0f %.0f)", status, msg.x, msg.y, msg.z)), true);
        });
        ctx.get().setPacketHandled(true);
    }
}

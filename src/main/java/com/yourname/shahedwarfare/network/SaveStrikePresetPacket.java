/*
 * Client request to store or overwrite a named strike point on a drone, holding a target position,
 * altitude, terrain-following flag, scatter radius and cruise speed. The server accepts it only
 * when a held CoordinateStrikeRemoteItem is linked to that exact drone. The values must also pass
 * fixed bounds, then the drone's own height and speed limits, and the drone must agree to save
 * them. On success the sender gets a confirmation and a StrikeSettingsSyncPacket for the drone;
 * every rejection is a status message.
 */
package com.yourname.shahedwarfare.network;

import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.entity.StrikePreset;
import com.yourname.shahedwarfare.item.CoordinateStrikeRemoteItem;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/** Сохранение именованной точки удара на дрон, привязанный к пульту. */
public class SaveStrikePresetPacket {
    private final UUID droneId;
    private final String name;
    private final double x, y, z, altitude, scatterRadius, cruiseSpeed;
    private final boolean terrainFollowing;

    public SaveStrikePresetPacket(UUID droneId, String name, double x, double y, double z, double altitude,
                                  boolean terrainFollowing, double scatterRadius, double cruiseSpeed) {
        this.droneId = droneId; this.name = name;
        this.x = x; this.y = y; this.z = z; this.altitude = altitude;
        this.terrainFollowing = terrainFollowing; this.scatterRadius = scatterRadius;
        this.cruiseSpeed = cruiseSpeed;
    }

    /**
     * Field order here must match decode's read order exactly. The name is capped at 32 on both
     * sides.
     */
    public static void encode(SaveStrikePresetPacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.droneId);
        buf.m_130072_(msg.name, 32);
        buf.writeDouble(msg.x); buf.writeDouble(msg.y); buf.writeDouble(msg.z);
        buf.writeDouble(msg.altitude);
        buf.writeBoolean(msg.terrainFollowing);
        buf.writeDouble(msg.scatterRadius);
        buf.writeDouble(msg.cruiseSpeed);
    }

    public static SaveStrikePresetPacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, which is what lets the reads sit inside the
        // constructor call in wire order.
        return new SaveStrikePresetPacket(buf.m_130259_(), buf.m_130136_(32),
                buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
                buf.readBoolean(), buf.readDouble(), buf.readDouble());
    }

    public static void handle(SaveStrikePresetPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            ItemStack main = player.m_21205_();
            ItemStack off = player.m_21206_();
            // The main hand is checked before the off hand, the same order as
            // RequestStrikeNetworkPacket.getHeldRemote.
            ItemStack remote = main.m_41720_() instanceof CoordinateStrikeRemoteItem ? main
                    : off.m_41720_() instanceof CoordinateStrikeRemoteItem ? off : ItemStack.f_41583_;
            // A remote linked to another drone, or to none, rejects the request, so presets are
            // only written to the drone the held remote points at.
            if (remote.m_41619_() || !msg.droneId.equals(CoordinateStrikeRemoteItem.getLinkedDrone(remote))) {
                player.m_5661_(Component.m_237113_("§cНет привязанного дрона"), true);
                return;
            }
            // Trimming comes before the length check, so "  Alpha  " is stored as "Alpha". A name
            // of only spaces becomes empty and is refused.
            String name = msg.name == null ? "" : msg.name.trim();
            // Coarse bounds that hold for any drone: x and z within 30,000,000 either way, scatter
            // from 0 to 256, and speed from 0 to 300. NaN and infinities fail isFinite before any
            // range test. y is left to the per-drone check below.
            if (name.isEmpty() || name.length() > 32
                    || !Double.isFinite(msg.x) || !Double.isFinite(msg.y) || !Double.isFinite(msg.z)
                    || !Double.isFinite(msg.altitude) || Math.abs(msg.x) > 30_000_000 || Math.abs(msg.z) > 30_000_000
                    || !Double.isFinite(msg.scatterRadius) || msg.scatterRadius < 0 || msg.scatterRadius > 256
                    || !Double.isFinite(msg.cruiseSpeed) || msg.cruiseSpeed < 0 || msg.cruiseSpeed > 300) {
                player.m_5661_(Component.m_237113_("§cПроверь название и координаты"), true);
                return;
            }
            for (Entity entity : player.m_284548_().m_8583_()) {
                if (entity instanceof AbstractShahedEntity drone && drone.m_20148_().equals(msg.droneId)) {
                    // y must lie in the half-open range from m_141937_() up to m_151558_() of the
                    // drone's level, so a y equal to the upper value is rejected.
                    if (msg.y < drone.m_9236_().m_141937_() || msg.y >= drone.m_9236_().m_151558_()) {
                        player.m_5661_(Component.m_237113_("§cВысота точки вне мира"), true);
                        return;
                    }
                    // Narrows the coarse 0 to 300 range to this drone's own limits. For example,
                    // with limits of 40 and 120, a speed of 150 passes the first check but stops
                    // here.
                    if (msg.cruiseSpeed < drone.getMinStrikeSpeed() || msg.cruiseSpeed > drone.getMaxStrikeSpeed()) {
                        player.m_5661_(Component.m_237113_("§cСкорость вне диапазона этого БПЛА"), true);
                        return;
                    }
                    // Computed before saving so the message can say whether a preset was updated.
                    // Names match case-insensitively, so "alpha" is reported as updating an
                    // existing "Alpha".
                    boolean replaced = drone.getStrikePresets().stream()
                            .anyMatch(preset -> preset.name().equalsIgnoreCase(name));
                    // A false return from saveStrikePreset is reported to the player as a full
                    // list.
                    if (!drone.saveStrikePreset(new StrikePreset(name, msg.x, msg.y, msg.z, msg.altitude, msg.terrainFollowing, msg.scatterRadius, msg.cruiseSpeed))) {
                        player.m_5661_(Component.m_237113_("§cСписок заполнен (максимум 12 точек)"), true);
                        return;
                    }
                    player.m_5661_(Component.m_237113_(replaced
                            ? "§aТочка «" + name + "» обновлена" : "§aТочка «" + name + "» сохранена"), true);
                    ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                            new StrikeSettingsSyncPacket(drone));
                    return;
                }
            }
            // Reached only when no entity in the level carries the UUID that the remote is linked
            // to.
            player.m_5661_(Component.m_237113_("§cДрон не найден"), true);
        });
        ctx.get().setPacketHandled(true);
    }
}

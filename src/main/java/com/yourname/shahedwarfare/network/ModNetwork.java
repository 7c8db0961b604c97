/*
 * Builds the mod's single Forge SimpleChannel and registers every packet type on it with its
 * decoder, encoder and handler. register() must run before any of these packets are sent. It gives
 * each type a discriminator from the shared id counter in call order, so the set and order of
 * registrations defines the wire format between client and server. Each entry also fixes the
 * direction its packet may travel, and consumerMainThread routes the handler to the game's main
 * thread.
 */
package com.yourname.shahedwarfare.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class ModNetwork {
    /**
     * Client and server accept each other only when both report exactly this string. A change that
     * shifts ids or payloads needs it bumped, so that mismatched builds are turned away at
     * connection instead of misreading each other's packets.
     */
    private static final String PROTOCOL = "3";
    public static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder
            .named(new ResourceLocation("shahedwarfare", "main"))
            .networkProtocolVersion(() -> PROTOCOL)
            .clientAcceptedVersions(v -> PROTOCOL.equals(v))
            .serverAcceptedVersions(v -> PROTOCOL.equals(v))
            .simpleChannel();

    /**
     * Next discriminator to hand out. It is incremented once per registration, so the seventeen
     * types below get ids 0 through 16.
     */
    private static int id = 0;

    public static void register() {
        // ControlInputPacket gets id 0 and LinkDronePacket id 1. Because ids come from position,
        // inserting a type in the middle renumbers everything after it, so new types belong at the
        // end.
        CHANNEL.messageBuilder(ControlInputPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(ControlInputPacket::decode)
                .encoder(ControlInputPacket::encode)
                .consumerMainThread(ControlInputPacket::handle)
                .add();
        CHANNEL.messageBuilder(LinkDronePacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(LinkDronePacket::decode)
                .encoder(LinkDronePacket::encode)
                .consumerMainThread(LinkDronePacket::handle)
                .add();
        CHANNEL.messageBuilder(DetonatePacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(DetonatePacket::decode)
                .encoder(DetonatePacket::encode)
                .consumerMainThread(DetonatePacket::handle)
                .add();
        CHANNEL.messageBuilder(FreezeDronePacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(FreezeDronePacket::decode)
                .encoder(FreezeDronePacket::encode)
                .consumerMainThread(FreezeDronePacket::handle)
                .add();
        CHANNEL.messageBuilder(SetStrikeTargetPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(SetStrikeTargetPacket::decode)
                .encoder(SetStrikeTargetPacket::encode)
                .consumerMainThread(SetStrikeTargetPacket::handle)
                .add();
        CHANNEL.messageBuilder(RequestStrikeSettingsPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(RequestStrikeSettingsPacket::decode)
                .encoder(RequestStrikeSettingsPacket::encode)
                .consumerMainThread(RequestStrikeSettingsPacket::handle)
                .add();
        CHANNEL.messageBuilder(SaveStrikePresetPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(SaveStrikePresetPacket::decode)
                .encoder(SaveStrikePresetPacket::encode)
                .consumerMainThread(SaveStrikePresetPacket::handle)
                .add();
        // First client-bound type, with id 7. SaveStrikePresetPacket's handler sends one to the
        // player after a successful save.
        CHANNEL.messageBuilder(StrikeSettingsSyncPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(StrikeSettingsSyncPacket::decode)
                .encoder(StrikeSettingsSyncPacket::encode)
                .consumerMainThread(StrikeSettingsSyncPacket::handle)
                .add();
        CHANNEL.messageBuilder(DroneDragPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(DroneDragPacket::decode)
                .encoder(DroneDragPacket::encode)
                .consumerMainThread(DroneDragPacket::handle)
                .add();
        CHANNEL.messageBuilder(RequestStrikeNetworkPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(RequestStrikeNetworkPacket::decode)
                .encoder(RequestStrikeNetworkPacket::encode)
                .consumerMainThread(RequestStrikeNetworkPacket::handle)
                .add();
        // Id 10, which RequestStrikeNetworkPacket's handler sends back to the player who asked.
        CHANNEL.messageBuilder(StrikeNetworkSyncPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(StrikeNetworkSyncPacket::decode)
                .encoder(StrikeNetworkSyncPacket::encode)
                .consumerMainThread(StrikeNetworkSyncPacket::handle)
                .add();
        CHANNEL.messageBuilder(AssignStrikeNetworkTargetPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(AssignStrikeNetworkTargetPacket::decode)
                .encoder(AssignStrikeNetworkTargetPacket::encode)
                .consumerMainThread(AssignStrikeNetworkTargetPacket::handle)
                .add();
        CHANNEL.messageBuilder(LaunchStrikeNetworkPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(LaunchStrikeNetworkPacket::decode)
                .encoder(LaunchStrikeNetworkPacket::encode)
                .consumerMainThread(LaunchStrikeNetworkPacket::handle)
                .add();
        // Ids 7, 10, 13 and 15 are the only client-bound types here; every other type travels only
        // from client to server.
        CHANNEL.messageBuilder(DroneFlightSnapshotPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(DroneFlightSnapshotPacket::decode)
                .encoder(DroneFlightSnapshotPacket::encode)
                .consumerMainThread(DroneFlightSnapshotPacket::handle)
                .add();
        CHANNEL.messageBuilder(Geran4ViewPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(Geran4ViewPacket::decode)
                .encoder(Geran4ViewPacket::encode)
                .consumerMainThread(Geran4ViewPacket::handle)
                .add();
        CHANNEL.messageBuilder(Geran4RemoteFramePacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(Geran4RemoteFramePacket::decode)
                .encoder(Geran4RemoteFramePacket::encode)
                .consumerMainThread(Geran4RemoteFramePacket::handle)
                .add();
        // Id 16, the last one; appending after it keeps every earlier id stable.
        CHANNEL.messageBuilder(UnlinkRemotePacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(UnlinkRemotePacket::decode)
                .encoder(UnlinkRemotePacket::encode)
                .consumerMainThread(UnlinkRemotePacket::handle)
                .add();
    }
}

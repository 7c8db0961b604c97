/*
 * Remote that keeps one linked drone UUID and a list of up to 16 launch rail UUIDs in item NBT,
 * and uses them to open coordinate strike screens. A use is checked in this order: sneaking clears
 * both links, then a drone within 10 blocks of the crosshair is linked, then a rail within 10
 * blocks is added. Failing those, the strike screen opens for the linked drone, or the network
 * screen opens for the linked rails or for an empty list. Both sides run the same branches, with
 * messages sent only from the server and screens opened only on the client.
 */
package com.yourname.shahedwarfare.item;

import com.yourname.shahedwarfare.client.ClientScreens;
import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.entity.LaunchRailEntity;
import com.yourname.shahedwarfare.network.LinkDronePacket;
import com.yourname.shahedwarfare.network.ModNetwork;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

import org.jetbrains.annotations.Nullable;

/**
 * Coordinate strike remote. Right-clicking a drone links it and opens the strike screen;
 * right-clicking a rail adds it to the network, shift+right-clicking it removes it.
 * Right-click in the air opens the strike screen; shift+right-click in the air unlinks everything.
 */
public class CoordinateStrikeRemoteItem extends Item {

    private static final String TAG_LINKED = "LinkedDrone";
    private static final String TAG_LINKED_RAILS = "LinkedRails";
    /**
     * The cap applies when reading, where extra entries are ignored, and when adding, where a full
     * list refuses the rail; the full-network message repeats the same 16.
     */
    public static final int MAX_LINKED_RAILS = 16;

    public CoordinateStrikeRemoteItem(Properties properties) {
        super(properties);
    }

    public static void linkToDrone(ItemStack stack, UUID id) {
        stack.m_41784_().m_128362_(TAG_LINKED, id);
    }

    public static void unlink(ItemStack stack) {
        if (stack.m_41782_()) {
            stack.m_41783_().m_128473_(TAG_LINKED);
            stack.m_41783_().m_128473_(TAG_LINKED_RAILS);
        }
    }

    @Nullable
    public static UUID getLinkedDrone(ItemStack stack) {
        if (!stack.m_41782_() || !stack.m_41783_().m_128403_(TAG_LINKED)) return null;
        return stack.m_41783_().m_128342_(TAG_LINKED);
    }

    public static List<UUID> getLinkedRails(ItemStack stack) {
        // Only a list-typed tag is read and its entries are read as strings; a missing or
        // differently typed tag yields an empty list.
        if (!stack.m_41782_() || !stack.m_41783_().m_128425_(TAG_LINKED_RAILS, 9)) {
            return Collections.emptyList();
        }
        ListTag tags = stack.m_41783_().m_128437_(TAG_LINKED_RAILS, 8);
        List<UUID> ids = new ArrayList<>(Math.min(tags.size(), MAX_LINKED_RAILS));
        // Reading stops at 16 distinct ids, skips duplicates and drops strings that are not valid
        // UUIDs; 20 stored strings with one duplicate and one malformed leave 18 valid distinct
        // ids, of which the first 16 are returned.
        for (int i = 0; i < tags.size() && ids.size() < MAX_LINKED_RAILS; i++) {
            try {
                UUID id = UUID.fromString(tags.m_128778_(i));
                if (!ids.contains(id)) ids.add(id);
            } catch (IllegalArgumentException ignored) { }
        }
        // The result is unmodifiable, so callers that edit it copy it into a new ArrayList as
        // linkToRail does.
        return List.copyOf(ids);
    }

    public static boolean linkToRail(ItemStack stack, UUID id) {
        List<UUID> ids = new ArrayList<>(getLinkedRails(stack));
        // An already linked rail counts as success without rewriting the tag, so interactWithRail
        // shows its added message for a repeat link too.
        if (ids.contains(id)) return true;
        if (ids.size() >= MAX_LINKED_RAILS) return false;
        ids.add(id);
        ListTag tags = new ListTag();
        // The whole list is rebuilt from the cleaned ids, so duplicates and malformed strings in
        // the old tag are discarded here as well.
        for (UUID linked : ids) tags.add(StringTag.m_129297_(linked.toString()));
        stack.m_41784_().m_128365_(TAG_LINKED_RAILS, tags);
        return true;
    }

    public static void unlinkRail(ItemStack stack, UUID id) {
        ListTag tags = new ListTag();
        for (UUID linked : getLinkedRails(stack)) {
            if (!linked.equals(id)) tags.add(StringTag.m_129297_(linked.toString()));
        }
        // With no tag nothing can be linked, so nothing is written; an emptied list removes the
        // key rather than storing an empty list.
        if (stack.m_41782_()) {
            if (tags.isEmpty()) stack.m_41783_().m_128473_(TAG_LINKED_RAILS);
            else stack.m_41783_().m_128365_(TAG_LINKED_RAILS, tags);
        }
    }

    public static InteractionResult interactWithRail(Player player, InteractionHand hand, LaunchRailEntity rail) {
        ItemStack stack = player.m_21120_(hand);
        // The link changes on both sides so the client copy of the stack matches at once, while
        // messages come only from the server so each appears once.
        if (player.m_6144_()) {
            unlinkRail(stack, rail.m_20148_());
            if (!player.m_9236_().f_46443_) {
                player.m_5661_(Component.m_237113_("§eРейка удалена из сети"), true);
            }
        } else if (linkToRail(stack, rail.m_20148_())) {
            if (!player.m_9236_().f_46443_) {
                player.m_5661_(Component.m_237113_("§aРейка добавлена в сеть (" + getLinkedRails(stack).size() + "/" + MAX_LINKED_RAILS + ")"), true);
            }
        } else if (!player.m_9236_().f_46443_) {
            player.m_5661_(Component.m_237113_("§cСеть заполнена — максимум 16 реек"), true);
        }
        // Sided result: success on the client, consume on the server.
        return InteractionResult.m_19078_(player.m_9236_().f_46443_);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // Sneaking is checked before any ray, so a sneaking use clears the drone and every rail
        // even while aiming at a rail; only the server clears and reports it.
        if (player.m_6144_()) {
            if (!level.f_46443_) {
                unlink(stack);
                player.m_5661_(Component.m_237113_("§eОтвязано"), true);
            }
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }

        // Drones take priority: a drone on the ray is linked even if a rail is nearer, because the
        // drone ray ignores rails.
        AbstractShahedEntity target = rayDrone(level, player, 10.0);
        if (target != null) {
            if (!level.f_46443_) {
                linkToDrone(stack, target.m_20148_());
                player.m_5661_(Component.m_237113_("§aПривязан. Открой интерфейс (ПКМ в воздух)"), true);
            } else {
                // The client writes the link to its own copy as well, so the screen and later uses
                // see it at once. It then sends LinkDronePacket and opens the strike screen with
                // the current rails; DistExecutor keeps the screen code off the server.
                linkToDrone(stack, target.m_20148_());
                ModNetwork.CHANNEL.sendToServer(new LinkDronePacket(target.m_20148_()));
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                        ClientScreens.openCoordinateStrike(target.m_20148_(), getLinkedRails(stack)));
            }
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }

        LaunchRailEntity railTarget = rayRail(level, player, 10.0);
        if (railTarget != null) {
            interactWithRail(player, hand, railTarget);
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }

        // With no drone or rail under the crosshair, the stored links decide, and a linked drone
        // takes precedence over linked rails.
        UUID linked = getLinkedDrone(stack);
        if (linked != null) {
            if (level.f_46443_) {
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                        ClientScreens.openCoordinateStrike(linked, getLinkedRails(stack)));
            }
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }

        List<UUID> linkedRails = getLinkedRails(stack);
        if (!linkedRails.isEmpty()) {
            if (level.f_46443_) {
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                        ClientScreens.openCoordinateStrikeNetwork(linkedRails));
            }
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }

        // With nothing linked, the network screen still opens with an empty rail list.
        if (level.f_46443_) {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                    ClientScreens.openCoordinateStrikeNetwork(List.of()));
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    private static AbstractShahedEntity rayDrone(Level level, Player player, double range) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        Vec3 end = eye.m_82549_(look.m_82490_(range));
        // The search box is the player's box stretched 10 blocks along the look vector and grown
        // by 1, covering what the eye-to-end segment can cross; ProjectileUtil then returns the
        // nearest pickable drone hit along that segment.
        AABB box = player.m_20191_().m_82369_(look.m_82490_(range)).m_82400_(1.0);
        EntityHitResult ehit = ProjectileUtil.m_37304_(
                level, player, eye, end, box,
                e -> e instanceof AbstractShahedEntity && e.m_6087_());
        if (ehit != null && ehit.m_82443_() instanceof AbstractShahedEntity d) return d;
        return null;
    }

    private static LaunchRailEntity rayRail(Level level, Player player, double range) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        Vec3 end = eye.m_82549_(look.m_82490_(range));
        AABB box = player.m_20191_().m_82369_(look.m_82490_(range)).m_82400_(1.0);
        EntityHitResult hit = ProjectileUtil.m_37304_(
                level, player, eye, end, box,
                entity -> entity instanceof LaunchRailEntity && entity.m_6087_());
        // Same ray test as rayDrone, accepting only pickable launch rails.
        return hit != null && hit.m_82443_() instanceof LaunchRailEntity rail ? rail : null;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        UUID id = getLinkedDrone(stack);
        int rails = getLinkedRails(stack).size();
        // Two status lines come first, then the five usage hints; the rail count is passed as the
        // translation's argument.
        tooltip.add(Component.m_237115_(id != null
                ? "screen.shahedwarfare.remote.drone_linked"
                : "screen.shahedwarfare.remote.drone_unlinked"));
        tooltip.add(rails > 0
                ? Component.m_237110_("screen.shahedwarfare.remote.rails_count", rails)
                : Component.m_237115_("screen.shahedwarfare.remote.rails_empty"));
        tooltip.add(Component.m_237115_("screen.shahedwarfare.remote.link_drone"));
        tooltip.add(Component.m_237115_("screen.shahedwarfare.remote.add_rail"));
        tooltip.add(Component.m_237115_("screen.shahedwarfare.remote.remove_rail"));
        tooltip.add(Component.m_237115_("screen.shahedwarfare.remote.open_settings"));
        tooltip.add(Component.m_237115_("screen.shahedwarfare.remote.unlink"));
    }
}

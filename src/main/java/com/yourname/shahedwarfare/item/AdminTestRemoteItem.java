/*
 * Admin remote that stores one linked drone UUID in the item's NBT and acts on it when used. On
 * the client a use only picks the entity under the crosshair and, if it is a drone, sends a
 * LinkDronePacket. The server redoes the pick and links a targeted drone, or the nearest one when
 * nothing is linked. When a link already exists, it finds that drone and either launches it from
 * GROUND or ARMED or toggles its freeze while FLYING. Geranium-4 and Geranium-2 drones that refuse
 * manual control are not linked by this item and cause an existing link to be dropped.
 */
package com.yourname.shahedwarfare.item;

import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.entity.Geranium2Entity;
import com.yourname.shahedwarfare.entity.Geranium4Entity;
import com.yourname.shahedwarfare.entity.LaunchRailEntity;
import com.yourname.shahedwarfare.network.LinkDronePacket;
import com.yourname.shahedwarfare.network.ModNetwork;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Admin / test remote.
 * Right-click a targeted drone: link; if nothing is linked, the nearest drone links.
 * Right-click with a linked drone: launch it from the ground or toggle freeze while flying.
 */
public class AdminTestRemoteItem extends Item {

    private static final String TAG_LINKED = "LinkedDrone";

    public AdminTestRemoteItem(Properties properties) {
        super(properties);
    }

    public static void linkToDrone(ItemStack stack, UUID id) {
        stack.m_41784_().m_128362_(TAG_LINKED, id);
    }

    public static void unlink(ItemStack stack) {
        if (stack.m_41782_()) stack.m_41783_().m_128473_(TAG_LINKED);
    }

    @Nullable
    public static UUID getLinkedDrone(ItemStack stack) {
        // Returns null when the stack has no tag or no UUID under LinkedDrone; hasLink is only
        // this null check.
        if (!stack.m_41782_() || !stack.m_41783_().m_128403_(TAG_LINKED)) return null;
        return stack.m_41783_().m_128342_(TAG_LINKED);
    }

    public static boolean hasLink(ItemStack stack) {
        return getLinkedDrone(stack) != null;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // The client side ends with success after at most sending the packet; the stack's link is
        // not touched on this side.
        if (level.f_46443_) {
            HitResult hit = RemoteControllerItem.pick(player);
            if (hit.m_6662_() == HitResult.Type.ENTITY) {
                Entity target = ((EntityHitResult) hit).m_82443_();
                if (target instanceof AbstractShahedEntity) {
                    ModNetwork.CHANNEL.sendToServer(new LinkDronePacket(target.m_20148_()));
                }
            }
            return InteractionResultHolder.m_19090_(stack);
        }

        // Captured before the pick, but it only matters when no drone is under the crosshair,
        // since a targeted drone returns early.
        UUID linkedId = getLinkedDrone(stack);
        // A drone under the crosshair is linked directly, replacing any existing link.
        HitResult hit = RemoteControllerItem.pick(player);
        if (hit.m_6662_() == HitResult.Type.ENTITY) {
            Entity target = ((EntityHitResult) hit).m_82443_();
            if (target instanceof AbstractShahedEntity drone) {
                // Geranium-4 and Geranium-2 each have their own refusal message; the stack is left
                // unchanged and the use fails.
                if (drone instanceof Geranium4Entity && !drone.canUseManualRemote()) {
                    player.m_5661_(Component.m_237115_("message.shahedwarfare.xarton.manual_unavailable"), true);
                    return InteractionResultHolder.m_19100_(stack);
                }
                if (drone instanceof Geranium2Entity && !drone.canUseManualRemote()) {
                    player.m_5661_(Component.m_237115_("message.shahedwarfare.drone.speed_manual_unavailable"), true);
                    return InteractionResultHolder.m_19100_(stack);
                }
                linkToDrone(stack, drone.m_20148_());
                player.m_5661_(Component.m_237113_("§d[ADMIN] Привязан"), true);
                return InteractionResultHolder.m_19096_(stack);
            }
        }

        if (linkedId == null) {
            // The fallback search covers the player's bounding box grown by 16 blocks, skips
            // DESTROYED drones and keeps the smallest squared distance; drones at 5 and 12 blocks
            // give 25 and 144, so the first is linked.
            AbstractShahedEntity nearest = level.m_6443_(AbstractShahedEntity.class,
                    player.m_20191_().m_82400_(16.0),
                    d -> d.getDroneState() != AbstractShahedEntity.DroneState.DESTROYED).stream()
                    .min((a, b) -> Double.compare(a.m_20280_(player), b.m_20280_(player)))
                    .orElse(null);
            if (nearest != null) {
                if (nearest instanceof Geranium4Entity && !nearest.canUseManualRemote()) {
                    player.m_5661_(Component.m_237115_("message.shahedwarfare.xarton.manual_unavailable"), true);
                    return InteractionResultHolder.m_19100_(stack);
                }
                if (nearest instanceof Geranium2Entity && !nearest.canUseManualRemote()) {
                    player.m_5661_(Component.m_237115_("message.shahedwarfare.drone.speed_manual_unavailable"), true);
                    return InteractionResultHolder.m_19100_(stack);
                }
                linkToDrone(stack, nearest.m_20148_());
                player.m_5661_(Component.m_237113_("§d[ADMIN] Привязан к ближайшему"), true);
                return InteractionResultHolder.m_19096_(stack);
            }
            player.m_5661_(Component.m_237113_("§cНет дронов"), true);
            return InteractionResultHolder.m_19100_(stack);
        }

        AbstractShahedEntity drone = null;
        // The linked drone is found by UUID only inside the player's box grown by 256 blocks, and
        // DESTROYED drones are not excluded here.
        for (AbstractShahedEntity d : level.m_45976_(AbstractShahedEntity.class, player.m_20191_().m_82400_(256.0))) {
            if (d.m_20148_().equals(linkedId)) { drone = d; break; }
        }
        // A drone that is gone or outside that box drops the link, so the next use falls back to
        // nearest-drone linking.
        if (drone == null) {
            unlink(stack);
            player.m_5661_(Component.m_237113_("§cСвязь потеряна"), true);
            return InteractionResultHolder.m_19100_(stack);
        }
        // Unlike the targeted and nearest paths, these refusals also clear the stored link,
        // because that drone can no longer be flown manually.
        if (drone instanceof Geranium4Entity && !drone.canUseManualRemote()) {
            unlink(stack);
            player.m_5661_(Component.m_237115_("message.shahedwarfare.xarton.manual_unavailable"), true);
            return InteractionResultHolder.m_19100_(stack);
        }
        if (drone instanceof Geranium2Entity && !drone.canUseManualRemote()) {
            unlink(stack);
            player.m_5661_(Component.m_237115_("message.shahedwarfare.drone.speed_manual_unavailable"), true);
            return InteractionResultHolder.m_19100_(stack);
        }
        if (drone.getDroneState() == AbstractShahedEntity.DroneState.GROUND ||
            drone.getDroneState() == AbstractShahedEntity.DroneState.ARMED) {
            // Rail-locked drones launch through LaunchRailEntity instead of their own tryLaunch;
            // the result only chooses which message is shown.
            boolean launched = drone.isRailLocked()
                    ? LaunchRailEntity.tryLaunchRailLockedDrone(drone, player)
                    : drone.tryLaunch(player);
            player.m_5661_(Component.m_237113_(launched
                    ? "§d[ADMIN] Запуск" : "§c[ADMIN] Запуск не выполнен"), true);
        } else if (drone.getDroneState() == AbstractShahedEntity.DroneState.FLYING) {
            // Freeze only toggles in FLYING; in any other state, such as CRASHING, nothing changes
            // and no message is sent.
            drone.toggleFrozen();
            player.m_5661_(Component.m_237113_(drone.isFrozen()
                    ? "§b❄ Заморожен" : "§a▶ Разморожен"), true);
        }

        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("§dАдмин / тест"));
        tooltip.add(Component.m_237113_("§7H — заморозка в воздухе (скорость сохраняется)"));
        tooltip.add(Component.m_237113_("§7ПКМ — привязка / запуск / freeze"));
        UUID id = getLinkedDrone(stack);
        if (id != null) {
            // Only the first 8 characters of the UUID string, its first hex group, are shown.
            tooltip.add(Component.m_237113_("§7Привязан: §f" + id.toString().substring(0, 8) + "…"));
        }
    }
}

/*
 * Remote that stores one drone UUID in its stack NBT and uses it to launch that drone. Shift+use
 * clears the link on the server. Plain use on the client ray-picks a drone within 8 blocks and
 * sends its UUID in a LinkDronePacket. On the server the same pick links directly. With nothing
 * picked and no link, it binds to the nearest live drone within 16 blocks. With a link, it finds
 * that drone within 512 blocks and launches it or reports its state. Geranium4 and Geranium2
 * drones that refuse manual control are never linked, and an existing link to one is dropped.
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
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Пульт управления дроном.
 * ПКМ по дрону → привязать.
 * ПКМ с привязанным дроном → запустить дрон.
 * Shift+ПКМ → отвязать.
 */
public class RemoteControllerItem extends Item {

    /**
     * NBT key shared by linkToDrone, unlink and getLinkedDrone; renaming it orphans links stored
     * on existing stacks.
     */
    private static final String TAG_LINKED = "LinkedDrone";

    public RemoteControllerItem(Properties props) {
        super(props);
    }

    /**
     * Creates the tag if absent and overwrites any earlier link, so a remote holds at most one
     * drone.
     */
    public static void linkToDrone(ItemStack stack, UUID droneUUID) {
        stack.getOrCreateTag().putUUID(TAG_LINKED, droneUUID);
    }

    /**
     * Removes only the link key, leaving other tag data, and does nothing on an untagged stack.
     */
    public static void unlink(ItemStack stack) {
        if (stack.hasTag()) stack.getTag().remove(TAG_LINKED);
    }

    @Nullable
    public static UUID getLinkedDrone(ItemStack stack) {
        // Null means no link, both for an untagged stack and a tag without the key; hasLink relies
        // on this.
        if (!stack.hasTag() || !stack.getTag().hasUUID(TAG_LINKED)) return null;
        return stack.getTag().getUUID(TAG_LINKED);
    }

    public static boolean hasLink(ItemStack stack) { return getLinkedDrone(stack) != null; }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        // Shift takes priority over any drone under the crosshair, and both sides return success
        // even when nothing was linked.
        if (player.isShiftKeyDown()) {
            if (!level.isClientSide && hasLink(stack)) {
                unlink(stack);
                player.displayClientMessage(Component.literal("§eПульт отвязан"), true);
            }
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
        }

        // The client neither links nor launches itself. It only forwards a picked drone's UUID,
        // and returns success whether or not a packet was sent.
        if (level.isClientSide) {
            // На клиенте — отправляем пакет привязки на сервер
            HitResult hit = pick(player);
            if (hit.getType() == HitResult.Type.ENTITY) {
                Entity e = ((EntityHitResult) hit).getEntity();
                if (e instanceof AbstractShahedEntity) {
                    ModNetwork.CHANNEL.sendToServer(new LinkDronePacket(e.getUUID()));
                }
            }
            return InteractionResultHolder.success(stack);
        }

        // Сервер: ищем дрон в поле зрения (reach 8 блоков)
        HitResult hit = pick(player);
        if (hit.getType() == HitResult.Type.ENTITY) {
            Entity target = ((EntityHitResult) hit).getEntity();
            if (target instanceof AbstractShahedEntity drone) {
                // Refusal here returns fail and keeps whatever link the stack already had.
                if (drone instanceof Geranium4Entity xatron && !xatron.canUseManualRemote()) {
                    player.displayClientMessage(Component.translatable("message.shahedwarfare.xarton.manual_unavailable"), true);
                    return InteractionResultHolder.fail(stack);
                }
                if (drone instanceof Geranium2Entity geranium2 && !geranium2.canUseManualRemote()) {
                    player.displayClientMessage(Component.translatable("message.shahedwarfare.drone.speed_manual_unavailable"), true);
                    return InteractionResultHolder.fail(stack);
                }
                linkToDrone(stack, drone.getUUID());
                player.displayClientMessage(Component.literal("§aПривязан к дрону"), true);
                return InteractionResultHolder.consume(stack);
            }
        }

        // Reached only when the ray did not hit a drone.
        UUID linked = getLinkedDrone(stack);
        if (linked == null) {
            // Ищем ближайший дрон в 16 блоках
            AbstractShahedEntity nearest = findNearestDrone(level, player, 16.0);
            if (nearest != null) {
                if (nearest instanceof Geranium4Entity xatron && !xatron.canUseManualRemote()) {
                    player.displayClientMessage(Component.translatable("message.shahedwarfare.xarton.manual_unavailable"), true);
                    return InteractionResultHolder.fail(stack);
                }
                if (nearest instanceof Geranium2Entity geranium2 && !geranium2.canUseManualRemote()) {
                    player.displayClientMessage(Component.translatable("message.shahedwarfare.drone.speed_manual_unavailable"), true);
                    return InteractionResultHolder.fail(stack);
                }
                linkToDrone(stack, nearest.getUUID());
                player.displayClientMessage(Component.literal("§aПривязан к ближайшему"), true);
                return InteractionResultHolder.consume(stack);
            }
            player.displayClientMessage(Component.literal("§cНет дрона рядом"), true);
            return InteractionResultHolder.fail(stack);
        }

        // Ищем дрон по UUID в радиусе 512 блоков
        AbstractShahedEntity linkedDrone = findDroneByUUID(level, player, linked);
        if (linkedDrone == null) {
            unlink(stack);
            player.displayClientMessage(Component.literal("§cСвязь потеряна"), true);
            return InteractionResultHolder.fail(stack);
        }

        // Unlike the direct-pick checks, refusal here also drops the link.
        if (linkedDrone instanceof Geranium4Entity xatron && !xatron.canUseManualRemote()) {
            unlink(stack);
            player.displayClientMessage(Component.translatable("message.shahedwarfare.xarton.manual_unavailable"), true);
            return InteractionResultHolder.fail(stack);
        }
        if (linkedDrone instanceof Geranium2Entity geranium2 && !geranium2.canUseManualRemote()) {
            unlink(stack);
            player.displayClientMessage(Component.translatable("message.shahedwarfare.drone.speed_manual_unavailable"), true);
            return InteractionResultHolder.fail(stack);
        }

        var state = linkedDrone.getDroneState();

        // В состоянии GROUND или ARMED — запуск по команде игрока
        if (state == AbstractShahedEntity.DroneState.GROUND ||
                state == AbstractShahedEntity.DroneState.ARMED) {
            // A drone held on a launch rail is released through LaunchRailEntity; others launch
            // themselves.
            boolean launched = linkedDrone.isRailLocked()
                    ? LaunchRailEntity.tryLaunchRailLockedDrone(linkedDrone, player)
                    : linkedDrone.tryLaunch(player);
            if (launched) player.displayClientMessage(Component.literal("§aДрон запущен"), true);
            else {
                String reason;
                // The reason is inferred from the drone's state after the failed attempt, first
                // match winning. For example, fuel of exactly 5 reports low fuel even if the
                // engine is also damaged.
                if (linkedDrone.getFuel() <= 5f) reason = "Недостаточно топлива";
                else if (!linkedDrone.hasEngine()) reason = "Повреждён двигатель";
                else if (!linkedDrone.hasLeftWing()) reason = "Повреждено левое крыло";
                else if (!linkedDrone.hasRightWing()) reason = "Повреждено правое крыло";
                else if (linkedDrone.isPlayerDragged()) reason = "Сначала отпустите БПЛА";
                else if (linkedDrone.isRailLocked()) reason = "Не удалось освободить БПЛА с пусковой рейки";
                else reason = "БПЛА сейчас нельзя запустить";
                player.displayClientMessage(Component.literal("§c" + reason), true);
            }
        } else if (state == AbstractShahedEntity.DroneState.FLYING) {
            player.displayClientMessage(Component.literal("§eВ полёте — Shift+ПКМ отвязка, Пробел подрыв"), true);
        } else {
            player.displayClientMessage(Component.literal("§eДрон недоступен"), true);
        }

        // Every linked-drone outcome, including a failed launch, returns consume.
        return InteractionResultHolder.consume(stack);
    }

    /** Player.pick meets only blocks, so a drone on the ray up to that block is looked for as well. */
    static HitResult pick(Player player) {
        // Partial tick 0 and no fluid hits, so water does not shorten the ray.
        HitResult block = player.pick(8.0, 0f, false);
        Vec3 eye = player.getEyePosition(), reach = player.getLookAngle().scale(8.0);
        Vec3 end = block.getType() == HitResult.Type.MISS ? eye.add(reach) : block.getLocation();
        // The candidate box is the player's box stretched along the look vector and grown by 1,
        // and only AbstractShahedEntity instances are tested against the segment.
        EntityHitResult drone = ProjectileUtil.getEntityHitResult(player.level(), player, eye, end,
                player.getBoundingBox().expandTowards(reach).inflate(1.0), e -> e instanceof AbstractShahedEntity);
        return drone != null ? drone : block;
    }

    /**
     * The search area is a cube, not a sphere, so a drone 16 blocks off on both x and z (about
     * 22.6 away) still qualifies. DESTROYED drones are skipped, squared distances are compared,
     * and null is returned when none remain.
     */
    private AbstractShahedEntity findNearestDrone(Level level, Player player, double radius) {
        AABB box = player.getBoundingBox().inflate(radius);
        return level.getEntitiesOfClass(AbstractShahedEntity.class, box,
                        e -> e.getDroneState() != AbstractShahedEntity.DroneState.DESTROYED)
                .stream().min((a, b) -> Double.compare(a.distanceToSqr(player), b.distanceToSqr(player)))
                .orElse(null);
    }

    /**
     * Linear scan of every drone in a cube reaching 512 blocks each way; returns null if none has
     * the UUID.
     */
    private AbstractShahedEntity findDroneByUUID(Level level, Player player, UUID uuid) {
        AABB nearBox = player.getBoundingBox().inflate(512.0); // проверяем широко
        for (AbstractShahedEntity e : level.getEntitiesOfClass(AbstractShahedEntity.class, nearBox)) {
            if (e.getUUID().equals(uuid)) return e;
        }
        return null;
    }

    @Override
    public void appendHoverText(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        UUID linked = getLinkedDrone(stack);
        if (linked != null) {
            // Shows only the first 8 characters of the UUID string, the first hex group, as a
            // short identifier.
            tooltip.add(Component.literal("§7Привязан: §f" + linked.toString().substring(0, 8) + "…"));
        } else {
            tooltip.add(Component.literal("§8Не привязан"));
        }
        tooltip.add(Component.literal("§7ПКМ по дрону — привязать / запуск"));
        tooltip.add(Component.literal("§7Shift+ПКМ — отвязать"));
        tooltip.add(Component.literal("§7Пробел в мониторе — подрыв"));
    }
}

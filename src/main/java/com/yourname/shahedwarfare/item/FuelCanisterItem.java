/*
 * Fuel canister item whose reserve is kept in the stack's tag under "Fuel". refuelDrone reads the
 * reserve, moves as much as the drone's free tank space allows and writes back the rest. isEmpty
 * lets the caller decide when to use up the stack.
 */
package com.yourname.shahedwarfare.item;

import com.yourname.shahedwarfare.entity.AbstractShahedEntity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Fuel canister. Each stack keeps its own reserve in the stack tag; the drone's interact handler
 * pours from it and uses the stack up once it is empty.
 */
public class FuelCanisterItem extends Item {

    /**
     * A fresh canister holds one full tank of the largest drone (Geranium 4 / Geran-4, 170) and
     * can fill any drone from empty once.
     */
    private static final float CAPACITY = 170.0f;
    private static final String TAG_FUEL = "Fuel";

    public FuelCanisterItem(Properties properties) {
        super(properties);
    }

    /**
     * Moves min(reserve, free tank space) into the drone and returns the amount moved.
     */
    public static float refuelDrone(ItemStack canister, AbstractShahedEntity drone) {
        float reserve = getReserve(canister);
        // For example, a reserve of 170 poured into a drone at 120 of 170 moves 50 and leaves 120
        // in the canister. A full drone gives 0 or less, so nothing changes.
        float added = Math.min(reserve, drone.getMaxFuelPublic() - drone.getFuel());
        if (added <= 0f) return 0f;
        drone.setFuel(drone.getFuel() + added);
        // The tag is created on first write, so the first pour turns an untagged full canister
        // into one with a stored reserve.
        canister.m_41784_().m_128350_(TAG_FUEL, reserve - added);
        return added;
    }

    /**
     * Anything at or below 0.1 counts as empty, the same margin the caller uses for a successful
     * refuel, so a last crumb never leaves a canister that can be neither used nor used up.
     */
    public static boolean isEmpty(ItemStack canister) {
        return getReserve(canister) <= 0.1f;
    }

    private static float getReserve(ItemStack canister) {
        // A stack without a stored reserve (creative tab, fresh craft) is full.
        CompoundTag tag = canister.m_41783_();
        return tag != null && tag.m_128441_(TAG_FUEL) ? tag.m_128457_(TAG_FUEL) : CAPACITY;
    }
}

/*
 * Holds the drone control key mappings as constants under one controls category, each with a
 * translation key and a default GLFW key that players can rebind.
 */
package com.yourname.shahedwarfare.client.input;

import net.minecraft.client.KeyMapping;

import org.lwjgl.glfw.GLFW;

/**
 * Drone key mappings, registered by client.ClientSetup. H, F and Space are the keys the in-game
 * texts name. Throttle and keyboard yaw sit on W/S/A/D because ClientInputHandler zeroes the
 * player's movement and jump while FPV is on, so those keys are free there.
 */
public final class ShahedKeyBindings {
    /**
     * Translation key for the category heading; all eight mappings share it, so they appear
     * grouped together in the controls screen.
     */
    private static final String CATEGORY = "key.categories.shahedwarfare";

    /**
     * Each mapping is created once when the class loads, and ClientSetup registers these same
     * instances, so input code must read state from these fields.
     */
    public static final KeyMapping FREEZE_DRONE = new KeyMapping("key.shahedwarfare.freeze_drone", GLFW.GLFW_KEY_H, CATEGORY);
    public static final KeyMapping TOGGLE_FPV = new KeyMapping("key.shahedwarfare.toggle_fpv", GLFW.GLFW_KEY_F, CATEGORY);
    public static final KeyMapping DETONATE = new KeyMapping("key.shahedwarfare.detonate", GLFW.GLFW_KEY_SPACE, CATEGORY);
    public static final KeyMapping THROTTLE_UP = new KeyMapping("key.shahedwarfare.throttle_up", GLFW.GLFW_KEY_W, CATEGORY);
    public static final KeyMapping THROTTLE_DOWN = new KeyMapping("key.shahedwarfare.throttle_down", GLFW.GLFW_KEY_S, CATEGORY);
    public static final KeyMapping YAW_LEFT = new KeyMapping("key.shahedwarfare.yaw_left", GLFW.GLFW_KEY_A, CATEGORY);
    public static final KeyMapping YAW_RIGHT = new KeyMapping("key.shahedwarfare.yaw_right", GLFW.GLFW_KEY_D, CATEGORY);
    public static final KeyMapping UNLINK = new KeyMapping("key.shahedwarfare.unlink", GLFW.GLFW_KEY_U, CATEGORY);

    private ShahedKeyBindings() {}
}

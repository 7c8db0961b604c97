// Stand-in for Minecraft's Window (com.mojang.blaze3d.platform): a real GLFW window without a graphics context, made on first use.
package com.mojang.blaze3d.platform;

import java.awt.GraphicsEnvironment;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;
import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Window {
    private static final Logger LOGGER = LoggerFactory.getLogger("Window");
    private static final int GUI_SCALE = 2;
    private final int guiWidth, guiHeight;
    private long handle;
    private boolean tried, initialized;
    // Sends the player's input to the window as real X events; null without a display.
    private static Robot robot;
    private final Set<Integer> heldKeys = new HashSet<>(), heldButtons = new HashSet<>();

    public Window(int guiWidth, int guiHeight) { this.guiWidth = guiWidth; this.guiHeight = guiHeight; }

    // The GLFW handle; 0 when GLFW could not start (for example with no display).
    public long getWindow() { if (!tried) create(); return handle; }
    public long m_85439_() { return getWindow(); }
    public boolean hasHandle() { return getWindow() != 0L; }

    /**
     * The GUI scale is fixed at 2 here and resizing changes nothing. Minecraft's Window derives
     * the scale from the framebuffer size and the GUI scale option, and updates these sizes on
     * resize.
     */
    public int getScreenWidth() { return guiWidth * GUI_SCALE; }
    public int getScreenHeight() { return guiHeight * GUI_SCALE; }
    public int getGuiScaledWidth() { return guiWidth; }
    public int getGuiScaledHeight() { return guiHeight; }

    // Host seams: the player's keys, buttons and cursor reach the window as X events, which the next poll sees.
    public void setCursorPos(double x, double y) {
        if (getWindow() == 0L || robot == null) return;
        int[] wx = new int[1], wy = new int[1];
        GLFW.glfwGetWindowPos(handle, wx, wy);
        robot.mouseMove(wx[0] + (int) Math.round(x), wy[0] + (int) Math.round(y));
    }
    public void sendKey(int glfwKey, boolean down) {
        int vk = awtKey(glfwKey);
        if (getWindow() == 0L || robot == null || vk == 0) return;
        if (down) { robot.delay(2); robot.keyPress(vk); heldKeys.add(glfwKey); } else { robot.keyRelease(vk); heldKeys.remove(glfwKey); }
        awaitState(() -> GLFW.glfwGetKey(handle, glfwKey) == (down ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE));
    }
    public void sendMouseButton(int glfwButton, boolean down) {
        if (getWindow() == 0L || robot == null || glfwButton > 2) return;
        int mask = InputEvent.getMaskForButton(glfwButton == 0 ? 1 : glfwButton == 1 ? 3 : 2);
        if (down) { robot.mousePress(mask); heldButtons.add(glfwButton); } else { robot.mouseRelease(mask); heldButtons.remove(glfwButton); }
        awaitState(() -> GLFW.glfwGetMouseButton(handle, glfwButton) == (down ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE));
    }
    public void pollEvents() { if (handle != 0L) GLFW.glfwPollEvents(); }

    private void awaitState(java.util.function.BooleanSupplier seen) {
        long end = System.nanoTime() + 200_000_000L;
        do GLFW.glfwWaitEventsTimeout(0.005); while (!seen.getAsBoolean() && System.nanoTime() < end);
    }

    private static int awtKey(int glfwKey) {
        if (glfwKey == GLFW.GLFW_KEY_SPACE || glfwKey >= GLFW.GLFW_KEY_0 && glfwKey <= GLFW.GLFW_KEY_9
                || glfwKey >= GLFW.GLFW_KEY_A && glfwKey <= GLFW.GLFW_KEY_Z) return glfwKey;
        if (glfwKey >= GLFW.GLFW_KEY_F1 && glfwKey <= GLFW.GLFW_KEY_F12) return KeyEvent.VK_F1 + glfwKey - GLFW.GLFW_KEY_F1;
        return switch (glfwKey) {
            case GLFW.GLFW_KEY_TAB -> KeyEvent.VK_TAB;
            case GLFW.GLFW_KEY_LEFT_SHIFT -> KeyEvent.VK_SHIFT;
            case GLFW.GLFW_KEY_LEFT_CONTROL -> KeyEvent.VK_CONTROL;
            case GLFW.GLFW_KEY_ESCAPE -> KeyEvent.VK_ESCAPE;
            case GLFW.GLFW_KEY_ENTER -> KeyEvent.VK_ENTER;
            case GLFW.GLFW_KEY_BACKSPACE -> KeyEvent.VK_BACK_SPACE;
            default -> 0;
        };
    }

    /**
     * Unlike Minecraft's Window, close here first releases any keys and buttons still held, and
     * resets tried, so a later getWindow opens a new window.
     */
    public void close() {
        for (int key : Set.copyOf(heldKeys)) sendKey(key, false);
        for (int button : Set.copyOf(heldButtons)) sendMouseButton(button, false);
        if (handle != 0L) GLFW.glfwDestroyWindow(handle);
        if (initialized) GLFW.glfwTerminate();
        handle = 0L; initialized = false; tried = false;
    }

    private void create() {
        tried = true;
        try {
            // The game's window lives on X11 (Xvfb in CI).
            GLFW.glfwInitHint(GLFW.GLFW_PLATFORM, GLFW.GLFW_PLATFORM_X11);
            if (!GLFW.glfwInit()) { LOGGER.warn("GLFW could not start; the client runs without a window"); return; }
            initialized = true;
            GLFW.glfwDefaultWindowHints();
            GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
            handle = GLFW.glfwCreateWindow(getScreenWidth(), getScreenHeight(), "Minecraft", 0L, 0L);
            if (handle == 0L) { LOGGER.warn("GLFW could not create a window; the client runs without one"); return; }
            // Shown and focused with the pointer over it, so the X events the host sends reach it.
            GLFW.glfwFocusWindow(handle);
            if (robot == null && !GraphicsEnvironment.isHeadless()) {
                try { robot = new Robot(); } catch (Exception e) { LOGGER.warn("No X input for the window: {}", e.toString()); }
            }
            setCursorPos(getScreenWidth() / 2.0, getScreenHeight() / 2.0);
        } catch (Throwable t) {
            LOGGER.warn("GLFW is unavailable; the client runs without a window: {}", t.toString());
            handle = 0L;
        }
    }
}

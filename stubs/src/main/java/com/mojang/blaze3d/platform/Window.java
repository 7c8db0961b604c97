// Stand-in for Minecraft's Window (com.mojang.blaze3d.platform): a real GLFW window without a graphics context, made on first use.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Window {
    private static final Logger LOGGER = LoggerFactory.getLogger("Window");
    private static final int GUI_SCALE = 2;
    private final int guiWidth, guiHeight;
    private long handle;
    private boolean tried, initialized;

    public Window(int guiWidth, int guiHeight) { this.guiWidth = guiWidth; this.guiHeight = guiHeight; }

    // The GLFW handle; 0 when GLFW could not start (for example with no display).
    public long getWindow() { if (!tried) create(); return handle; }
    public long m_85439_() { return getWindow(); }
    public boolean hasHandle() { return getWindow() != 0L; }

    public int getScreenWidth() { return guiWidth * GUI_SCALE; }
    public int m_85441_() { return getScreenWidth(); }
    public int getScreenHeight() { return guiHeight * GUI_SCALE; }
    public int m_85442_() { return getScreenHeight(); }
    public int getGuiScaledWidth() { return guiWidth; }
    public int m_85445_() { return guiWidth; }
    public int getGuiScaledHeight() { return guiHeight; }
    public int m_85446_() { return guiHeight; }
    public double getGuiScale() { return GUI_SCALE; }
    public double m_85449_() { return GUI_SCALE; }

    // Host seam: puts the real cursor at window coordinates (GLFW only moves it while the window has focus).
    public void setCursorPos(double x, double y) {
        long window = getWindow();
        if (window == 0L) return;
        GLFW.glfwFocusWindow(window);
        GLFW.glfwSetCursorPos(window, x, y);
    }
    public void pollEvents() { if (handle != 0L) GLFW.glfwPollEvents(); }

    public void close() {
        if (handle != 0L) GLFW.glfwDestroyWindow(handle);
        if (initialized) GLFW.glfwTerminate();
        handle = 0L; initialized = false; tried = false;
    }

    private void create() {
        tried = true;
        try {
            if (!GLFW.glfwInit()) { LOGGER.warn("GLFW could not start; the client runs without a window"); return; }
            initialized = true;
            GLFW.glfwDefaultWindowHints();
            GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
            handle = GLFW.glfwCreateWindow(getScreenWidth(), getScreenHeight(), "Minecraft", 0L, 0L);
            if (handle == 0L) LOGGER.warn("GLFW could not create a window; the client runs without one");
        } catch (Throwable t) {
            LOGGER.warn("GLFW is unavailable; the client runs without a window: {}", t.toString());
            handle = 0L;
        }
    }
}

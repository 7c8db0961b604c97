// Stand-in for Minecraft's MouseHandler (net.minecraft.client).
package net.minecraft.client;

public class MouseHandler {
    private final Minecraft minecraft;
    private boolean grabbed;
    public MouseHandler(Minecraft minecraft) { this.minecraft = minecraft; }
    public boolean isMouseGrabbed() { return grabbed; }
    public boolean m_91600_() { return grabbed; }
    public void grabMouse() { grabbed = true; }
    public void m_91601_() { grabMouse(); }
    public void releaseMouse() { grabbed = false; }
    public void m_91602_() { releaseMouse(); }
    // Host seam: moves the real cursor of the client window (what the mod reads through GLFW).
    public void moveCursor(double x, double y) { minecraft.getWindow().setCursorPos(x, y); }
}

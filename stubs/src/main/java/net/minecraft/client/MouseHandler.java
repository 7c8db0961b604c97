// Stand-in for Minecraft's MouseHandler (net.minecraft.client).
package net.minecraft.client;

public class MouseHandler {
    private final Minecraft minecraft;
    private boolean grabbed, leftPressed, rightPressed, middlePressed;
    private double xpos, ypos;
    // The cursor starts at the middle of the window.
    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
        xpos = minecraft.getWindow().getScreenWidth() / 2.0; ypos = minecraft.getWindow().getScreenHeight() / 2.0;
    }
    public boolean isMouseGrabbed() { return grabbed; }
    public boolean m_91600_() { return grabbed; }
    // Only a window the game has can hold the mouse.
    public void grabMouse() { if (minecraft.getWindow().hasHandle()) grabbed = true; }
    public void m_91601_() { grabMouse(); }
    public void releaseMouse() { grabbed = false; }
    public void m_91602_() { releaseMouse(); }
    public boolean isLeftPressed() { return leftPressed; }
    public boolean isMiddlePressed() { return middlePressed; }
    public boolean isRightPressed() { return rightPressed; }
    public double xpos() { return xpos; }
    public double ypos() { return ypos; }

    // Host seams: a button went down or up (0 left, 1 right, 2 middle), and the real cursor of the client window moved.
    public void onPress(int button, boolean down) {
        if (button == 0) leftPressed = down; else if (button == 1) rightPressed = down; else if (button == 2) middlePressed = down;
        minecraft.getWindow().sendMouseButton(button, down);
    }
    // While grabbed in the world, the movement turns the player (0.15° a pixel at the default sensitivity).
    public void moveCursor(double x, double y) {
        // Unlike Minecraft, which stores the movement and turns the player on the next frame with
        // mouse inversion and smooth camera applied, this stub turns at once and ignores both
        // options.
        if (grabbed && minecraft.screen == null && minecraft.player != null) {
            double s = minecraft.options.sensitivity().get() * 0.6 + 0.2, f = s * s * s * 8.0;
            minecraft.player.turn((x - xpos) * f, (y - ypos) * f);
        }
        xpos = x; ypos = y;
        minecraft.getWindow().setCursorPos(x, y);
    }
}

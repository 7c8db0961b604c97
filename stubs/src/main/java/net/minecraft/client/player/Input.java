// Stand-in for Minecraft's player movement Input (net.minecraft.client.player).
package net.minecraft.client.player;

public class Input {
    public float f_108566_, f_108567_;
    public boolean f_108568_, f_108569_, f_108570_, f_108571_, f_108572_, f_108573_;

    public float forwardImpulse() { return f_108567_; }
    public boolean up() { return f_108568_; }

    // Host seam: sets the keys held this tick and derives the impulses from them.
    public void set(boolean up, boolean down, boolean left, boolean right, boolean jumping, boolean shiftKeyDown) {
        f_108568_ = up; f_108569_ = down; f_108570_ = left; f_108571_ = right; f_108572_ = jumping; f_108573_ = shiftKeyDown;
        // Shift does not scale these impulses here, while Minecraft's keyboard input slows them
        // when sneaking.
        f_108567_ = up == down ? 0.0F : up ? 1.0F : -1.0F;
        f_108566_ = left == right ? 0.0F : left ? 1.0F : -1.0F;
    }
}

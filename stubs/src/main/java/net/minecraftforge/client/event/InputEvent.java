// Stand-in for Forge's InputEvent (net.minecraftforge.client.event): raw mouse input posted by the client.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public abstract class InputEvent extends Event {
    protected InputEvent() {}

    public abstract static class MouseButton extends InputEvent {
        private final int button;
        private final int action;

        /**
         * Drops modifiers; Forge keeps them for getModifiers.
         */
        protected MouseButton(int button, int action, int modifiers) {
            this.button = button;
            this.action = action;
        }

        public int getButton() { return button; }

        public int getAction() { return action; }

        @Cancelable
        public static class Pre extends MouseButton {
            public Pre(int button, int action, int modifiers) { super(button, action, modifiers); }
        }
    }

    @Cancelable
    public static class MouseScrollingEvent extends InputEvent {
        private final double scrollDelta;
        private final boolean rightDown;

        /**
         * Drops cursor position, left and middle buttons; Forge exposes them.
         */
        public MouseScrollingEvent(double scrollDelta, double mouseX, double mouseY, boolean leftDown, boolean middleDown, boolean rightDown) {
            this.scrollDelta = scrollDelta;
            this.rightDown = rightDown;
        }

        public double getScrollDelta() { return scrollDelta; }

        public boolean isRightDown() { return rightDown; }
    }
}

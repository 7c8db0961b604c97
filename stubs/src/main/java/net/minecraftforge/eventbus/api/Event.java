// Stand-in for Forge's Event (net.minecraftforge.eventbus.api): base of all bus events, with cancelling.
package net.minecraftforge.eventbus.api;

/**
 * Lacks Forge's event Result with getResult and setResult.
 */
public class Event {
    private boolean canceled;

    public Event() {}

    public boolean isCancelable() { return getClass().isAnnotationPresent(Cancelable.class); }

    public boolean isCanceled() { return canceled; }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) {
            throw new UnsupportedOperationException("Event " + getClass().getName() + " is not cancelable");
        }
        canceled = cancel;
    }
}

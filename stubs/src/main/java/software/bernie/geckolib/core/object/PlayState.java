// Stand-in for PlayState (software.bernie.geckolib.core.object).
package software.bernie.geckolib.core.object;

public enum PlayState { CONTINUE, STOP }

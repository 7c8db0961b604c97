// Stand-in for Forge's FMLEnvironment (net.minecraftforge.fml.loading): the running side, set by the host.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
    // Client and server share one JVM in the stand-in host, as in single-player, so the default is CLIENT.
    public static volatile Dist dist = Dist.CLIENT;

    private FMLEnvironment() {}
}

// Stand-in for Forge's RenderHandEvent (net.minecraftforge.client.event): canceling it hides the first-person hand.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

@Cancelable
public class RenderHandEvent extends Event {

    /**
     * The arguments are dropped here, while Forge's event returns them from getters.
     */
    public RenderHandEvent(InteractionHand hand, PoseStack poseStack, float partialTick) {}
}

// Stand-in for Minecraft's CommandSourceStack (net.minecraft.commands): who runs a command, and its replies.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;

    public CommandSourceStack(ServerPlayer player) { this.player = player; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException(Component.literal("A player is required to run this command here"));
        return player;
    }

    /**
     * allowLogging is ignored; Minecraft also sends the message to operators and the server log
     * when it is true.
     */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        Component c = message.get();
        show(c);
    }

    public void sendFailure(Component message) {
        // Minecraft shows failures in red; here the message goes out unstyled.
        show(message);
    }

    private void show(Component message) {
        if (player != null) player.m_5661_(message, false);
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException { return getPlayerOrException(); }
    public void m_288197_(Supplier<Component> message, boolean allowLogging) { sendSuccess(message, allowLogging); }
    public void m_81352_(Component message) { sendFailure(message); }
}

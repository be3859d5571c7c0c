// Stand-in for Minecraft (not the game's code): who runs a command (a player, or the console when null), where; its feedback is printed.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {

    private final ServerLevel level;
    private final Vec3 position;
    private final ServerPlayer player;

    public CommandSourceStack(ServerLevel level, Vec3 position, ServerPlayer player) {
        this.level = level;
        this.position = position;
        this.player = player;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public Vec3 getPosition() {
        return position;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("Only a player can run this command");
        }
        return player;
    }

    /** The console has every level. */
    public boolean hasPermission(int level) {
        return player == null || player.hasPermissions(level);
    }

    /**
     * Prints the text and ignores allowLogging; in Minecraft the message goes to the source's chat
     * or console and, when logged, to other operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        System.out.println(message.get().getString());
    }

    public void sendFailure(Component message) {
        System.out.println(message.getString());
    }
}

// Stand-in for Minecraft (not the game's code): the server that holds the level, builds the commands and ticks.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;

public class MinecraftServer {

    private final ServerLevel level;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private int tickCount;

    public MinecraftServer(ServerLevel level) {
        this.level = level;
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new CommandBuildContext() { },
            Commands.CommandSelection.DEDICATED);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    public int getTickCount() {
        return tickCount;
    }

    /** Ticks the level's entities, then fires END_SERVER_TICK. */
    public void tick() {
        level.tick();
        tickCount++;
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void stop() {
        // Only SERVER_STOPPING fires here; the real stop also saves and unloads the levels and
        // fires SERVER_STOPPED afterwards.
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
    }
}

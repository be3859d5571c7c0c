// Stand-in for Minecraft (not the game's code): the registries handed to command registration.
package net.minecraft.commands;

public interface CommandBuildContext {
}

// Stand-in for Minecraft (not the game's code): a world, on the client or the server side.
package net.minecraft.world.level;

public abstract class Level {

    public abstract boolean isClientSide();
}

// Stand-in for Minecraft (not the game's code): the kinds of a column's height.
package net.minecraft.world.level.levelgen;

public final class Heightmap {

    public enum Types { MOTION_BLOCKING_NO_LEAVES }

    private Heightmap() {
    }
}

// Stand-in for Minecraft (not the game's code): a dimension, with a ceiling (as the Nether) or open to the sky.
package net.minecraft.world.level.dimension;

public record DimensionType(boolean hasCeiling) {
}

// Stand-in for Minecraft (not the game's code): a kind of entity, to look entities up by.
package net.minecraft.world.entity;

public record EntityType<T extends Entity>(Class<T> type) {
}

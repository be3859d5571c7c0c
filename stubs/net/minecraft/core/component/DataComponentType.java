// Stand-in for Minecraft (not the game's code): the key of an item stack's data component.
package net.minecraft.core.component;

public final class DataComponentType<T> {
}

// Stand-in for Minecraft (not the game's code): the items that the mod names.
package net.minecraft.world.item;

public final class Items {

    public static final Item FISHING_ROD = new Item(64);

    private Items() {
    }
}

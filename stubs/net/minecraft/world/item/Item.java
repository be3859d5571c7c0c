// Stand-in for Minecraft (not the game's code): a kind of item.
package net.minecraft.world.item;

public class Item {

    private final int maxDamage;

    public Item(int maxDamage) {
        this.maxDamage = maxDamage;
    }

    public int getMaxDamage() {
        return maxDamage;
    }
}

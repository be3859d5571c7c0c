// Stand-in for Minecraft (not the game's code): a player's 36 slots and the selected hotbar slot.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class Inventory {

    public final ItemStack[] items = new ItemStack[36];
    public int selected;

    public Inventory() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    /** Puts the stack in the first empty slot; false when all are full. */
    public boolean add(ItemStack stack) {
        // Never merges stacks, unlike Minecraft.
        for (int i = 0; i < items.length; i++) {
            if (items[i].isEmpty()) {
                items[i] = stack;
                return true;
            }
        }
        return false;
    }
}

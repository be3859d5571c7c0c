// Stand-in for Minecraft (not the game's code): a player, whose main hand is the selected slot.
package net.minecraft.world.entity.player;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public abstract class Player extends Entity {

    private final Inventory inventory = new Inventory();
    /** Operator level: 0 for a plain player, 2 or more may use cheat commands. */
    public int permissionLevel;

    protected Player(ServerLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        // The hand is ignored; always the selected slot.
        return inventory.items[inventory.selected];
    }
}

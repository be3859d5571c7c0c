// Stand-in for Minecraft (not the game's code): an item lying in the world, one tick older each tick.
package net.minecraft.world.entity.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public class ItemEntity extends Entity {

    private int age;

    public ItemEntity(ServerLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    public int getAge() {
        return age;
    }

    @Override
    public void tick() {
        // Ages only; it never moves, merges or despawns here.
        age++;
    }
}

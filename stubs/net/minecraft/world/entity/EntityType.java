// Stand-in for Minecraft (not the game's code): a kind of entity, to look entities up by, and the kinds that the mod and the host look up.
package net.minecraft.world.entity;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;

public record EntityType<T extends Entity>(Class<T> type) {

    public static final EntityType<ItemEntity> ITEM = new EntityType<>(ItemEntity.class);
    public static final EntityType<PrimedTnt> TNT = new EntityType<>(PrimedTnt.class);
}

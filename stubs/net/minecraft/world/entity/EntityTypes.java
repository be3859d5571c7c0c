// Stand-in for Minecraft (not the game's code): the kinds of entity that the mod and the host look up.
package net.minecraft.world.entity;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;

public final class EntityTypes {

    public static final EntityType<ItemEntity> ITEM = new EntityType<>(ItemEntity.class);
    public static final EntityType<PrimedTnt> TNT = new EntityType<>(PrimedTnt.class);

    private EntityTypes() {
    }
}

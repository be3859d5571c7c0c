// Stand-in for Minecraft (not the game's code): a count of one item, with its damage and data components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;

public final class ItemStack {

    public static final ItemStack EMPTY = new ItemStack(null);

    private final Item item;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();
    private int count;
    private int damage;

    public ItemStack(Item item) {
        this.item = item;
        this.count = item == null ? 0 : 1;
    }

    public boolean is(Item other) {
        return !isEmpty() && item == other;
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    public <T> void set(DataComponentType<T> type, T value) {
        components.put(type, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return (T) components.get(type);
    }

    public void setDamageValue(int damage) {
        this.damage = damage;
    }

    public int getMaxDamage() {
        return item.getMaxDamage();
    }

    /** Adds the damage; the stack breaks (empties) when it reaches the maximum. */
    public void hurtAndBreak(int amount, Player player, InteractionHand hand) {
        // No creative or Unbreaking check here, unlike Minecraft; damage applies as given.
        damage += amount;
        if (damage >= getMaxDamage()) {
            shrink(1);
        }
    }
}

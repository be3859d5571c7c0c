// Stand-in for Fabric API (not its code): fired when a player right-clicks with an item.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

@FunctionalInterface
public interface UseItemCallback {

    /** Gives the first result that is not PASS, else PASS. */
    Event<UseItemCallback> EVENT = new Event<>(listeners -> (player, level, hand) -> {
        for (UseItemCallback listener : listeners) {
            InteractionResult result = listener.interact(player, level, hand);
            if (result != InteractionResult.PASS) {
                return result;
            }
        }
        return InteractionResult.PASS;
    });

    InteractionResult interact(Player player, Level level, InteractionHand hand);
}

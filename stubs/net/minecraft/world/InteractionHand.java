// Stand-in for Minecraft (not the game's code): the hand that uses an item.
package net.minecraft.world;

/**
 * No OFF_HAND here, unlike Minecraft.
 */
public enum InteractionHand { MAIN_HAND }

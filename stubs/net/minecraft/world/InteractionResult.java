// Stand-in for Minecraft (not the game's code): what a use of an item gave.
package net.minecraft.world;

public enum InteractionResult { PASS, SUCCESS, FAIL }

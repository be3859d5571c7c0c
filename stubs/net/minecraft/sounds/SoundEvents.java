// Stand-in for Minecraft (not the game's code): the sounds that the mod plays; nothing plays them here.
package net.minecraft.sounds;

public enum SoundEvents { ITEM_BREAK, WARDEN_SONIC_BOOM, LIGHTNING_BOLT_THUNDER, BEACON_ACTIVATE, BEACON_POWER_SELECT }

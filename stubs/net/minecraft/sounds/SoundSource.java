// Stand-in for Minecraft (not the game's code): the volume category of a sound.
package net.minecraft.sounds;

public enum SoundSource { MASTER, PLAYERS }

// Stand-in for Minecraft (not the game's code): the particles that the mod sends; nothing draws them here.
package net.minecraft.core.particles;

public enum ParticleTypes { END_ROD, EXPLOSION_EMITTER, CAMPFIRE_SIGNAL_SMOKE, FLAME }

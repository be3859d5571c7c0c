// Stand-in for Minecraft (not the game's code): the blocks of the stand-in's flat world.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public enum BlockState {
    AIR(0f), STONE(1.5f), BEDROCK(-1f);

    private final float destroySpeed;

    BlockState(float destroySpeed) {
        this.destroySpeed = destroySpeed;
    }

    public boolean isAir() {
        return this == AIR;
    }

    /** Below 0: the block can't be broken. */
    public float getDestroySpeed(Level level, BlockPos pos) {
        return destroySpeed;
    }
}

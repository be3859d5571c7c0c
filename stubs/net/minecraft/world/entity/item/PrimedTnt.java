// Stand-in for Minecraft (not the game's code): a lit TNT that falls, rests on the ground and is removed when its fuse ends (explosions are the engine's, not drawn here).
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class PrimedTnt extends Entity {

    private float explosionPower = 4.0f;
    private int fuse = 80;

    public PrimedTnt(ServerLevel level, double x, double y, double z, Entity owner) {
        super(level, x, y, z);
    }

    public void setFuse(int fuse) {
        this.fuse = fuse;
    }

    /** Gravity 0.04 and drag 0.98 a tick; stops on the first solid block below. */
    @Override
    public void tick() {
        Vec3 motion = getDeltaMovement();
        double vy = motion.y - 0.04;
        double newY = y + vy;
        x += motion.x;
        z += motion.z;
        for (int by = (int) Math.floor(y); by >= (int) Math.floor(newY); by--) {
            if (!level.getBlockState(new BlockPos((int) Math.floor(x), by, (int) Math.floor(z))).isAir() && newY < by + 1) {
                newY = by + 1;
                vy = 0;
                break;
            }
        }
        y = newY;
        setDeltaMovement(motion.x * 0.98, vy * 0.98, motion.z * 0.98);
        // Only removed here; Minecraft explodes the TNT when the fuse ends.
        if (--fuse <= 0) {
            discard();
        }
    }
}

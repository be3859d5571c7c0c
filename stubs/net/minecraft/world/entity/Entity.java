// Stand-in for Minecraft (not the game's code): something in a level, with a position and a motion.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/**
 * tick() is empty and discard() only sets a flag here, unlike Minecraft, where ticking updates
 * base state and discarding removes the entity from its level.
 */
public abstract class Entity {

    protected final ServerLevel level;
    protected double x;
    protected double y;
    protected double z;
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    private boolean removed;

    protected Entity(ServerLevel level, double x, double y, double z) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public ServerLevel level() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        deltaMovement = new Vec3(x, y, z);
    }

    public boolean isRemoved() {
        return removed;
    }

    public void discard() {
        removed = true;
    }

    public void tick() {
    }
}

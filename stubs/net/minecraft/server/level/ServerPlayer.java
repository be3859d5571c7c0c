// Stand-in for Minecraft (not the game's code): a connected player, whose view and messages the host shows.
package net.minecraft.server.level;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends Player {

    private float yRot;
    private float xRot;

    public ServerPlayer(ServerLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    /** @param yRot yaw in degrees (0 looks to +z) @param xRot pitch in degrees (90 looks down) */
    public void setRot(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    /** Walks the view ray from the eyes to the first block that is not air, within range. */
    public HitResult pick(double range, float partialTick, boolean fluids) {
        // fluids and partialTick are ignored here; in Minecraft, fluids lets the ray stop on
        // liquids.
        double yaw = Math.toRadians(yRot);
        double pitch = Math.toRadians(xRot);
        Vec3 eyes = new Vec3(x, y + 1.62, z);
        Vec3 point = eyes;
        for (double d = 0; d <= range; d += 0.05) {
            point = new Vec3(eyes.x - Math.sin(yaw) * Math.cos(pitch) * d, eyes.y - Math.sin(pitch) * d,
                eyes.z + Math.cos(yaw) * Math.cos(pitch) * d);
            BlockPos pos = new BlockPos((int) Math.floor(point.x), (int) Math.floor(point.y), (int) Math.floor(point.z));
            if (!level.getBlockState(pos).isAir()) {
                return new HitResult(HitResult.Type.BLOCK, point);
            }
        }
        return new HitResult(HitResult.Type.MISS, point);
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(level, new Vec3(x, y, z), this);
    }

    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    public void sendSystemMessage(Component message, boolean actionBar) {
        System.out.println((actionBar ? "[action bar] " : "[chat] ") + message.getString());
    }
}

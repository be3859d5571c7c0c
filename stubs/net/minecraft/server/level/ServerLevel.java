// Stand-in for Minecraft (not the game's code): a flat world (bedrock at -64, stone to 63, air above) with its entities.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;

public class ServerLevel extends Level {

    private final DimensionType dimensionType;
    private final Map<BlockPos, BlockState> changedBlocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<Long> forcedChunks = new HashSet<>();

    public ServerLevel(DimensionType dimensionType) {
        this.dimensionType = dimensionType;
    }

    @Override
    public boolean isClientSide() {
        return false;
    }

    public DimensionType dimensionType() {
        return dimensionType;
    }

    public int getMinY() {
        return -64;
    }

    public int getMaxY() {
        return 319;
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState changed = changedBlocks.get(pos);
        if (changed != null) {
            return changed;
        }
        if (pos.y() == getMinY()) {
            return BlockState.BEDROCK;
        }
        return pos.y() > getMinY() && pos.y() < 64 ? BlockState.STONE : BlockState.AIR;
    }

    public boolean removeBlock(BlockPos pos, boolean movedByPiston) {
        // Returns true for any position not changed before, even air above y 63; Minecraft returns
        // false when the block was already air.
        return changedBlocks.put(pos, BlockState.AIR) != BlockState.AIR;
    }

    /** One above the column's highest block that is not air. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        // Ignores the heightmap type and scans the column from 319 down; Minecraft reads the
        // chunk's stored heightmap of that type.
        for (int y = getMaxY(); y >= getMinY(); y--) {
            if (!getBlockState(new BlockPos(x, y, z)).isAir()) {
                return y + 1;
            }
        }
        return getMinY();
    }

    /** @return whether the chunk's forced state changed */
    public boolean setChunkForced(int x, int z, boolean forced) {
        long chunk = ((long) x << 32) | (z & 0xFFFFFFFFL);
        return forced ? forcedChunks.add(chunk) : forcedChunks.remove(chunk);
    }

    public Set<Long> getForcedChunks() {
        return forcedChunks;
    }

    public boolean addFreshEntity(Entity entity) {
        return entities.add(entity);
    }

    public <T extends Entity> List<T> getEntities(EntityType<T> type, Predicate<? super T> filter) {
        return entities.stream().filter(e -> !e.isRemoved() && type.type().isInstance(e))
            .map(type.type()::cast).filter(filter).toList();
    }

    public List<ServerPlayer> players() {
        return players;
    }

    /** Moves every entity once, then drops the removed ones. */
    public void tick() {
        for (Entity entity : entities) {
            if (!entity.isRemoved()) {
                entity.tick();
            }
        }
        entities.removeIf(Entity::isRemoved);
    }

    /**
     * Does nothing, as does playSound, whereas Minecraft sends both to nearby players.
     */
    public void sendParticles(ParticleTypes type, boolean overrideLimiter, boolean alwaysShow, double x, double y, double z,
            int count, double xDist, double yDist, double zDist, double speed) {
    }

    public void playSound(Player except, double x, double y, double z, SoundEvents sound, SoundSource source,
            float volume, float pitch) {
    }
}

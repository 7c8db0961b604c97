// Stand-in for Minecraft's Level (net.minecraft.world.level): placed blocks over a flat ground, entities, time, particles, explosions.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class Level implements BlockGetter {
    public static final int MIN_BUILD_HEIGHT = -64;
    public static final int MAX_BUILD_HEIGHT = 320;

    public final boolean isClientSide;
    public final boolean f_46443_;
    public final RandomSource random = RandomSource.create();
    // Every explosion run in this level, oldest first.
    public final List<Explosion> explosions = new ArrayList<>();

    private final Map<Long, BlockState> placedBlocks = new HashMap<>();
    private final Map<Integer, Entity> entitiesById = new LinkedHashMap<>();
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final DamageSources damageSources = new DamageSources();
    private long gameTime;
    private int groundY = 64;
    private int highestPlacedY = Integer.MIN_VALUE;

    protected Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
        this.f_46443_ = isClientSide;
    }

    @Nullable public MinecraftServer m_7654_() { return getServer(); }
    /**
     * Always null here, while a server level in Minecraft returns its server.
     */
    @Nullable public MinecraftServer getServer() { return null; }
    public DamageSources damageSources() { return damageSources; }

    // ---- time ----
    public long m_46467_() { return getGameTime(); }
    public long getGameTime() { return gameTime; }
    public void setGameTime(long gameTime) { this.gameTime = gameTime; }

    // One level tick: game time advances, then every entity ticks.
    public void tick() {
        gameTime++;
        tickEntities();
    }

    // Ticks every entity that is not riding (riders tick after their vehicle); removed ones are already dropped.
    public void tickEntities() {
        for (Entity entity : new ArrayList<>(entitiesById.values())) {
            if (entity.isRemoved() || entity.isPassenger()) continue;
            tickNonPassenger(entity);
        }
    }

    protected void tickNonPassenger(Entity entity) {
        entity.setOldPosAndRot();
        entity.tickCount++;
        entity.f_19797_ = entity.tickCount;
        entity.m_8119_();
        for (Entity passenger : entity.getPassengers()) tickPassenger(entity, passenger);
    }

    private void tickPassenger(Entity vehicle, Entity passenger) {
        if (passenger.isRemoved() || passenger.getVehicle() != vehicle) return;
        passenger.setOldPosAndRot();
        passenger.tickCount++;
        passenger.f_19797_ = passenger.tickCount;
        passenger.m_6075_();
        for (Entity rider : passenger.getPassengers()) tickPassenger(passenger, rider);
    }

    // ---- blocks: placed blocks over a flat ground (solid below groundY) ----
    public int getGroundY() { return groundY; }
    public int m_141937_() { return getMinBuildHeight(); }
    public int getMinBuildHeight() { return MIN_BUILD_HEIGHT; }
    public int m_151558_() { return getMaxBuildHeight(); }
    public int getMaxBuildHeight() { return MAX_BUILD_HEIGHT; }
    public boolean isOutsideBuildHeight(int y) { return y < MIN_BUILD_HEIGHT || y >= MAX_BUILD_HEIGHT; }
    /**
     * Every position counts as loaded, unlike Minecraft, which checks that the chunk is loaded.
     */
    public boolean isLoaded(BlockPos pos) { return true; }

    private static long pack(int x, int y, int z) {
        return ((long) (x & 0x3FFFFFF) << 38) | ((long) (z & 0x3FFFFFF) << 12) | (y & 0xFFF);
    }

    /**
     * Every column is stone from the minimum build height up to groundY and air above, whatever x
     * and z, in place of generated terrain.
     */
    private BlockState groundState(int y) {
        return y >= MIN_BUILD_HEIGHT && y < groundY ? Blocks.STONE.defaultBlockState() : Blocks.AIR.defaultBlockState();
    }

    // The single block source of this level; everything else reads blocks through it.
    public BlockState blockAt(int x, int y, int z) {
        if (isOutsideBuildHeight(y)) return Blocks.AIR.defaultBlockState();
        BlockState placed = placedBlocks.get(pack(x, y, z));
        return placed != null ? placed : groundState(y);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) { return blockAt(pos.getX(), pos.getY(), pos.getZ()); }

    /**
     * The flags are ignored, so no neighbour updates, client sync or block-entity handling take
     * place, unlike Minecraft, where the flags choose these.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        int y = pos.getY();
        if (isOutsideBuildHeight(y)) return false;
        if (blockAt(pos.getX(), y, pos.getZ()) == state) return false;
        long key = pack(pos.getX(), y, pos.getZ());
        if (state == groundState(y)) placedBlocks.remove(key); else placedBlocks.put(key, state);
        if (!state.isAir()) highestPlacedY = Math.max(highestPlacedY, y);
        return true;
    }
    public boolean setBlock(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }

    // Y of the highest non-air block in the column, or min build height - 1 when the column is empty.
    public int topBlockY(int x, int z) {
        int start = Math.min(MAX_BUILD_HEIGHT - 1, Math.max(highestPlacedY, groundY - 1));
        for (int y = start; y >= MIN_BUILD_HEIGHT; y--) {
            if (!blockAt(x, y, z).isAir()) return y;
        }
        return MIN_BUILD_HEIGHT - 1;
    }

    public LevelChunk getChunk(int chunkX, int chunkZ) {
        return chunks.computeIfAbsent(ChunkPos.asLong(chunkX, chunkZ), k -> new LevelChunk(this, new ChunkPos(chunkX, chunkZ)));
    }

    // Full-cube boxes of the solid blocks whose cells touch the area.
    public List<AABB> getBlockBoxes(AABB area) {
        // Every colliding block counts as a full cube, while Minecraft uses each state's own
        // collision shape, such as a slab or stairs.
        List<AABB> boxes = new ArrayList<>();
        int x0 = (int) Math.floor(area.minX), x1 = (int) Math.floor(area.maxX);
        int y0 = Math.max(MIN_BUILD_HEIGHT, (int) Math.floor(area.minY)), y1 = Math.min(MAX_BUILD_HEIGHT - 1, (int) Math.floor(area.maxY));
        int z0 = (int) Math.floor(area.minZ), z1 = (int) Math.floor(area.maxZ);
        for (int x = x0; x <= x1; x++) {
            for (int z = z0; z <= z1; z++) {
                for (int y = y0; y <= y1; y++) {
                    if (blockAt(x, y, z).hasCollision()) boxes.add(new AABB(x, y, z, x + 1, y + 1, z + 1));
                }
            }
        }
        return boxes;
    }

    private List<AABB> overlappingBlockBoxes(AABB box) {
        List<AABB> result = new ArrayList<>();
        for (AABB b : getBlockBoxes(box)) if (b.m_82381_(box)) result.add(b);
        return result;
    }

    public Iterable<VoxelShape> m_186434_(@Nullable Entity entity, AABB box) { return getBlockCollisions(entity, box); }
    public Iterable<VoxelShape> getBlockCollisions(@Nullable Entity entity, AABB box) {
        List<VoxelShape> shapes = new ArrayList<>();
        for (AABB b : overlappingBlockBoxes(box)) shapes.add(Shapes.create(b));
        return shapes;
    }
    public boolean noCollision(@Nullable Entity entity, AABB box) { return overlappingBlockBoxes(box).isEmpty(); }

    // Block ray from one point to another through full-cube blocks; Type.MISS when nothing is hit.
    public BlockHitResult clip(Vec3 from, Vec3 to) {
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        int x = (int) Math.floor(from.x), y = (int) Math.floor(from.y), z = (int) Math.floor(from.z);
        if (!blockAt(x, y, z).isAir()) return new BlockHitResult(from, nearest(-dx, -dy, -dz), new BlockPos(x, y, z), true);
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double tdx = sx == 0 ? Double.POSITIVE_INFINITY : 1.0D / Math.abs(dx);
        double tdy = sy == 0 ? Double.POSITIVE_INFINITY : 1.0D / Math.abs(dy);
        double tdz = sz == 0 ? Double.POSITIVE_INFINITY : 1.0D / Math.abs(dz);
        double tx = sx == 0 ? Double.POSITIVE_INFINITY : (sx > 0 ? x + 1 - from.x : from.x - x) * tdx;
        double ty = sy == 0 ? Double.POSITIVE_INFINITY : (sy > 0 ? y + 1 - from.y : from.y - y) * tdy;
        double tz = sz == 0 ? Double.POSITIVE_INFINITY : (sz > 0 ? z + 1 - from.z : from.z - z) * tdz;
        while (true) {
            double t;
            Direction face;
            if (tx <= ty && tx <= tz) {
                t = tx; x += sx; tx += tdx; face = sx > 0 ? Direction.WEST : Direction.EAST;
            } else if (ty <= tz) {
                t = ty; y += sy; ty += tdy; face = sy > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = tz; z += sz; tz += tdz; face = sz > 0 ? Direction.NORTH : Direction.SOUTH;
            }
            if (t > 1.0D) break;
            // Any non-air block stops the ray as a full cube, while Minecraft's clip takes a
            // ClipContext that chooses which shape or fluid counts.
            if (!blockAt(x, y, z).isAir()) {
                return new BlockHitResult(new Vec3(from.x + dx * t, from.y + dy * t, from.z + dz * t), face, new BlockPos(x, y, z), false);
            }
        }
        return BlockHitResult.miss(to, nearest(dx, dy, dz), BlockPos.m_274561_(to.x, to.y, to.z));
    }

    private static Direction nearest(double dx, double dy, double dz) {
        double ax = Math.abs(dx), ay = Math.abs(dy), az = Math.abs(dz);
        if (ay >= ax && ay >= az) return dy >= 0 ? Direction.UP : Direction.DOWN;
        if (ax >= az) return dx >= 0 ? Direction.EAST : Direction.WEST;
        return dz >= 0 ? Direction.SOUTH : Direction.NORTH;
    }

    // ---- entities ----
    public boolean m_7967_(Entity entity) { return addFreshEntity(entity); }
    // Adds the entity (its id must be free) and then calls its onAddedToWorld.
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entitiesById.containsKey(entity.getId())) return false;
        if (entity.level() != this) entity.setLevel(this);
        entitiesById.put(entity.getId(), entity);
        entity.onAddedToWorld();
        return true;
    }

    // Called by Entity.setRemoved: the level drops the entity at once.
    public void onEntityRemoved(Entity entity) {
        if (entitiesById.get(entity.getId()) == entity) {
            entitiesById.remove(entity.getId());
            entity.onRemovedFromWorld();
        }
    }

    // Called by Entity.setId to keep the id index right.
    public void onEntityIdChanged(Entity entity, int oldId) {
        if (entitiesById.get(oldId) == entity) {
            entitiesById.remove(oldId);
            entitiesById.put(entity.getId(), entity);
        }
    }

    // Snapshot of every entity in the level, in insertion order.
    public List<Entity> entities() { return new ArrayList<>(entitiesById.values()); }

    @Nullable public Entity m_6815_(int id) { return getEntity(id); }
    @Nullable public Entity getEntity(int id) { return entitiesById.get(id); }

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> result = new ArrayList<>();
        for (Entity e : entitiesById.values()) {
            if (e != except && !e.isRemoved() && e.getBoundingBox().m_82381_(box) && filter.test(e)) result.add(e);
        }
        return result;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { return getEntitiesOfClass(type, box); }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) { return getEntitiesOfClass(type, box, filter); }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> result = new ArrayList<>();
        for (Entity e : entitiesById.values()) {
            if (!type.isInstance(e) || e.isRemoved() || !e.getBoundingBox().m_82381_(box)) continue;
            T t = type.cast(e);
            if (filter.test(t)) result.add(t);
        }
        return result;
    }

    public List<? extends Player> players() {
        List<Player> result = new ArrayList<>();
        for (Entity e : entitiesById.values()) if (e instanceof Player p) result.add(p);
        return result;
    }

    // ---- particles: not simulated ----
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        addParticle(particle, x, y, z, dx, dy, dz);
    }
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}

    // ---- explosions ----
    // The boolean here means "break blocks" (no fire).
    public Explosion explode(@Nullable Entity source, double x, double y, double z, float power, boolean breakBlocks) {
        return explode(source, x, y, z, power, false, breakBlocks);
    }

    // Plain explosion, recorded in explosions: entities within 2*power are hurt (m_6469_, DamageSource "explosion")
    // and pushed away, non-air blocks within power are removed. A client level only records it; fire starts nothing.
    public Explosion explode(@Nullable Entity source, double x, double y, double z, float power, boolean fire, boolean breakBlocks) {
        Explosion explosion = new Explosion(this, source, x, y, z, power, fire, breakBlocks);
        explosions.add(explosion);
        if (isClientSide) return explosion;
        double reach = power * 2.0D;
        DamageSource damage = damageSources.explosion(source, source);
        AABB area = new AABB(x - reach - 1, y - reach - 1, z - reach - 1, x + reach + 1, y + reach + 1, z + reach + 1);
        for (Entity e : getEntities(null, area, en -> true)) {
            if (e.isRemoved() || (e instanceof Player p && p.isSpectator())) continue;
            double dist = Math.sqrt(e.distanceToSqr(x, y, z)) / reach;
            if (dist > 1.0D) continue;
            double dx = e.getX() - x, dy = (e instanceof LivingEntity ? e.getEyeY() : e.getY()) - y, dz = e.getZ() - z;
            double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (len == 0.0D) continue;
            // Impact depends on distance alone; Minecraft also scales it by how much of the entity
            // the blast can see, so blocks in between shield nothing here.
            double impact = 1.0D - dist;
            e.m_6469_(damage, (float) ((impact * impact + impact) / 2.0D * 7.0D * reach + 1.0D));
            explosion.hitEntities.add(e);
            if (e.isRemoved()) continue;
            double knock = impact;
            if (e instanceof LivingEntity living) knock *= 1.0D - living.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
            Vec3 m = e.m_20184_();
            e.m_20256_(new Vec3(m.x + dx / len * knock, m.y + dy / len * knock, m.z + dz / len * knock));
            e.hasImpulse = true;
            e.f_19812_ = true;
        }
        if (breakBlocks) {
            int r = (int) Math.ceil(power);
            int cx = (int) Math.floor(x), cy = (int) Math.floor(y), cz = (int) Math.floor(z);
            for (int bx = cx - r; bx <= cx + r; bx++) {
                for (int by = cy - r; by <= cy + r; by++) {
                    for (int bz = cz - r; bz <= cz + r; bz++) {
                        double ddx = bx + 0.5D - x, ddy = by + 0.5D - y, ddz = bz + 0.5D - z;
                        // Every non-air block whose centre lies within power is cleared, whatever
                        // its blast resistance and with no drops; Minecraft casts rays whose
                        // strength the blocks use up.
                        if (ddx * ddx + ddy * ddy + ddz * ddz > (double) power * power) continue;
                        if (blockAt(bx, by, bz).isAir()) continue;
                        BlockPos pos = new BlockPos(bx, by, bz);
                        if (setBlock(pos, Blocks.AIR.defaultBlockState())) explosion.destroyedBlocks.add(pos);
                    }
                }
            }
        }
        return explosion;
    }
}

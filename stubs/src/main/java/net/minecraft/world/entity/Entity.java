// Stand-in for Minecraft's Entity (net.minecraft.world.entity).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();

    protected final SynchedEntityData entityData;
    protected final SynchedEntityData f_19804_;
    protected final RandomSource random = RandomSource.create();
    protected final RandomSource f_19796_ = random;

    // Fields with two names; syncAliases() reconciles each pair.
    public boolean noPhysics, f_19794_;
    public boolean noCulling;
    public boolean hasImpulse, f_19812_;
    public int tickCount, f_19797_;
    public boolean firstTick = true, f_19803_ = true;
    public boolean blocksBuilding, f_19850_;
    public double xo, yo, zo, f_19854_, f_19855_, f_19856_;
    public float yRotO, xRotO, f_19859_, f_19860_;
    public boolean horizontalCollision, verticalCollision, f_19862_, f_19863_;
    private double sXo, sYo, sZo;
    private float sYRotO, sXRotO;
    private int sTickCount;
    private boolean sNoPhysics, sHasImpulse, sFirstTick = true, sBlocksBuilding, sHorizontal, sVertical;

    private double x, y, z;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    private AABB bb;
    private EntityDimensions dimensions;
    private Pose pose = Pose.STANDING;
    private boolean onGround;
    /**
     * Minecraft keeps no gravity, invisibility and sneaking in synched data; here they are plain
     * fields, so they never appear in packDirty or getNonDefaultValues.
     */
    private boolean noGravity;
    private boolean invisible;
    private boolean invulnerable;
    private boolean shiftKeyDown;
    private int remainingFireTicks;
    @Nullable private RemovalReason removalReason;
    private boolean addedToWorld;
    @Nullable private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    @Nullable private CompoundTag persistentData;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.entityData = new SynchedEntityData(this);
        this.f_19804_ = this.entityData;
        // Unlike Minecraft's constructor, this one defines no base items (shared flags, air
        // supply, custom name, silence, no gravity, pose, frozen ticks) first, so a direct
        // subclass's first defineId gets id 0; dimensions are also still null while
        // defineSynchedData runs, whereas Minecraft sets them before it.
        m_8097_();
        this.dimensions = type.getDimensions();
        m_6034_(0.0D, 0.0D, 0.0D);
    }

    // Copies whichever name of each field pair changed since the last call onto the other name.
    private void syncAliases() {
        if (xo != sXo) f_19854_ = xo; else xo = f_19854_;
        if (yo != sYo) f_19855_ = yo; else yo = f_19855_;
        if (zo != sZo) f_19856_ = zo; else zo = f_19856_;
        if (yRotO != sYRotO) f_19859_ = yRotO; else yRotO = f_19859_;
        if (xRotO != sXRotO) f_19860_ = xRotO; else xRotO = f_19860_;
        if (tickCount != sTickCount) f_19797_ = tickCount; else tickCount = f_19797_;
        if (noPhysics != sNoPhysics) f_19794_ = noPhysics; else noPhysics = f_19794_;
        if (hasImpulse != sHasImpulse) f_19812_ = hasImpulse; else hasImpulse = f_19812_;
        if (firstTick != sFirstTick) f_19803_ = firstTick; else firstTick = f_19803_;
        if (blocksBuilding != sBlocksBuilding) f_19850_ = blocksBuilding; else blocksBuilding = f_19850_;
        if (horizontalCollision != sHorizontal) f_19862_ = horizontalCollision; else horizontalCollision = f_19862_;
        if (verticalCollision != sVertical) f_19863_ = verticalCollision; else verticalCollision = f_19863_;
        sXo = xo; sYo = yo; sZo = zo; sYRotO = yRotO; sXRotO = xRotO; sTickCount = tickCount;
        sNoPhysics = noPhysics; sHasImpulse = hasImpulse; sFirstTick = firstTick; sBlocksBuilding = blocksBuilding;
        sHorizontal = horizontalCollision; sVertical = verticalCollision;
    }

    // ---- identity ----
    public EntityType<?> m_6095_() { return getType(); }
    public EntityType<?> getType() { return type; }
    public int m_19879_() { return getId(); }
    public int getId() { return id; }
    public void setId(int id) {
        int old = this.id;
        this.id = id;
        // Notifying the level happens only here; Minecraft's setId only stores the new id.
        if (level != null && old != id) level.onEntityIdChanged(this, old);
    }
    public UUID m_20148_() { return getUUID(); }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public Level m_9236_() { return level(); }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    @Nullable public MinecraftServer m_20194_() { return getServer(); }
    @Nullable public MinecraftServer getServer() { return level == null ? null : level.getServer(); }
    public SynchedEntityData getEntityData() { return entityData; }

    // ---- synched data ----
    protected void m_8097_() { defineSynchedData(); }
    protected void defineSynchedData() { }
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) { }

    // ---- position and movement ----
    public Vec3 m_20182_() { return position(); }
    public Vec3 position() { return new Vec3(x, y, z); }
    public double m_20185_() { return getX(); }
    public double m_20186_() { return getY(); }
    public double m_20189_() { return getZ(); }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public double getEyeY() { return y + getEyeHeight(); }
    public int m_146903_() { return getBlockX(); }
    public int m_146904_() { return getBlockY(); }
    public int m_146907_() { return getBlockZ(); }
    public int getBlockX() { return (int) Math.floor(x); }
    public int getBlockY() { return (int) Math.floor(y); }
    public int getBlockZ() { return (int) Math.floor(z); }
    public BlockPos blockPosition() { return new BlockPos(getBlockX(), getBlockY(), getBlockZ()); }
    public ChunkPos m_146902_() { return chunkPosition(); }
    public ChunkPos chunkPosition() { return new ChunkPos(getBlockX() >> 4, getBlockZ() >> 4); }

    public void m_6034_(double x, double y, double z) { setPos(x, y, z); }
    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        setBoundingBox(m_142242_());
    }
    public void setPos(Vec3 pos) { m_6034_(pos.x, pos.y, pos.z); }

    public void m_7678_(double x, double y, double z, float yaw, float pitch) { moveTo(x, y, z, yaw, pitch); }
    public void moveTo(double x, double y, double z, float yaw, float pitch) {
        syncAliases();
        xo = f_19854_ = x;
        yo = f_19855_ = y;
        zo = f_19856_ = z;
        setYRot(yaw);
        setXRot(pitch);
        yRotO = f_19859_ = yaw;
        xRotO = f_19860_ = pitch;
        syncAliases();
        m_6034_(x, y, z);
    }

    public Vec3 m_20184_() { return getDeltaMovement(); }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void m_20256_(Vec3 motion) { this.deltaMovement = motion; }
    public void setDeltaMovement(Vec3 motion) { m_20256_(motion); }
    public void m_20334_(double x, double y, double z) { setDeltaMovement(x, y, z); }
    public void setDeltaMovement(double x, double y, double z) { m_20256_(new Vec3(x, y, z)); }
    public void addDeltaMovement(Vec3 add) { m_20256_(new Vec3(deltaMovement.x + add.x, deltaMovement.y + add.y, deltaMovement.z + add.z)); }
    public void push(double dx, double dy, double dz) {
        addDeltaMovement(new Vec3(dx, dy, dz));
        hasImpulse = f_19812_ = true;
    }

    public float m_146908_() { return getYRot(); }
    public float getYRot() { return yRot; }
    public void m_146922_(float yaw) { setYRot(yaw); }
    public void setYRot(float yaw) { if (Float.isFinite(yaw)) this.yRot = yaw; }
    public float m_146909_() { return getXRot(); }
    public float getXRot() { return xRot; }
    public void m_146926_(float pitch) { setXRot(pitch); }
    public void setXRot(float pitch) { if (Float.isFinite(pitch)) this.xRot = pitch; }
    // A mouse turn: 0.15° per unit, pitch held to ±90°.
    public void turn(double yaw, double pitch) {
        float dy = (float) yaw * 0.15F, dx = (float) pitch * 0.15F;
        setYRot(getYRot() + dy); setXRot(Mth.clamp(getXRot() + dx, -90.0F, 90.0F));
        syncAliases();
        yRotO = f_19859_ = yRotO + dy; xRotO = f_19860_ = Mth.clamp(xRotO + dx, -90.0F, 90.0F);
        syncAliases();
    }
    protected void setRot(float yaw, float pitch) {
        setYRot(yaw % 360.0F);
        setXRot(pitch % 360.0F);
    }

    // Stores this tick's position and rotation as the previous-tick values.
    public void setOldPosAndRot() {
        syncAliases();
        xo = f_19854_ = x;
        yo = f_19855_ = y;
        zo = f_19856_ = z;
        yRotO = f_19859_ = yRot;
        xRotO = f_19860_ = xRot;
        syncAliases();
    }

    public void m_6453_(double x, double y, double z, float yaw, float pitch, int steps, boolean teleport) { lerpTo(x, y, z, yaw, pitch, steps, teleport); }
    public void lerpTo(double x, double y, double z, float yaw, float pitch, int steps, boolean teleport) {
        m_6034_(x, y, z);
        setRot(yaw, pitch);
    }
    public void m_6001_(double x, double y, double z) { lerpMotion(x, y, z); }
    public void lerpMotion(double x, double y, double z) { m_20256_(new Vec3(x, y, z)); }

    public boolean m_20096_() { return onGround(); }
    public boolean onGround() { return onGround; }
    public void m_6853_(boolean onGround) { setOnGround(onGround); }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public boolean isNoGravity() { return noGravity; }
    public void m_20242_(boolean noGravity) { setNoGravity(noGravity); }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }

    public void m_6478_(MoverType moverType, Vec3 movement) { move(moverType, movement); }

    // Axis-by-axis sweep of the bounding box against block collision boxes: Y, then X, then Z.
    public void move(MoverType moverType, Vec3 movement) {
        syncAliases();
        if (noPhysics) {
            m_6034_(x + movement.x, y + movement.y, z + movement.z);
            return;
        }
        AABB box = getBoundingBox();
        double dx = movement.x, dy = movement.y, dz = movement.z;
        List<AABB> solids = level.getBlockBoxes(new AABB(
                Math.min(box.minX, box.minX + dx), Math.min(box.minY, box.minY + dy), Math.min(box.minZ, box.minZ + dz),
                Math.max(box.maxX, box.maxX + dx), Math.max(box.maxY, box.maxY + dy), Math.max(box.maxZ, box.maxZ + dz)));
        double ay = dy, ax = dx, az = dz;
        for (AABB s : solids) ay = clipY(s, box, ay);
        box = box.m_82386_(0.0D, ay, 0.0D);
        for (AABB s : solids) ax = clipX(s, box, ax);
        box = box.m_82386_(ax, 0.0D, 0.0D);
        for (AABB s : solids) az = clipZ(s, box, az);
        m_6034_(x + ax, y + ay, z + az);
        boolean xHit = Math.abs(dx - ax) > 1.0E-5D;
        boolean yHit = Math.abs(dy - ay) > 1.0E-5D;
        boolean zHit = Math.abs(dz - az) > 1.0E-5D;
        horizontalCollision = f_19862_ = sHorizontal = xHit || zHit;
        verticalCollision = f_19863_ = sVertical = yHit;
        m_6853_(yHit && dy < 0.0D);
        Vec3 motion = m_20184_();
        if (xHit || zHit) m_20256_(new Vec3(xHit ? 0.0D : motion.x, motion.y, zHit ? 0.0D : motion.z));
        if (yHit) m_20256_(new Vec3(m_20184_().x, 0.0D, m_20184_().z));
    }

    private static final double EPS = 1.0E-7D;

    private static double clipY(AABB s, AABB b, double d) {
        if (s.maxX - EPS <= b.minX || s.minX + EPS >= b.maxX || s.maxZ - EPS <= b.minZ || s.minZ + EPS >= b.maxZ) return d;
        if (d > 0.0D && b.maxY <= s.minY + EPS) return Math.min(d, s.minY - b.maxY);
        if (d < 0.0D && b.minY >= s.maxY - EPS) return Math.max(d, s.maxY - b.minY);
        return d;
    }

    private static double clipX(AABB s, AABB b, double d) {
        if (s.maxY - EPS <= b.minY || s.minY + EPS >= b.maxY || s.maxZ - EPS <= b.minZ || s.minZ + EPS >= b.maxZ) return d;
        if (d > 0.0D && b.maxX <= s.minX + EPS) return Math.min(d, s.minX - b.maxX);
        if (d < 0.0D && b.minX >= s.maxX - EPS) return Math.max(d, s.maxX - b.minX);
        return d;
    }

    private static double clipZ(AABB s, AABB b, double d) {
        if (s.maxX - EPS <= b.minX || s.minX + EPS >= b.maxX || s.maxY - EPS <= b.minY || s.minY + EPS >= b.maxY) return d;
        if (d > 0.0D && b.maxZ <= s.minZ + EPS) return Math.min(d, s.minZ - b.maxZ);
        if (d < 0.0D && b.minZ >= s.maxZ - EPS) return Math.max(d, s.maxZ - b.minZ);
        return d;
    }

    // ---- size and box ----
    public AABB m_20191_() { return getBoundingBox(); }
    public AABB getBoundingBox() { return bb; }
    public final void m_20011_(AABB box) { setBoundingBox(box); }
    public final void setBoundingBox(AABB box) { this.bb = box; }
    protected AABB m_142242_() { return dimensions.makeBoundingBox(x, y, z); }
    protected AABB makeBoundingBox() { return m_142242_(); }
    public AABB m_6921_() { return getBoundingBoxForCulling(); }
    public AABB getBoundingBoxForCulling() { return getBoundingBox(); }
    public EntityDimensions m_6972_(Pose pose) { return getDimensions(pose); }
    public EntityDimensions getDimensions(Pose pose) { return type.getDimensions(); }
    public void m_6210_() { refreshDimensions(); }
    public void refreshDimensions() {
        this.dimensions = m_6972_(pose);
        setBoundingBox(m_142242_());
    }
    public float m_20205_() { return getBbWidth(); }
    public float getBbWidth() { return dimensions.width; }
    public float getBbHeight() { return dimensions.height; }
    public float getPickRadius() { return 0.0F; }

    /**
     * Recomputed on every call; Minecraft caches the eye height when dimensions refresh.
     */
    public float getEyeHeight() { return m_20236_(pose); }
    public float m_20236_(Pose pose) { return getEyeHeight(pose); }
    public float getEyeHeight(Pose pose) { return getStandingEyeHeight(pose, m_6972_(pose)); }
    protected float getStandingEyeHeight(Pose pose, EntityDimensions dims) { return dims.height * 0.85F; }

    // ---- looking and picking ----
    public Vec3 m_146892_() { return getEyePosition(); }
    public Vec3 getEyePosition() { return new Vec3(x, y + getEyeHeight(), z); }
    public Vec3 getEyePosition(float partialTick) {
        syncAliases();
        return new Vec3(xo + (x - xo) * partialTick, yo + (y - yo) * partialTick + getEyeHeight(), zo + (z - zo) * partialTick);
    }
    public Vec3 m_20154_() { return getLookAngle(); }
    public Vec3 getLookAngle() { return calculateViewVector(getXRot(), getYRot()); }
    public Vec3 getViewVector(float partialTick) {
        if (partialTick == 1.0F) return getLookAngle();
        syncAliases();
        return calculateViewVector(xRotO + (xRot - xRotO) * partialTick, yRotO + (yRot - yRotO) * partialTick);
    }
    // Yaw 0 looks toward +Z, yaw 90 toward -X; positive pitch looks down.
    protected final Vec3 calculateViewVector(float pitch, float yaw) {
        // Computed in doubles with exact trigonometry; Minecraft works in floats with Mth's
        // table-based sin and cos, so the last digits can differ.
        double p = Math.toRadians(pitch);
        double w = Math.toRadians(-yaw);
        double cp = Math.cos(p);
        return new Vec3(Math.sin(w) * cp, -Math.sin(p), Math.cos(w) * cp);
    }
    public HitResult m_19907_(double distance, float partialTick, boolean fluids) { return pick(distance, partialTick, fluids); }
    // Block ray from the eye along the view vector; Type.MISS when nothing is hit.
    public HitResult pick(double distance, float partialTick, boolean fluids) {
        // fluids is ignored here; Minecraft's pick also hits fluid surfaces when it is true.
        Vec3 from = getEyePosition(partialTick);
        Vec3 view = getViewVector(partialTick);
        Vec3 to = new Vec3(from.x + view.x * distance, from.y + view.y * distance, from.z + view.z * distance);
        return level.clip(from, to);
    }

    // ---- distances ----
    public double m_20280_(Entity other) { return distanceToSqr(other); }
    public double distanceToSqr(Entity other) { return distanceToSqr(other.getX(), other.getY(), other.getZ()); }
    public double m_20275_(double x, double y, double z) { return distanceToSqr(x, y, z); }
    public double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }
    public float m_20270_(Entity other) { return distanceTo(other); }
    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }

    // ---- ticking ----
    public void m_8119_() { tick(); }
    public void tick() { baseTick(); }
    public void baseTick() {
        // Storing the old position here differs from Minecraft, where the level calls
        // setOldPosAndRot and increments tickCount before each tick.
        setOldPosAndRot();
        // Fire only counts down here; Minecraft's baseTick also deals fire damage, and fire-immune
        // entities burn off faster.
        if (remainingFireTicks > 0) remainingFireTicks--;
        if (level != null && y < level.m_141937_() - 64) onBelowWorld();
        firstTick = f_19803_ = sFirstTick = false;
        syncAliases();
    }
    protected void onBelowWorld() { m_146870_(); }
    public void m_6075_() { rideTick(); }
    public void rideTick() {
        m_20256_(Vec3.ZERO);
        m_8119_();
        if (vehicle != null) vehicle.positionRider(this);
    }

    // ---- riding ----
    @FunctionalInterface
    public interface MoveFunction {
        void accept(Entity entity, double x, double y, double z);
    }

    public boolean startRiding(Entity vehicle, boolean force) {
        // force is ignored and no canRide or canAddPassenger check runs; Minecraft makes those
        // checks unless force is true.
        if (vehicle == null || vehicle == this || vehicle == this.vehicle) return false;
        for (Entity v = vehicle.vehicle; v != null; v = v.vehicle) if (v == this) return false;
        if (this.vehicle != null) stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }
    public void stopRiding() {
        if (vehicle != null) {
            Entity old = vehicle;
            vehicle = null;
            old.passengers.remove(this);
        }
    }
    public void ejectPassengers() { for (Entity p : new ArrayList<>(passengers)) p.stopRiding(); }
    @Nullable public Entity getVehicle() { return vehicle; }
    public boolean isPassenger() { return vehicle != null; }
    public boolean isVehicle() { return !passengers.isEmpty(); }
    public List<Entity> getPassengers() { return List.copyOf(passengers); }
    public boolean hasPassenger(Entity entity) { return passengers.contains(entity); }
    public void positionRider(Entity passenger) { positionRider(passenger, Entity::m_6034_); }
    protected void positionRider(Entity passenger, MoveFunction moveFunction) {
        if (!hasPassenger(passenger)) return;
        double py = getY() + getPassengersRidingOffset() + passenger.getMyRidingOffset();
        moveFunction.accept(passenger, getX(), py, getZ());
    }
    public double getPassengersRidingOffset() { return getBbHeight() * 0.75D; }
    public double getMyRidingOffset() { return 0.0D; }

    // ---- removal ----
    public enum RemovalReason {
        KILLED(true, false),
        DISCARDED(true, false),
        UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        public boolean shouldDestroy() { return destroy; }
        public boolean shouldSave() { return save; }
    }

    public boolean m_213877_() { return isRemoved(); }
    public boolean isRemoved() { return removalReason != null; }
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }
    public void discard() { m_146870_(); }
    public void m_142687_(RemovalReason reason) { remove(reason); }
    public void remove(RemovalReason reason) { setRemoved(reason); }
    // Marks the entity removed, drops its riding links, and has the level drop it.
    public void setRemoved(RemovalReason reason) {
        // Repeat calls return early here; Minecraft's setRemoved keeps the first reason but still
        // runs the rest.
        if (removalReason != null) return;
        removalReason = reason;
        if (reason.shouldDestroy()) stopRiding();
        ejectPassengers();
        if (level != null) level.onEntityRemoved(this);
    }

    // Forge hooks.
    public void onAddedToWorld() { addedToWorld = true; }
    public void onRemovedFromWorld() { addedToWorld = false; }
    public boolean isAddedToWorld() { return addedToWorld; }
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // ---- flags ----
    public boolean m_5833_() { return isSpectator(); }
    public boolean isSpectator() { return false; }
    public boolean m_6144_() { return isShiftKeyDown(); }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }
    public void m_6842_(boolean invisible) { setInvisible(invisible); }
    public void setInvisible(boolean invisible) { this.invisible = invisible; }
    public void m_20331_(boolean invulnerable) { setInvulnerable(invulnerable); }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public void m_20095_() { clearFire(); }
    public void clearFire() { remainingFireTicks = 0; }

    // ---- interaction (SRG name calls the plain name; the plain name does the base work) ----
    public InteractionResult m_6096_(Player player, InteractionHand hand) { return interact(player, hand); }
    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public boolean m_6469_(DamageSource source, float amount) { return hurt(source, amount); }
    public boolean hurt(DamageSource source, float amount) { return false; }
    public boolean m_6673_(DamageSource source) { return isInvulnerableTo(source); }
    /**
     * The source is ignored; Minecraft lets creative-mode players and bypassing sources hurt an
     * invulnerable entity, and fire-immune entities are also invulnerable to fire.
     */
    public boolean isInvulnerableTo(DamageSource source) { return isRemoved() || invulnerable; }
    public boolean m_6087_() { return isPickable(); }
    public boolean isPickable() { return false; }
    public boolean m_5829_() { return canBeCollidedWith(); }
    public boolean canBeCollidedWith() { return false; }
    public boolean m_7337_(Entity other) { return canCollideWith(other); }
    /**
     * Only direct riding links are excluded; Minecraft's check excludes any entity riding the same
     * root vehicle.
     */
    public boolean canCollideWith(Entity other) { return other.m_5829_() && vehicle != other && other.vehicle != this; }
    public boolean m_6094_() { return isPushable(); }
    public boolean isPushable() { return false; }
    public void m_7334_(Entity other) { push(other); }
    // Pushes this and the other entity apart horizontally.
    public void push(Entity other) {
        // As in canCollideWith, only direct links count here, not a shared root vehicle.
        if (other.vehicle == this || vehicle == other) return;
        syncAliases();
        if (noPhysics || other.noPhysics || other.f_19794_) return;
        double dx = other.getX() - getX();
        double dz = other.getZ() - getZ();
        double d = Math.max(Math.abs(dx), Math.abs(dz));
        if (d < 0.01D) return;
        d = Math.sqrt(d);
        double scale = Math.min(1.0D, 1.0D / d) * 0.05D / d;
        dx *= scale;
        dz *= scale;
        if (!isVehicle() && m_6094_()) push(-dx, 0.0D, -dz);
        if (!other.isVehicle() && other.m_6094_()) other.push(dx, 0.0D, dz);
    }
    public void m_6123_(Player player) { playerTouch(player); }
    public void playerTouch(Player player) { }
    public boolean m_6097_() { return isAttackable(); }
    public boolean isAttackable() { return true; }
    public boolean m_142391_() { return shouldBeSaved(); }
    public boolean shouldBeSaved() { return removalReason == null || removalReason.shouldSave(); }

    // No spawn packet in the stand-in base; entities that need one override this.
    public Packet<ClientGamePacketListener> getAddEntityPacket() { return null; }

    // ---- save and load ----
    public void m_7378_(CompoundTag tag) { readAdditionalSaveData(tag); }
    protected void readAdditionalSaveData(CompoundTag tag) { }
    public void m_7380_(CompoundTag tag) { addAdditionalSaveData(tag); }
    protected void addAdditionalSaveData(CompoundTag tag) { }

    // Writes "id" (the registry key of the type) and the full save; false if this entity is not saved.
    public boolean save(CompoundTag tag) {
        // A passenger is saved here too; Minecraft's save returns false for passengers, which are
        // written inside their vehicle's tag.
        if (!m_142391_()) return false;
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(type);
        if (key == null) return false;
        tag.m_128359_("id", key.toString());
        m_20240_(tag);
        return true;
    }

    public CompoundTag m_20240_(CompoundTag tag) { return saveWithoutId(tag); }
    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Writes only these keys; Minecraft also writes fire, air, fall distance, invulnerability,
        // portal cooldown, custom name, tags and passengers, and writes NoGravity only when it is
        // true.
        tag.m_128365_("Pos", doubles(x, y, z));
        Vec3 motion = m_20184_();
        tag.m_128365_("Motion", doubles(motion.x, motion.y, motion.z));
        ListTag rotation = new ListTag();
        rotation.add(FloatTag.valueOf(yRot));
        rotation.add(FloatTag.valueOf(xRot));
        tag.m_128365_("Rotation", rotation);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("NoGravity", noGravity);
        tag.putUUID("UUID", uuid);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.copy());
        m_7380_(tag);
        return tag;
    }

    private static ListTag doubles(double... values) {
        ListTag list = new ListTag();
        for (double v : values) list.add(DoubleTag.valueOf(v));
        return list;
    }

    public void m_20258_(CompoundTag tag) { load(tag); }
    public void load(CompoundTag tag) {
        // Unlike Minecraft's load, a missing Pos leaves the position as it was instead of reading
        // zeros, motion components larger than 10 are kept instead of zeroed, and non-finite
        // values raise no IllegalStateException.
        ListTag pos = tag.m_128437_("Pos", 6);
        ListTag motion = tag.m_128437_("Motion", 6);
        ListTag rotation = tag.m_128437_("Rotation", 5);
        if (motion.size() == 3) m_20256_(new Vec3(motion.getDouble(0), motion.getDouble(1), motion.getDouble(2)));
        if (rotation.size() == 2) {
            setYRot(rotation.getFloat(0));
            setXRot(rotation.getFloat(1));
        }
        if (pos.size() == 3) {
            moveTo(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2), yRot, xRot);
        }
        setOnGround(tag.m_128471_("OnGround"));
        setNoGravity(tag.m_128471_("NoGravity"));
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        if (tag.m_128425_("ForgeData", 10)) persistentData = tag.m_128469_("ForgeData").copy();
        m_7378_(tag);
    }

    @Override
    public String toString() {
        // The default locale formats the decimals here, so some locales print commas; Minecraft
        // formats with Locale.ROOT.
        return getClass().getSimpleName() + "[" + type + "/" + id + ", x=" + String.format("%.2f", x) + ", y="
                + String.format("%.2f", y) + ", z=" + String.format("%.2f", z) + (isRemoved() ? ", removed=" + removalReason : "") + "]";
    }
}

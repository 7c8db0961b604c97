/*
 * Models a drone entity whose movement the server computes in its own tick and whose clients only
 * replay the result. Each server tick of m_8119_ first handles rail lock, freezing and a player
 * carrying the drone. It then runs tickGround, tickFlying or tickCrashing according to the synched
 * DroneState, moves the hitbox entities, refreshes chunk tickets and sends a
 * DroneFlightSnapshotPacket that clients ease toward in tickClientSnapshot. The autopilot only
 * writes desired yaw and pitch, which applyTurnTowardDesired turns into rate-limited rotation
 * inside tickFlying. Damage reaches hurtPart through separate hitbox entities and can detach
 * wings, stop the engine or explode the drone, while flight, mission and preset state round-trip
 * through the two tag methods near the end.
 */
package com.yourname.shahedwarfare.entity;

import com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity;
import com.yourname.shahedwarfare.ShahedWarfareMod;
import com.yourname.shahedwarfare.client.sound.DroneFlySound;
import com.yourname.shahedwarfare.explosion.ShahedExplosion;
import com.yourname.shahedwarfare.item.FuelCanisterItem;
import com.yourname.shahedwarfare.network.DroneFlightSnapshotPacket;
import com.yourname.shahedwarfare.network.ModNetwork;
import com.yourname.shahedwarfare.registry.ModEntities;
import com.yourname.shahedwarfare.world.AsyncDroneChunkTickets;
import com.yourname.shahedwarfare.world.DronePerformanceStats;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Common base for all Shahed-series drones.
 * <p>
 * Drones extend {@link VehicleEntity}, but movement is driven by this class's own ground, flight and
 * crash ticks on the server; clients only present the server's flight snapshots.
 */
public abstract class AbstractShahedEntity extends VehicleEntity implements GeoEntity {

    /**
     * The ordinal is what gets synched, saved under DroneState and sent in snapshots, and
     * getDroneState indexes values() with it, so reordering or inserting constants changes the
     * meaning of stored and transmitted states.
     */
    public enum DroneState { GROUND, ARMED, FLYING, CRASHING, DESTROYED }

    /**
     * Every key declared here is given a default in m_8097_; a new key must be added there too
     * before any getter reads it.
     */
    private static final EntityDataAccessor<Integer> DATA_STATE      = SynchedEntityData.m_135353_(AbstractShahedEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Fuel in subclass units; setFuel keeps it between 0 and getMaxFuel().
     */
    private static final EntityDataAccessor<Float>   DATA_FUEL       = SynchedEntityData.m_135353_(AbstractShahedEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Boolean> DATA_LEFT_WING  = SynchedEntityData.m_135353_(AbstractShahedEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_RIGHT_WING = SynchedEntityData.m_135353_(AbstractShahedEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_ENGINE     = SynchedEntityData.m_135353_(AbstractShahedEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Throttle fraction, kept between 0 and 1 by setThrottle; tickFlying multiplies it by
     * getMaxSpeed() to get the target speed.
     */
    private static final EntityDataAccessor<Float>   DATA_THROTTLE   = SynchedEntityData.m_135353_(AbstractShahedEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Bank in degrees, written by applyTurnTowardDesired in flight, by updatePrelaunchRotation
     * before launch and by the drag methods; setBank bounds it.
     */
    private static final EntityDataAccessor<Float>   DATA_BANK       = SynchedEntityData.m_135353_(AbstractShahedEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Roll angle used only by the crash model; taken from the bank when FLYING turns into CRASHING
     * and kept wrapped by setCrashRollAngle.
     */
    private static final EntityDataAccessor<Float>   DATA_CRASH_ROLL = SynchedEntityData.m_135353_(AbstractShahedEntity.class, EntityDataSerializers.f_135029_);
    /**
     * A frozen drone skips all movement in m_8119_ and hangs in place with gravity off.
     */
    private static final EntityDataAccessor<Boolean> DATA_FROZEN     = SynchedEntityData.m_135353_(AbstractShahedEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Rail lock pins the drone: m_8119_ zeroes its velocity on both sides of the superclass tick
     * and skips every state handler.
     */
    private static final EntityDataAccessor<Boolean> DATA_RAIL_LOCKED = SynchedEntityData.m_135353_(AbstractShahedEntity.class, EntityDataSerializers.f_135035_);
    /**
     * True while a player carries the drone. The server sets it in beginPlayerDrag, and the client
     * sets it as a prediction in setClientPlayerDragged.
     */
    private static final EntityDataAccessor<Boolean> DATA_PLAYER_DRAGGED = SynchedEntityData.m_135353_(AbstractShahedEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Remaining rail-boost ticks, counted down by one per server tick in m_8119_. While this is
     * positive, tickFlying uses triple acceleration when the engine works, and clients emit boost
     * smoke.
     */
    private static final EntityDataAccessor<Integer> DATA_RAIL_BOOST_TICKS = SynchedEntityData.m_135353_(AbstractShahedEntity.class, EntityDataSerializers.f_135028_);
    // Synced forward speed for client HUDs
    private static final EntityDataAccessor<Float> DATA_FLIGHT_SPEED = SynchedEntityData.m_135353_(AbstractShahedEntity.class, EntityDataSerializers.f_135029_);

    /**
     * GeckoLib animation state for this entity, handed out by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Scalar forward speed kept on the server. Multiplying it by 0.18 gives blocks per tick, so at
     * 20 ticks per second a value of 10 is 36 blocks per second, the same 3.6 factor
     * getMaxStrikeSpeed applies to getMaxSpeed. Clients read the synched DATA_FLIGHT_SPEED copy
     * through getCurrentSpeed.
     */
    protected float currentSpeed = 0f;
    /**
     * Ticks left in which tickFlying ignores contact. tryLaunch sets 40, so a drone lifting off
     * its own surface has two seconds before a touch can explode it.
     */
    protected int launchGraceTicks = 0;

    // Chunk tickets held while the drone is armed or in the air.
    private final Set<ChunkPos> forcedChunks = new HashSet<>();
    /**
     * Chunk the ticket set was last built for. Together with chunkTicketRefreshTicks it lets
     * tickForceChunks skip rebuilding while the drone stays inside the same chunk.
     */
    private ChunkPos lastForcedChunk = null;
    private int chunkTicketRefreshTicks = 0;

    // Smooth-turn targets: piloting only SETS these DESIRED values; the physics step eases the
    // actual yaw/pitch toward them at a speed-dependent capped rate. Negative pitch = nose UP
    // (Minecraft convention).
    protected float desiredYaw = 0f;
    /**
     * Targets for applyTurnTowardDesired, in degrees; applyControlInput and the autopilot clamps
     * keep desiredPitch within ±55.
     */
    protected float desiredPitch = 0f;
    /**
     * While this is false and no autopilot is active, applyTurnTowardDesired returns at once and
     * the attitude is left as it is.
     */
    protected boolean hasDesiredAttitude = false;

    // Autopilot: server-side strike plan toward a point scattered within the scatter radius around
    // the chosen center, ending in one terminal dive. A player taking the controls clears it.
    protected boolean autopilot = false;
    /**
     * apTarget is the scattered point the autopilot actually flies to and fuses on. apCenter is
     * the requested point, which getStrikeTargetX/Y/Z report while a mission is active.
     */
    protected double apTargetX, apTargetY, apTargetZ;
    protected double apCenterX, apCenterY, apCenterZ;
    /**
     * Radius of the disc around the center from which setStrikeTarget picks the target; every
     * setter and the loader keep it between 0 and 256.
     */
    protected double apScatterRadius = 50.0;
    /**
     * Latches once the drone comes within the dive-start distance, and only clearAutopilot and a
     * new setStrikeTarget reset it. While the mission is active and the engine works, tickFlying
     * then sets the motion exactly to the thrust along the nose.
     */
    protected boolean apTerminalApproach = false;
    /**
     * Heading and pitch fixed at dive entry. The heading is held for the rest of the dive, and the
     * pitch is a lower bound beside the line of sight.
     */
    protected float apDiveHeading;
    protected float apDivePitch;
    protected boolean apHasTarget = false;
    /**
     * Altitude the cruise phase steers toward, clamped to 8 blocks inside the level's height range
     * whenever it is set or loaded.
     */
    protected double apCruiseAltitude = 100.0;
    /**
     * NaN means no speed was chosen: getStrikeSpeed then reports getDefaultStrikeSpeed, and
     * m_7380_ omits the key.
     */
    protected double apCruiseSpeed = Double.NaN;
    /**
     * Honoured only for a LutikEntity; setStrikeTarget and the loader force it false for every
     * other drone.
     */
    protected boolean terrainFollowingEnabled = false;
    /**
     * Named mission presets, at most MAX_STRIKE_PRESETS, whose names are unique when case is
     * ignored; saveStrikePreset and the loader both enforce the cap.
     */
    private final List<StrikePreset> strikePresets = new ArrayList<>();
    private static final int MAX_STRIKE_PRESETS = 12;

    // Collision hitboxes as separate entities
    private final List<ShahedHitboxPart> hitboxParts = new ArrayList<>();
    /**
     * hitboxParts holds the hitbox entities this drone spawned, so they can be moved each tick and
     * removed on explosion or wreck. hitboxesSpawned prevents a second spawn, and becomeWreck
     * clears it so the next spawnHitboxes can rebuild them.
     */
    private boolean hitboxesSpawned = false;

    // Physics
    protected Vec3 lastMotion = Vec3.f_82478_; // previous tick
    /**
     * lastMotion and prevMotion hold the velocity after the last two flight ticks.
     * preserveInertiaOnDamage takes the larger one, so a single tick stopped by a collision does
     * not zero the crash velocity.
     */
    protected Vec3 prevMotion = Vec3.f_82478_; // tick before previous (for crash-velocity smoothing)
    protected float pitchInput = 0f;
    protected float yawInput = 0f;
    /**
     * crashTicks counts ticks spent in CRASHING and is reset on entry; the three rates below are
     * degrees per tick, each bounded to ±3 by tickCrashing.
     */
    protected int crashTicks = 0;
    private float crashRollRate;
    private float crashPitchRate;
    private float crashYawRate;

    // ── Player dragging ─────────────────────────────────────────────────────
    // While a player carries the drone, the server is the sole authority for its position and
    // rotation; clients only render the flight snapshots. Release restores physics with a throw
    // motion derived from recent drag positions.
    private static final double MAX_PLAYER_DRAG_DISTANCE = 14.0;
    /**
     * Drag limits are compared against squared distances, so no square root is needed: 14 blocks
     * becomes 196.
     */
    private static final double MAX_PLAYER_DRAG_DISTANCE_SQR = MAX_PLAYER_DRAG_DISTANCE * MAX_PLAYER_DRAG_DISTANCE;
    /**
     * A carried drone is dropped when more than this many ticks pass without a moveByPlayerDrag
     * update.
     */
    private static final int MAX_PLAYER_DRAG_IDLE_TICKS = 10;
    /**
     * UUID of the carrying player, or null when nobody holds it. It is server-side only and
     * decides who may move or release the drone.
     */
    private UUID dragOwner;
    /**
     * Smoothed hand velocity, at most 0.65 blocks per tick, that becomes the drone's velocity when
     * it is let go.
     */
    private Vec3 dragReleaseMotion = Vec3.f_82478_;
    private int lastDragUpdateTick;
    /**
     * groundTumbleActive and the two ground angular velocities (degrees per tick) drive pitch and
     * bank before launch in updatePrelaunchRotation; beginPlayerDrag resets them and release
     * clamps them.
     */
    private boolean groundTumbleActive;
    private float groundPitchVelocity;
    private float groundRollVelocity;

    /**
     * Newest accepted server sample on the client. Once it is non-null, the m_6453_ and m_6001_
     * overrides below return without effect.
     */
    private DroneFlightSnapshotPacket clientSnapshot;
    /**
     * Ticks over which the rendered pose is still approaching the sample; at zero the pose is
     * snapped to the sample every tick.
     */
    private int clientSnapshotSteps;
    /**
     * Server tick of the last logged snapshot, so the debug log writes one line per sampled server
     * tick.
     */
    private long lastLoggedSnapshot = Long.MIN_VALUE;
    /**
     * Position at the start of the server tick, used by the flight debug log to report the step
     * actually taken.
     */
    private Vec3 serverTickStart = Vec3.f_82478_;

    /**
     * Accepts one authoritative server sample for client-side presentation. Older or out-of-order
     * samples are ignored; state and speed are copied into the synched data directly.
     */
    public void acceptFlightSnapshot(DroneFlightSnapshotPacket sample) {
        // Only the client accepts samples, and a state outside the enum range is dropped so
        // getDroneState can index values() without failing.
        if (!m_9236_().f_46443_ || sample.state() < 0 || sample.state() >= DroneState.values().length) return;
        // A sample must carry a strictly newer server tick, so a duplicate or reordered packet
        // never moves the drone back.
        if (clientSnapshot != null && sample.serverTick() <= clientSnapshot.serverTick()) return;
        boolean first = clientSnapshot == null;
        clientSnapshot = sample;
        // The first sample is applied at once; later ones are approached over two ticks.
        clientSnapshotSteps = first ? 1 : 2;
        // State and speed take effect at once instead of being eased; on the client this only
        // changes the local copy of the synched data.
        this.f_19804_.m_135381_(DATA_STATE, sample.state());
        this.f_19804_.m_135381_(DATA_FLIGHT_SPEED, sample.speed());
    }

    /**
     * Moves position and angles 1/steps of the remaining gap toward the sample each tick. With two
     * steps the drone covers half the gap on the first tick and the rest on the second: x at 0
     * with a sample at 10 gives 5, then 10. Afterwards steps stays at zero and the fraction is 1,
     * so each further tick snaps to the sample.
     */
    private void tickClientSnapshot() {
        DroneFlightSnapshotPacket sample = clientSnapshot;
        // While the drone is carried, the renderer relies on the drag prediction instead of the
        // sample.
        if (sample == null || isPlayerDragged()) return;
        double fraction = clientSnapshotSteps > 0 ? 1.0 / clientSnapshotSteps : 1.0;
        Vec3 pos = m_20182_().m_165921_(sample.position(), fraction);
        this.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        // Each difference is wrapped to [-180, 180) before scaling so the angle takes the short
        // way: yaw 170 moving toward −170 changes by +20, not −340.
        this.m_146922_(m_146908_() + Mth.m_14177_(sample.yaw() - m_146908_()) * (float) fraction);
        this.m_146926_(m_146909_() + Mth.m_14177_(sample.pitch() - m_146909_()) * (float) fraction);
        setBank(getBank() + Mth.m_14177_(sample.bank() - getBank()) * (float) fraction);
        setCrashRollAngle(getCrashRollAngle() + Mth.m_14177_(sample.crashRoll() - getCrashRollAngle()) * (float) fraction);
        // Velocity is copied whole so client effects that read it see the server's motion.
        this.m_20256_(sample.velocity());
        if (clientSnapshotSteps > 0) clientSnapshotSteps--;
        // Debug logging is switched on by the JVM system property shahedwarfare.flightDebug and
        // samples every 40th server tick while the drone is flying or crashing.
        if (Boolean.getBoolean("shahedwarfare.flightDebug")
                && sample.serverTick() % 40 == 0 && sample.serverTick() != lastLoggedSnapshot
                && (getDroneState() == DroneState.FLYING || getDroneState() == DroneState.CRASHING)) {
            lastLoggedSnapshot = sample.serverTick();
            ShahedWarfareMod.LOGGER.info("Flight client: uuid={} serverTick={} renderedPos={} serverPos={} renderedPitch={} serverPitch={} velocity={}",
                    m_20148_(), sample.serverTick(), m_20182_(), sample.position(), m_146909_(), sample.pitch(),
                    sample.velocity());
        }
    }

    /**
     * Runs only on the server, and is skipped once the entity is removed.
     */
    private void syncFlightSnapshot() {
        if (m_9236_().f_46443_ || m_213877_()) return;
        DroneState state = getDroneState();
        // A resting grounded drone is only resent every 10 ticks.
        if ((state == DroneState.GROUND || state == DroneState.ARMED) && !isPlayerDragged()
                && m_20184_().m_82556_() < 1.0e-6 && Math.abs(groundPitchVelocity) < 1.0e-3f
                && Math.abs(groundRollVelocity) < 1.0e-3f && f_19797_ % 10 != 0) return;
        // The current rotation goes to the superclass setters before the packet is built from this
        // entity.
        setServerYaw(m_146908_());
        setServerPitch(m_146909_());
        // Sent to every client tracking this entity, so a resting grounded drone costs two packets
        // a second instead of twenty.
        ModNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY.with(() -> this), new DroneFlightSnapshotPacket(this));
    }

    /** Flight-snapshot packets are the only presentation-position source; old sync packets are ignored. */
    public void handleClientSync() { }

    /**
     * Once any flight snapshot has arrived, this update is dropped so it cannot fight
     * tickClientSnapshot. Before that, it is applied at once, ignoring steps and the teleport
     * flag.
     */
    public void m_6453_(double x, double y, double z, float yaw, float pitch, int steps, boolean teleport) {
        if (clientSnapshot != null) return;
        this.m_6034_(x, y, z);
        this.m_146922_(yaw);
        this.m_146926_(pitch);
    }

    @Override
    public void m_6001_(double x, double y, double z) {
        // Same rule as above: after the first snapshot this call has no effect.
        if (clientSnapshot != null) return;
        super.m_6001_(x, y, z);
    }

    /**
     * The synched values written here repeat the defaults from m_8097_, and gravity starts enabled
     * so a freshly spawned drone settles.
     */
    public AbstractShahedEntity(EntityType<?> type, Level level) {
        super((EntityType<? extends VehicleEntity>) type, level);
        this.f_19850_ = true;
        this.f_19804_.m_135381_(DATA_FUEL, 0f);
        this.f_19804_.m_135381_(DATA_THROTTLE, 0f);
        this.f_19804_.m_135381_(DATA_LEFT_WING, true);
        this.f_19804_.m_135381_(DATA_RIGHT_WING, true);
        this.f_19804_.m_135381_(DATA_ENGINE, true);
        this.f_19804_.m_135381_(DATA_BANK, 0f);
        this.currentSpeed = 0f;
        this.launchGraceTicks = 0;
        this.m_20242_(false);
    }

    @Override
    protected void m_8097_() {
        // super runs first; then every key of this class receives its default, with state GROUND,
        // both wings and the engine present, and an empty tank.
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_FLIGHT_SPEED, 0f);
        this.f_19804_.m_135372_(DATA_STATE, DroneState.GROUND.ordinal());
        this.f_19804_.m_135372_(DATA_FUEL, 0f);
        this.f_19804_.m_135372_(DATA_LEFT_WING, true);
        this.f_19804_.m_135372_(DATA_RIGHT_WING, true);
        this.f_19804_.m_135372_(DATA_ENGINE, true);
        this.f_19804_.m_135372_(DATA_THROTTLE, 0f);
        this.f_19804_.m_135372_(DATA_BANK, 0f);
        this.f_19804_.m_135372_(DATA_CRASH_ROLL, 0f);
        this.f_19804_.m_135372_(DATA_FROZEN, false);
        this.f_19804_.m_135372_(DATA_RAIL_LOCKED, false);
        this.f_19804_.m_135372_(DATA_PLAYER_DRAGGED, false);
        this.f_19804_.m_135372_(DATA_RAIL_BOOST_TICKS, 0);
    }

    public DroneState getDroneState() {
        // Only in-range ordinals reach the data, because setDroneState stores s.ordinal() and
        // acceptFlightSnapshot rejects anything else.
        return DroneState.values()[this.f_19804_.m_135370_(DATA_STATE)];
    }
    public void setDroneState(DroneState s) {
        // The transition decides the gravity flag. FLYING to CRASHING hands the flight bank over
        // as the crash roll and zeroes the crash rates; entering CRASHING from any other state
        // keeps the existing rates and roll.
        DroneState old = getDroneState();
        this.f_19804_.m_135381_(DATA_STATE, s.ordinal());
        if (s == DroneState.CRASHING && old == DroneState.FLYING) {
            // The flight bank carries over as the starting crash roll.
            setCrashRollAngle(getBank());
            setBank(0f);
            crashYawRate = 0f;
            crashPitchRate = 0f;
            crashRollRate = 0f;
            this.m_20242_(false);
            crashTicks = 0;
        }
        else if (s != DroneState.FLYING && s != DroneState.CRASHING) {
            // Every state other than FLYING and CRASHING turns vanilla gravity back on; tickGround
            // and tickCrashing still switch it off each tick and apply their own pull.
            this.m_20242_(false);
        } else {
            // Only a flying drone ignores vanilla gravity.
            this.m_20242_(s == DroneState.FLYING);
        }
    }

    public float getFuel() { return this.f_19804_.m_135370_(DATA_FUEL); }
    /**
     * Example with getMaxFuel() at 100: 120 is stored as 100 and −3 as 0.
     */
    public void setFuel(float fuel) { this.f_19804_.m_135381_(DATA_FUEL, Mth.m_14036_(fuel, 0f, getMaxFuel())); }

    public boolean hasLeftWing()  { return this.f_19804_.m_135370_(DATA_LEFT_WING); }
    public boolean hasRightWing() { return this.f_19804_.m_135370_(DATA_RIGHT_WING); }
    public boolean hasEngine()    { return this.f_19804_.m_135370_(DATA_ENGINE); }

    public void setLeftWing(boolean v)  { this.f_19804_.m_135381_(DATA_LEFT_WING, v); }
    public void setRightWing(boolean v) { this.f_19804_.m_135381_(DATA_RIGHT_WING, v); }
    public void setEngine(boolean v)    { this.f_19804_.m_135381_(DATA_ENGINE, v); }

    public float getThrottle() { return this.f_19804_.m_135370_(DATA_THROTTLE); }
    /**
     * Out-of-range values are clamped, so 1.4 becomes 1.
     */
    public void setThrottle(float t) { this.f_19804_.m_135381_(DATA_THROTTLE, Mth.m_14036_(t, 0f, 1f)); }

    public float getBank() { return this.f_19804_.m_135370_(DATA_BANK); }
    /**
     * A grounded drone carried by a player may take any bank angle; otherwise bank is limited
     * to ±70°.
     */
    public void setBank(float b) {
        // A carried grounded drone may roll freely, so 200 wraps to −160; in every other case 85
        // becomes 70.
        float value = isPlayerDragged() && (getDroneState() == DroneState.GROUND || getDroneState() == DroneState.ARMED)
                ? Mth.m_14177_(b)
                : Mth.m_14036_(b, -70f, 70f);
        this.f_19804_.m_135381_(DATA_BANK, value);
    }

    /** Roll angle used while crashing. */
    public float getCrashRollAngle() { return this.f_19804_.m_135370_(DATA_CRASH_ROLL); }

    /** Server-side roll rate used during a crash. */
    public float getCrashRollRate() { return crashRollRate; }

    /** Stores the crash roll, wrapped to [-180, 180). */
    private void setCrashRollAngle(float a) {
        this.f_19804_.m_135381_(DATA_CRASH_ROLL, Mth.m_14177_(a));
    }

    /**
     * Which way a damaged drone rolls. Losing the LEFT wing ⇒ −1. Losing the RIGHT wing ⇒ +1.
     * No wings ⇒ +1. Fully winged ⇒ 0.
     * <p>
     * Convention: +1 = right bank (starboard side down), −1 = left bank (port side down).
     */
    public float getCrashRollDirection() {
        if (!hasLeftWing() && hasRightWing()) return -1f; // left wing gone → bank left
        if (hasLeftWing() && !hasRightWing()) return  1f; // right wing gone → bank right
        if (!hasLeftWing() && !hasRightWing()) return 1f; // both gone — tumbles, dir unimportant
        return 0f;                                        // winged — level
    }

    public boolean isFrozen() { return this.f_19804_.m_135370_(DATA_FROZEN); }
    /**
     * Freezing zeroes velocity and disables gravity so the drone hangs where it is. Unfreezing
     * restores the no-gravity flag only for FLYING, and each tick path in m_8119_ sets that flag
     * again on its next run.
     */
    public void setFrozen(boolean f) {
        this.f_19804_.m_135381_(DATA_FROZEN, f);
        if (f) {
            this.m_20256_(Vec3.f_82478_);
            this.m_20242_(true);
        } else if (getDroneState() == DroneState.FLYING) {
            this.m_20242_(true);
        }
    }
    public void toggleFrozen() { setFrozen(!isFrozen()); }

    /** Hand-carry state synchronised to clients and consumed by the renderers. */
    public boolean isPlayerDragged() { return this.f_19804_.m_135370_(DATA_PLAYER_DRAGGED); }

    /**
     * Client-only prediction for the renderer, so the owner sees the drone as hand-held without
     * waiting for the server.
     */
    public void setClientPlayerDragged(boolean held) {
        // Runs only on the client. The flag, gravity and velocity change locally so the held drone
        // does not fall before the server confirms the carry.
        if (!m_9236_().f_46443_) return;
        this.f_19804_.m_135381_(DATA_PLAYER_DRAGGED, held);
        this.m_20242_(held);
        if (held) this.m_20256_(Vec3.f_82478_);
    }

    /**
     * Server-only: requires a grounded, unlocked, unfrozen drone, a non-spectator player within
     * 8 blocks and no other player already holding it.
     */
    public boolean beginPlayerDrag(Player player) {
        // The 64.0 limit is 8 squared, so the player must stand within 8 blocks. Because dragOwner
        // must be null, a second player cannot take the drone until the first one releases it or
        // m_8119_ drops an idle or departed owner.
        if (m_9236_().f_46443_ || player == null || player.m_5833_()
                || (getDroneState() != DroneState.GROUND && getDroneState() != DroneState.ARMED)
                || isRailLocked() || isFrozen()
                || player.m_20280_(this) > 64.0
                || dragOwner != null) return false;
        // The ground angular velocities are zeroed so the carry starts without leftover tumbling,
        // and the release motion restarts from zero.
        dragOwner = player.m_20148_();
        dragReleaseMotion = Vec3.f_82478_;
        groundTumbleActive = false;
        groundRollVelocity = 0f;
        groundPitchVelocity = 0f;
        lastDragUpdateTick = f_19797_;
        this.f_19804_.m_135381_(DATA_PLAYER_DRAGGED, true);
        this.m_20242_(true);
        this.m_20256_(Vec3.f_82478_);
        this.f_19812_ = true;
        return true;
    }

    public boolean moveByPlayerDrag(Player player, Vec3 target, float yaw, float pitch, float bank) {
        // Only the current owner may move the drone, and only while it is grounded and unlocked.
        // The pose must be finite and no more than 14 blocks (196 squared) from the player;
        // otherwise the call returns false and leaves the drone untouched.
        if (m_9236_().f_46443_ || player == null || target == null || dragOwner == null
                || !dragOwner.equals(player.m_20148_())
                || (getDroneState() != DroneState.GROUND && getDroneState() != DroneState.ARMED)
                || isRailLocked() || !Double.isFinite(target.f_82479_) || !Double.isFinite(target.f_82480_)
                || !Double.isFinite(target.f_82481_) || !Float.isFinite(yaw) || !Float.isFinite(pitch)
                || !Float.isFinite(bank) || player.m_20275_(target.f_82479_, target.f_82480_, target.f_82481_)
                > MAX_PLAYER_DRAG_DISTANCE_SQR) return false;
        // Low, capped inertia removes packet spikes and transfers an intentional swing into the throw.
        Vec3 handMotion = target.m_82546_(m_20182_()).m_82490_(0.65);
        // Worked example: with a previous release motion of (0.4, 0, 0) and the hand moving 1
        // block in x, handMotion is 0.65 and the blend is 0.14 + 0.65 = 0.79. Because that exceeds
        // 0.65, it is scaled back to 0.65.
        Vec3 releaseMotion = dragReleaseMotion.m_82490_(0.35).m_82549_(handMotion);
        double releaseSpeed = releaseMotion.m_82553_();
        dragReleaseMotion = releaseSpeed > 0.65 ? releaseMotion.m_82490_(0.65 / releaseSpeed) : releaseMotion;
        // Refreshes the idle timer that m_8119_ checks against MAX_PLAYER_DRAG_IDLE_TICKS.
        lastDragUpdateTick = f_19797_;

        // The pose is set directly and the velocity kept at zero, so no physics runs between drag
        // updates.
        this.m_6034_(target.f_82479_, target.f_82480_, target.f_82481_);
        this.m_146922_(yaw);
        this.m_146926_(pitch);
        setBank(bank);
        this.m_20256_(Vec3.f_82478_);
        this.m_20242_(true);
        this.f_19812_ = true;
        return true;
    }

    public void releasePlayerDrag(Player player) {
        // Only the owner can release; requests from other players are ignored.
        if (m_9236_().f_46443_ || player == null || dragOwner == null
                || !dragOwner.equals(player.m_20148_())) return;
        releasePlayerDrag();
    }

    private void releasePlayerDrag() {
        // Release clamps the ground angular velocities to ±2 degrees per tick and marks the body
        // as tumbling so updatePrelaunchRotation settles it. The throw is at most 0.65 blocks per
        // tick, so its squared change stays far below 8 and the velocity override applies it in
        // one step.
        dragOwner = null;
        this.f_19804_.m_135381_(DATA_PLAYER_DRAGGED, false);
        groundTumbleActive = true;
        groundPitchVelocity = Mth.m_14036_(groundPitchVelocity, -2f, 2f);
        groundRollVelocity = Mth.m_14036_(groundRollVelocity, -2f, 2f);
        this.m_20242_(false);
        this.m_20256_(dragReleaseMotion);
        this.f_19812_ = true;
    }

    /** Large velocity increases are applied through intermediate steps of at most 2 blocks/tick. */
    @Override
    public void m_20256_(Vec3 requested) {
        // When the velocity grows and changes by more than √8 ≈ 2.83 blocks per tick, super
        // receives steps of at most 2 blocks per tick, ending with the requested value. Example:
        // from zero to (6, 0, 0) the squared change is 36 and the change 6, so steps is 3 and
        // super receives 2, 4 and then 6 in x. Decreases and small changes go straight through.
        Vec3 previous = this.m_20184_();
        double changeSquared = requested.m_82546_(previous).m_82556_();
        if (requested.m_82556_() > previous.m_82556_() && changeSquared > 8.0) {
            int steps = (int) Math.ceil(Math.sqrt(changeSquared) / 2.0);
            for (int step = 1; step < steps; step++) {
                super.m_20256_(previous.m_165921_(requested, step / (double) steps));
            }
        }
        super.m_20256_(requested);
    }

    /** Riding must not change the drone's own motion or rotation. */
    @Override
    public void m_6075_() {
        // The drone's own motion and rotation are saved, velocity is zeroed for the superclass
        // call, and everything is restored in finally. Even an exception inside super therefore
        // leaves the motion and angles unchanged.
        Vec3 ownMotion = this.m_20184_();
        float ownYaw = this.m_146908_();
        float ownPitch = this.m_146909_();
        float ownRoll = this.getRoll();
        this.m_20256_(Vec3.f_82478_);
        try {
            super.m_6075_();
        } finally {
            this.m_20256_(ownMotion);
            this.m_146922_(ownYaw);
            this.m_146926_(ownPitch);
            this.setRoll(ownRoll);
            this.f_19859_ = ownYaw;
            this.f_19860_ = ownPitch;
        }
    }

    @Override
    public void m_8119_() {
        // Removed drones do nothing. Order matters here: rail lock, freezing and carrying each
        // return before the state handlers. The chunk refresh and the snapshot run only after
        // movement, so clients see the pose committed this tick.
        if (m_213877_()) return;
        long performanceStart = System.nanoTime();
        long sbwCost = 0;
        try {
            serverTickStart = m_20182_();
            // Rail-held drones carry no momentum and ignore gravity.
            if (isRailLocked()) {
                // This is applied before the superclass tick as well as after it, so the
                // superclass can neither move a rail-locked drone nor leave it with velocity.
                this.f_19794_ = true;
                this.m_20242_(true);
                this.m_20256_(Vec3.f_82478_);
            }
            // The superclass tick is timed separately for the performance stats.
            long sbwStart = System.nanoTime();
            super.m_8119_();
            sbwCost = System.nanoTime() - sbwStart;
            // Client easing runs after the superclass tick, so the sample, not the superclass,
            // decides the rendered pose.
            if (m_9236_().f_46443_) tickClientSnapshot();

            if (isRailLocked()) {
                this.f_19794_ = true;
                this.m_20242_(true);
                this.m_20256_(Vec3.f_82478_);
                // A rail-locked drone still refreshes its chunk tickets and still sends snapshots;
                // tickForceChunks keeps tickets only in ARMED, FLYING or CRASHING.
                tickForceChunks();
                syncFlightSnapshot();
                return;
            }

            // The grace countdown runs before the freeze check, so grace also runs out while the
            // drone is frozen.
            if (launchGraceTicks > 0) launchGraceTicks--;
            if (isFrozen()) {
                // Pauses autopilot and thrust while the drone keeps its current altitude and heading.
                this.m_20242_(true);
                this.m_20256_(Vec3.f_82478_);
                this.f_19812_ = true;
                syncFlightSnapshot();
                return;
            }

            // Release the drag when the owner left or stopped sending updates.
            if (!m_9236_().f_46443_ && dragOwner != null) {
                boolean ownerDisconnected = !(m_9236_() instanceof ServerLevel serverLevel)
                        || serverLevel.m_7654_().m_6846_().m_11259_(dragOwner) == null;
                // The idle test compares tick counters: with the last update at tick 100, tick 111
                // exceeds 10 and drops the drone with its smoothed throw motion.
                if (ownerDisconnected || f_19797_ - lastDragUpdateTick > MAX_PLAYER_DRAG_IDLE_TICKS) releasePlayerDrag();
            }
            // This is also true on the client while the carry is predicted, so neither side runs
            // drone physics during a carry.
            if (isPlayerDragged()) {
                this.m_20242_(true);
                this.m_20256_(Vec3.f_82478_);
                syncFlightSnapshot();
                return;
            }

        // Physics handlers run only on the server; the client only keeps the flying sound alive. A
        // DESTROYED drone gets the same m_146870_ call that ends explode, on either side.
        switch (getDroneState()) {
            case GROUND, ARMED -> { if (!m_9236_().f_46443_) tickGround(); }
            case FLYING -> {
                if (!m_9236_().f_46443_) tickFlying();
                if (m_9236_().f_46443_) DroneFlySound.ensurePlaying(this);
            }
            case CRASHING -> { if (!m_9236_().f_46443_) tickCrashing(); }
            case DESTROYED -> this.m_146870_();
            default -> { }
        }

            // Move the hitboxes to the pose committed this tick.
            syncHitboxesAfterMovement();

        // Keep the synched speed in step for client HUDs
            if (!this.m_9236_().f_46443_) this.f_19804_.m_135381_(DATA_FLIGHT_SPEED, currentSpeed);

        // Clients show smoke from an engineless drone on every third tick. The larger puff in
        // spawnEngineSmoke therefore fires every ninth tick, because 9 is a multiple of 3.
        if (m_9236_().f_46443_ && !hasEngine() && getDroneState() != DroneState.DESTROYED && f_19797_ % 3 == 0) {
            spawnEngineSmoke();
        }
        if (m_9236_().f_46443_ && getDroneState() == DroneState.FLYING && getRailBoostTicks() > 0) {
            spawnRailBoostSmoke();
        }
        // Only the server counts down, and clients learn the value through the synched data, so
        // activateRailBoost(20) gives 20 ticks, one second, of boosted acceleration.
        if (!m_9236_().f_46443_ && getRailBoostTicks() > 0) {
            this.f_19804_.m_135381_(DATA_RAIL_BOOST_TICKS, getRailBoostTicks() - 1);
        }

            tickForceChunks();
            syncFlightSnapshot();
        } finally {
            // Runs in finally, so every early return above is also counted, with the superclass
            // share reported separately.
            if (!m_9236_().f_46443_) DronePerformanceStats.recordDrone(System.nanoTime() - performanceStart, sbwCost);
        }
    }

    private void syncHitboxesAfterMovement() {
        // Runs only on the server. Parts already removed are skipped, and nothing happens after
        // becomeWreck or explode has cleared the list.
        if (m_9236_().f_46443_ || hitboxParts.isEmpty()) return;
        for (ShahedHitboxPart hitbox : hitboxParts) {
            if (hitbox != null && !hitbox.m_213877_()) hitbox.syncToParent();
        }
    }

    protected void spawnEngineSmoke() {
        // PartHitboxHelper.localToWorld turns the nozzle offset into world space. Particles jitter
        // by ±0.0375 around it and drift opposite the look direction while rising 0.035 to 0.06
        // per tick.
        Vec3 engine = PartHitboxHelper.localToWorld(this, getEngineExhaustLocalPosition());
        double spread = 0.075;
        m_9236_().m_7106_(ParticleTypes.f_123755_,
                engine.f_82479_ + (f_19796_.m_188500_() - 0.5) * spread,
                engine.f_82480_ + (f_19796_.m_188500_() - 0.5) * spread,
                engine.f_82481_ + (f_19796_.m_188500_() - 0.5) * spread,
                -m_20154_().f_82479_ * 0.025, 0.035 + f_19796_.m_188500_() * 0.025,
                -m_20154_().f_82481_ * 0.025);
        if (f_19797_ % 9 == 0) {
            m_9236_().m_7106_(ParticleTypes.f_123762_,
                    engine.f_82479_, engine.f_82480_ + 0.12, engine.f_82481_,
                    -m_20154_().f_82479_ * 0.04, 0.055, -m_20154_().f_82481_ * 0.04);
        }
    }

    protected void spawnRailBoostSmoke() {
        Vec3 exhaust = PartHitboxHelper.localToWorld(this, getEngineExhaustLocalPosition());
        Vec3 look = m_20154_();
        // Boost particles inherit 55 % of the drone's velocity minus 0.1 along the nose, so they
        // trail behind even at high speed. Each tick spawns six of the first kind within ±0.14 and
        // three of the second kind within ±0.252.
        Vec3 inheritedMotion = m_20184_().m_82490_(0.55).m_82546_(look.m_82490_(0.1));
        double spread = 0.28;
        for (int i = 0; i < 6; i++) {
            m_9236_().m_7106_(ParticleTypes.f_123755_,
                    exhaust.f_82479_ + (f_19796_.m_188500_() - 0.5) * spread,
                    exhaust.f_82480_ + (f_19796_.m_188500_() - 0.5) * spread,
                    exhaust.f_82481_ + (f_19796_.m_188500_() - 0.5) * spread,
                    inheritedMotion.f_82479_ + (f_19796_.m_188500_() - 0.5) * 0.08,
                    inheritedMotion.f_82480_ + (f_19796_.m_188500_() - 0.5) * 0.08,
                    inheritedMotion.f_82481_ + (f_19796_.m_188500_() - 0.5) * 0.08);
        }
        for (int i = 0; i < 3; i++) {
            m_9236_().m_7106_(ParticleTypes.f_123762_,
                    exhaust.f_82479_ + (f_19796_.m_188500_() - 0.5) * spread * 1.8,
                    exhaust.f_82480_ + (f_19796_.m_188500_() - 0.5) * spread * 1.8,
                    exhaust.f_82481_ + (f_19796_.m_188500_() - 0.5) * spread * 1.8,
                    inheritedMotion.f_82479_ + (f_19796_.m_188500_() - 0.5) * 0.12,
                    inheritedMotion.f_82480_ + (f_19796_.m_188500_() - 0.5) * 0.12,
                    inheritedMotion.f_82481_ + (f_19796_.m_188500_() - 0.5) * 0.12);
        }
    }
    /** Engine nozzle in model-local entity coordinates; the default is the tail cone. */
    protected Vec3 getEngineExhaustLocalPosition() { return new Vec3(0, 0, 2.45); }
    /**
     * tickGround divides 14 by this mass, so the default 12 gives an inverse-mass factor of about
     * 1.17; m_7334_ and m_6123_ scale pushes by 8 over the mass.
     */
    public float getMass() { return 12.0f; }
    /**
     * Prelaunch centre of mass in drone-local blocks. It drives the pitch and roll moments while
     * the drone is airborne before launch.
     */
    protected Vec3 getPrelaunchCenterOfMass() { return new Vec3(0, -0.12, 0.22); }

    protected void tickGround() {
        // Rail lock wins here too: the drone stays pinned and no ground physics runs.
        if (isRailLocked()) {
            this.f_19794_ = true;
            this.m_20242_(true);
            this.m_20256_(Vec3.f_82478_);
            return;
        }

        // Before launch the drone is still a physics body: gravity, drag, wing lift and ground
        // contact are all applied here instead of vanilla gravity.
        this.f_19794_ = false;
        // Vanilla gravity is switched off because the −0.08 impulse below replaces it; leaving
        // both on would double the fall.
        this.m_20242_(true);

        Vec3 motion = m_20184_();
        // Mass is floored at 1, so inverseMass never exceeds 14; a mass of 14 gives exactly 1.
        double mass = Math.max(1.0, getMass());
        double inverseMass = 14.0 / mass;
        Vec3 thrustAxis = m_20154_().m_82541_();
        // Horizontal span axis taken from the yaw, used as the wing direction for lift.
        Vec3 right = new Vec3(Math.cos(Math.toRadians(m_146908_())), 0.0, Math.sin(Math.toRadians(m_146908_())));

        // Gravity first, as an explicit impulse.
        motion = motion.m_82520_(0.0, -0.08, 0.0);
        double airSpeed = motion.m_82553_();
        double liftAcceleration = 0.0;
        if (airSpeed > 1.0e-4) {
            Vec3 airDirection = motion.m_82541_();
            // Bounded drag cannot change the direction of travel.
            double drag = Math.min(0.2, 0.022 * airSpeed * inverseMass);
            // Example at 1 block per tick with mass 12: drag is 0.022 × 1 × 1.17 ≈ 0.026, so the
            // motion keeps about 97.4 %. The 0.2 cap keeps the factor at 0.8 or more, so drag
            // never reverses the motion.
            motion = motion.m_82490_(Math.max(0.0, 1.0 - drag));

            // One surviving wing gives about half the lift; no wings give none.
            double angleOfAttack = Mth.m_14008_(thrustAxis.f_82480_ - airDirection.f_82480_, -0.65, 0.65);
            // The angle of attack is the vertical component of the nose minus that of the travel,
            // limited to ±0.65. Lift is zero with no wings and 0.52 of full with one wing.
            double wingArea = hasLeftWing() && hasRightWing() ? 1.0 : (!hasLeftWing() && !hasRightWing() ? 0.0 : 0.52);
            // Lift acts perpendicular to both travel and span. When travel runs along the span the
            // cross product vanishes and no lift is applied.
            Vec3 liftDirection = airDirection.m_82537_(right);
            if (liftDirection.m_82556_() > 1.0e-5) {
                liftDirection = liftDirection.m_82541_();
                // Example: at 1 block per tick, angle of attack 0.1, both wings and mass 12, lift
                // is 0.065 × 1 × 0.1 × 1 × 1.17 ≈ 0.0076 blocks per tick.
                liftAcceleration = 0.065 * airSpeed * airSpeed * angleOfAttack * wingArea * inverseMass;
                motion = motion.m_82549_(liftDirection.m_82490_(liftAcceleration));
            }
        }

        // Vertical velocity is bounded.
        motion = new Vec3(motion.f_82479_, Mth.m_14008_(motion.f_82480_, -1.8, 1.5), motion.f_82481_);
        // Vertical speed was clamped to −1.8..1.5 before this collision-aware move. The velocity
        // is read back afterwards because the move may have cut it.
        m_20256_(motion);
        this.m_6478_(MoverType.SELF, m_20184_());
        motion = m_20184_();

        // On the ground, vertical motion is dropped and horizontal motion braked. Components below
        // 0.003 after braking are zeroed so the drone stops instead of creeping. Example with four
        // supported corners: x of 0.1 becomes 0.072, and 0.004 becomes 0.
        if (m_20096_()) {
            GroundContact contact = sampleGroundContact();
            int supportedCorners = contact.total();
            // Full support brakes hard; partial support lets the body slide.
            double friction = supportedCorners == 4 ? 0.72 : 0.94;
            double hx = Math.abs(motion.f_82479_ * friction) < 0.003 ? 0.0 : motion.f_82479_ * friction;
            double hz = Math.abs(motion.f_82481_ * friction) < 0.003 ? 0.0 : motion.f_82481_ * friction;
            this.m_20334_(hx, 0.0, hz);
            updatePrelaunchRotation(inverseMass, liftAcceleration, contact);
        } else {
            // In the air the resolved velocity is kept and rotation runs with no contact, which
            // selects the centre-of-mass model.
            m_20256_(motion);
            updatePrelaunchRotation(inverseMass, liftAcceleration, GroundContact.NONE);
        }
    }

    /**
     * Samples four corner columns in drone-local axes for a solid top face. The minimum sizes keep
     * the samples apart even for small hitboxes.
     */
    private GroundContact sampleGroundContact() {
        // The sample rectangle is at least 1.5 by 1.3 blocks; with m_20205_() at 2, the
        // half-length is 0.96 and the half-span 0.88.
        double halfLength = Math.max(0.75, m_20205_() * 0.48);
        double halfSpan = Math.max(0.65, m_20205_() * 0.44);
        double yaw = Math.toRadians(m_146908_());
        Vec3 forward = new Vec3(-Math.sin(yaw), 0.0, Math.cos(yaw));
        Vec3 right = new Vec3(Math.cos(yaw), 0.0, Math.sin(yaw));
        double sampleY = m_20191_().f_82289_ - 0.04;

        int front = 0, rear = 0, left = 0, rightSide = 0;
        // Each supported corner adds to exactly one of front/rear and one of left/right, so front
        // + rear is the number of supported corners, from 0 to 4.
        for (int nose : new int[] {-1, 1}) for (int side : new int[] {-1, 1}) {
            Vec3 point = m_20182_()
                    .m_82549_(forward.m_82490_(nose * halfLength))
                    .m_82549_(right.m_82490_(side * halfSpan));
            BlockPos floor = BlockPos.m_274561_(point.f_82479_, sampleY, point.f_82481_);
            if (m_9236_().m_8055_(floor).m_60783_(m_9236_(), floor, Direction.UP)) {
                if (nose > 0) front++; else rear++;
                if (side > 0) left++; else rightSide++;
            }
        }
        return new GroundContact(front, rear, left, rightSide);
    }

    private void updatePrelaunchRotation(double inverseMass, double liftAcceleration, GroundContact contact) {
        // Ground contact selects one of three models: tipping under partial support, levelling
        // under full support, and centre-of-mass torques in the air. Positive pitch here is nose
        // down, the opposite of the nose-up sign noted on desiredPitch.
        int supportedCorners = contact.total();

        double pitchRadians = Math.toRadians(m_146909_());
        double bankRadians = Math.toRadians(getBank());
        double pitchAcceleration;
        double rollAcceleration;
        if (m_20096_()) {
            if (supportedCorners < 4) {
                // Uneven support tips the body toward its unsupported side.
                pitchAcceleration = (contact.rear - contact.front) * 0.28 * inverseMass;
                // Example with only the two rear corners supported and mass 12: the pitch
                // acceleration is (2 − 0) × 0.28 × 1.17 ≈ 0.65 degrees per tick, so the
                // unsupported nose drops.
                rollAcceleration = (contact.left - contact.right) * 0.28 * inverseMass;
                groundPitchVelocity *= 0.88f;
                groundRollVelocity *= 0.88f;
                groundTumbleActive = true;
            } else {
                // Full support levels the body back toward zero pitch and bank.
                pitchAcceleration = Mth.m_14008_(-m_146909_() * 0.035, -1.2, 1.2);
                // Example: a pitch of 10 degrees gives −0.35 degrees per tick toward level, and
                // the ±1.2 cap limits large angles.
                rollAcceleration = Mth.m_14008_(-getBank() * 0.035, -1.2, 1.2);
                // Full support damps the angular velocities much harder (×0.48) than partial
                // support (×0.88).
                groundPitchVelocity *= 0.48f;
                groundRollVelocity *= 0.48f;
            }
        } else {
            Vec3 center = getPrelaunchCenterOfMass();
            // Both moments divide the centre of mass by the default (0.22 forward, 0.12 down). The
            // default body therefore gives 1 for each, and a subclass that moves its mass scales
            // the torques.
            double forwardMassMoment = center.f_82481_ / 0.22;
            double lowerMassMoment = -center.f_82480_ / 0.12;
            // Example with the default body, level attitude and mass 12: the pitch acceleration is
            // 0.18 × 1 × 1 × 1.17 ≈ 0.21 degrees per tick, nose down. The sine terms pull pitch
            // and bank back as they grow.
            pitchAcceleration = (0.18 * forwardMassMoment * Math.cos(pitchRadians)
                    - 0.12 * lowerMassMoment * Math.sin(pitchRadians)) * inverseMass;
            rollAcceleration = -0.20 * lowerMassMoment * Math.sin(bankRadians) * inverseMass;
            // With exactly one wing, its lift from tickGround rolls the body by 1.4 times that
            // acceleration, in opposite directions for the two cases.
            if (hasLeftWing() != hasRightWing()) {
                rollAcceleration += liftAcceleration * (hasLeftWing() ? 1.0 : -1.0) * 1.4;
            }
            // Light, bounded damping in the air.
            groundPitchVelocity = Mth.m_14036_((groundPitchVelocity + (float) pitchAcceleration) * 0.992f, -4f, 4f);
            // In the air the rates get light damping (×0.992) and wider bounds: ±4 for pitch and
            // ±3 for roll.
            groundRollVelocity = Mth.m_14036_((groundRollVelocity + (float) rollAcceleration) * 0.992f, -3f, 3f);
            groundTumbleActive = true;
        }

        if (m_20096_()) {
            // On the ground the acceleration is added after the damping above, and the result is
            // bounded to ±2.5 degrees per tick.
            groundPitchVelocity = Mth.m_14036_(groundPitchVelocity + (float) pitchAcceleration, -2.5f, 2.5f);
            groundRollVelocity = Mth.m_14036_(groundRollVelocity + (float) rollAcceleration, -2.5f, 2.5f);
        }
        m_146926_(Mth.m_14177_(m_146909_() + groundPitchVelocity));
        setBank(Mth.m_14177_(getBank() + groundRollVelocity));

        // A fully supported, nearly still body snaps to exactly level. Partial contact keeps its posture.
        if (m_20096_() && supportedCorners == 4
                && Math.abs(groundPitchVelocity) < 0.035f && Math.abs(groundRollVelocity) < 0.035f
                && Math.abs(m_146909_()) < 1f && Math.abs(getBank()) < 1f) {
            // Snapping needs all four corners, rates below 0.035 and angles below 1 degree. Only
            // then does tumbling stop, which lets syncFlightSnapshot fall back to its slow rate.
            groundRollVelocity = 0f;
            groundPitchVelocity = 0f;
            m_146926_(0f);
            setBank(0f);
            groundTumbleActive = false;
        }
    }

    /**
     * Corner counts from sampleGroundContact; total() is front + rear, the number of supported
     * corners, and NONE stands for no contact.
     */
    private record GroundContact(int front, int rear, int left, int right) {
        private static final GroundContact NONE = new GroundContact(0, 0, 0, 0);
        private int total() { return front + rear; }
    }

    protected void tickFlying() {
        // Gravity is disabled for the whole flight model, so the sink terms below are the only
        // downward pull.
        this.m_20242_(true);
        // Geranium-4 flies the terminal dive at full throttle.
        if (this instanceof Geranium4Entity && autopilot && apHasTarget && apTerminalApproach) setThrottle(1.0f);
        // The throttle is read after the Geranium4Entity override above, so that drone's terminal
        // dive burns fuel at the full rate.
        float throttle = getThrottle();

        // Fuel consumption scales linearly with throttle
        if (throttle > 0.02f && hasEngine()) {
            // Fuel burns only with a working engine and throttle above 0.02, at
            // getFuelConsumption() × throttle per tick; with 0.05 and half throttle that is 0.025
            // per tick, or 0.5 per second. An empty tank crashes the drone, whereas losing the
            // engine only switches to the glide below.
            setFuel(getFuel() - getFuelConsumption() * throttle);
            if (getFuel() <= 0f) {
                setThrottle(0f); setFuel(0f);
                preserveInertiaOnDamage();
                setDroneState(DroneState.CRASHING);
                return;
            }
        }

        // A missing wing sends the drone into a crash.
        if (!hasLeftWing() || !hasRightWing()) {
            // One missing wing is enough to crash, and preserveInertiaOnDamage keeps the recent
            // velocity.
            preserveInertiaOnDamage();
            setDroneState(DroneState.CRASHING);
            return;
        }
        // The turn runs before the speed model so the look vector used below already carries this
        // tick's rotation.
        applyTurnTowardDesired();
        if (this instanceof Geranium4Entity && autopilot && apHasTarget && apTerminalApproach) {
            // The dive may have started during this turn update.
            setThrottle(1.0f);
            // The local copy is updated too, because the throttle was read before the turn and the
            // dive may have begun inside it.
            throttle = 1.0f;
        }

        Vec3 look = this.m_20154_();
        Vec3 motion = this.m_20184_();
        boolean engineOut = !hasEngine();
        // Without an engine the target speed is 0 and deceleration is 0.045 instead of 0.02.
        float targetSpeed = engineOut ? 0f : throttle * getMaxSpeed();
        float accel = 0.13f;
        // A rail boost drives toward max speed with triple acceleration while the engine works.
        boolean railBoostActive = getRailBoostTicks() > 0;
        if (railBoostActive && !engineOut) {
            targetSpeed = Math.max(targetSpeed, getMaxSpeed());
            accel *= 3.0f;
        }
        float decel = engineOut ? 0.045f : 0.02f;
        if (targetSpeed > currentSpeed) {
            // Acceleration is capped at accel per tick: going from 0 to a target of 10 takes 77
            // ticks, about 3.9 seconds, or 26 ticks under boost.
            currentSpeed += Math.min(accel, targetSpeed - currentSpeed);
        } else if (look.f_82480_ >= -0.05) {
            currentSpeed -= Math.min(decel, currentSpeed - targetSpeed);
        }

        // Diving converts altitude into speed; climbing costs speed in proportion to climb squared.
        float dive = (float) -look.f_82480_;
        // Example: a look y of −0.5 gives dive 0.5, which adds 0.5² × 0.45 = 0.1125 per tick, up
        // to getMaxSpeed() × 1.6.
        if (dive > 0.08f) {
            float diveAcceleration = 0.45f;
            currentSpeed += dive * dive * diveAcceleration;
            float diveCap = getMaxSpeed() * (1.0f + dive * 1.2f);
            if (currentSpeed > diveCap) currentSpeed = diveCap;
        } else if (dive < -0.08f) {
            float climb = -dive;
            // Example: a climb of 0.5 keeps 1 − 0.25 × 0.025 = 99.375 % of the speed each tick.
            currentSpeed *= 1f - (climb * climb * 0.025f);
        }
        // Outside a dive the speed stays within 1.08 × max. In a dive the limit is 2.2 × max,
        // which is never below the dive cap, because a dive of at most 1 gives at most 2.2 × max.
        if (dive <= 0.08f) {
            currentSpeed = Mth.m_14036_(currentSpeed, 0f, getMaxSpeed() * 1.08f);
        } else {
            currentSpeed = Mth.m_14036_(currentSpeed, 0f, getMaxSpeed() * 2.2f);
        }

        // The engine-off glide blends 3.5 % toward a nose-aligned vector and decays 0.6 % per
        // tick. Lift grows with the square of forward speed up to 0.012, so sinking stops only at
        // about 1.41 blocks per tick forward, where 0.006 × v² reaches 0.012.
        if (engineOut) {
            // Engine-off glide: keeps the captured velocity, slowly aligns with the nose and sinks.
            Vec3 guidedGlide = look.m_82490_(currentSpeed * 0.18);
            motion = motion.m_165921_(guidedGlide, 0.035).m_82490_(0.994);
            double forwardSpeed = Math.max(0.0, motion.m_82526_(look));
            double glideLift = Math.min(0.012, forwardSpeed * forwardSpeed * 0.006);
            motion = motion.m_82520_(0.0, glideLift - 0.012, 0.0);
        } else {
            Vec3 thrust = look.m_82490_(currentSpeed * 0.18);
            // A committed coordinate dive follows the nose exactly, even while the pitch is still
            // too flat to count as a dive.
            boolean committedCoordinateDive = autopilot && apHasTarget && apTerminalApproach;
            if (dive > 0.08f || committedCoordinateDive) {
                // Dives follow the commanded thrust vector directly.
                motion = thrust;
            } else {
                // Normal flight blends toward the thrust vector, keeping the thrust magnitude.
                Vec3 blendedMotion = new Vec3(
                        Mth.m_14179_(0.55f, (float) motion.f_82479_, (float) thrust.f_82479_),
                        Mth.m_14179_(0.55f, (float) motion.f_82480_, (float) thrust.f_82480_),
                        Mth.m_14179_(0.55f, (float) motion.f_82481_, (float) thrust.f_82481_));
                // The blend moves 55 % toward the thrust direction and is then rescaled to the
                // thrust's length, so turning never changes speed; a zero blend falls back to the
                // thrust itself.
                double desiredMagnitude = thrust.m_82553_();
                double blendedMagnitude = blendedMotion.m_82553_();
                motion = blendedMagnitude > 1.0e-6
                        ? blendedMotion.m_82490_(desiredMagnitude / blendedMagnitude) : thrust;
            }
        }

        // In a dive, descend at least as fast as the nose direction commands.
        if (dive > 0.08f) {
            // Example: speed 20 and dive 0.5 require at least 20 × 0.18 × 0.5 = 1.8 blocks per
            // tick downward.
            double commandedDownSpeed = currentSpeed * 0.18 * dive;
            motion = new Vec3(motion.f_82479_, Math.min(motion.f_82480_, -commandedDownSpeed), motion.f_82481_);
        }
        // When the dive is steeper than 0.1, an extra 0.02 × dive per tick is added downward.
        if (dive > 0.1f) motion = motion.m_82520_(0, -0.02 * dive, 0);
        // Near-zero throttle decays the motion and adds 0.015 of sink. Otherwise, a speed below
        // 0.4 adds a sink that grows linearly as speed falls, for example 0.005 at speed 0.2.
        if (throttle < 0.05f) {
            motion = motion.m_82542_(0.992, 0.995, 0.992);
            motion = motion.m_82520_(0, -0.015, 0); // glide descent
        } else if (currentSpeed < 0.4f) {
            motion = motion.m_82520_(0, -0.01 * (1.0 - currentSpeed / 0.4), 0); // very slow = sink
        }

        this.m_20256_(motion);
        // The collision-aware move can shorten or redirect the requested motion.
        this.m_6478_(MoverType.SELF, m_20184_());

        boolean collisionFlags = f_19862_ || f_19863_ || this.m_20096_();
        // Contact flags with no block collision shape near the swept box are treated as spurious.
        // They are cleared and the requested motion is restored, so they neither slow the drone
        // nor count as an impact.
        if (collisionFlags && !hasNearbyBlockCollisionShape()) {
            // Collision flags without any nearby block shape are discarded.
            f_19862_ = false;
            f_19863_ = false;
            this.m_6853_(false);
            this.m_20256_(motion);
        }
        Vec3 after = this.m_20184_();
        // Uses the same debug property as the client; this log samples every 40th game tick.
        if (Boolean.getBoolean("shahedwarfare.flightDebug") && m_9236_().m_46467_() % 40 == 0) {
            ShahedWarfareMod.LOGGER.info("Flight server: uuid={} serverTick={} pos={} yaw={} pitch={} desiredPitch={} requested={} velocity={} actualStep={} terminal={} target=({}, {}, {})",
                    m_20148_(), m_9236_().m_46467_(), m_20182_(), m_146908_(), m_146909_(), desiredPitch,
                    motion, after, m_20182_().m_82546_(serverTickStart), apTerminalApproach,
                    apTargetX, apTargetY, apTargetZ);
        }
        // Resync speed with actual movement to account for collisions/wall slides.
        float spd = (float) (after.m_82553_() / 0.18);
        // currentSpeed is rebuilt from the velocity that actually resulted, so wall slides and
        // collisions slow the model: 1.8 blocks per tick gives 10. The cap is 1.15 × max outside a
        // dive and 2.2 × max in one.
        float diveNow = (float) -m_20154_().f_82480_;
        float cap = diveNow > 0.08f ? getMaxSpeed() * 2.2f : getMaxSpeed() * 1.15f;
        currentSpeed = Mth.m_14036_(spd, 0f, cap);

        // In flight the history shifts only here; tickCrashing writes both fields to the same
        // value.
        prevMotion = lastMotion;
        lastMotion = after;

        // Impacts are ignored while the launch grace period is active.
        if (launchGraceTicks <= 0) {
            boolean hit = f_19862_ || f_19863_ || this.m_20096_();
            // An impact needs contact plus either currentSpeed above 0.15 or a velocity above
            // about 0.14 blocks per tick (0.02 squared), so resting contact at standstill does not
            // explode the drone.
            if (hit && (currentSpeed > 0.15f || this.m_20184_().m_82556_() > 0.02)) {
                onCrashImpact();
            }
        }

        // Without further yaw input the bank decays 12 % per tick toward level; below 0.3 degrees
        // it is left alone.
        if (Math.abs(getBank()) > 0.3f) setBank(getBank() * 0.88f);
        pitchInput = 0f;
        yawInput = 0f;
    }

    protected void tickCrashing() {
        // Crash physics replaces gravity with its own −0.14 per tick, adds reduced wing lift and
        // quadratic drag, and then lets pitch and yaw chase the travel direction.
        crashTicks++;
        this.m_20242_(true);
        this.f_19812_ = true;

        Vec3 motion = m_20184_();
        // A stalled drone that still has a remembered speed restarts along its nose, so a
        // collision stop does not freeze the crash.
        if (motion.m_82556_() < 1.0E-4 && currentSpeed > 0.05f) motion = m_20154_().m_82490_(currentSpeed * 0.18);
        double speed = motion.m_82553_();
        Vec3 airDirection = speed > 1.0e-5 ? motion.m_82490_(1.0 / speed) : Vec3.f_82478_;
        Vec3 forward = m_20154_().m_82541_();
        // Body up is world up rolled by the crash roll around the nose, and lift uses only its
        // part perpendicular to travel.
        Vec3 bodyUp = rotateAroundAxis(new Vec3(0, 1, 0), forward, Math.toRadians(getCrashRollAngle()));
        Vec3 liftDirection = speed > 1.0e-5
                ? bodyUp.m_82546_(airDirection.m_82490_(bodyUp.m_82526_(airDirection))).m_82541_() : Vec3.f_82478_;
        double alignment = speed > 1.0e-5 ? Math.max(0.0, forward.m_82526_(airDirection)) : 0.0;
        // Example: at 1 block per tick with the nose aligned, the base lift is 0.030, split half
        // per wing, so a one-winged drone gets 0.015 plus 0.002. The 0.045 cap bounds lift at high
        // speed.
        double liftBase = Math.min(0.045, 0.030 * speed * speed * alignment * alignment);
        double leftLift = hasLeftWing() ? liftBase * 0.5 : 0.0;
        double rightLift = hasRightWing() ? liftBase * 0.5 : 0.0;
        double remainingLift = leftLift + rightLift + (hasLeftWing() && hasRightWing() ? 0.0 : 0.002);
        Vec3 force = new Vec3(0, -0.14, 0);
        if (liftDirection.m_82556_() > 1.0e-8) force = force.m_82549_(liftDirection.m_82490_(remainingLift));
        // Drag is 0.012 × speed along the motion, so it is quadratic in speed. With no lift, the
        // fall settles where 0.012 × v² = 0.14, near 3.4 blocks per tick.
        if (speed > 1.0e-5) force = force.m_82546_(motion.m_82490_(0.012 * speed));
        motion = motion.m_82549_(force);

        // Uneven wing lift builds roll; pitch and yaw ease toward the velocity direction.
        crashRollRate += (float) ((leftLift - rightLift) * 24.0);
        // Example: only the left wing, at 0.015 lift, adds 0.36 degrees per tick to the roll rate
        // each tick. With the 0.94 damping the rate would settle near 5.6, so it reaches the ±3
        // bound.
        crashRollRate = Mth.m_14036_(crashRollRate * 0.94f, -3f, 3f);
        // Falling (negative y) gives a positive, nose-down velocity pitch; the clamp keeps the
        // asin argument within ±1 despite rounding.
        double velocityPitch = -Math.toDegrees(Math.asin(Mth.m_14008_(
                motion.f_82480_ / Math.max(1.0e-5, motion.m_82553_()), -1.0, 1.0)));
        crashPitchRate = updateAlignmentRate(crashPitchRate, Mth.m_14177_((float) (velocityPitch - this.m_146909_())));
        // Yaw follows only when there is horizontal motion; a straight vertical fall keeps the
        // current yaw rate.
        if (motion.m_165925_() > 1.0e-6) {
            float velocityYaw = (float) Math.toDegrees(Math.atan2(-motion.f_82479_, motion.f_82481_));
            crashYawRate = updateAlignmentRate(crashYawRate, Mth.m_14177_(velocityYaw - this.m_146908_()));
        }

        setCrashRollAngle(getCrashRollAngle() + crashRollRate);
        // Pitch is held within ±89 so the look vector never flips over the vertical.
        this.m_146926_(Mth.m_14036_(m_146909_() + crashPitchRate, -89f, 89f));
        this.m_146922_(Mth.m_14177_(m_146908_() + crashYawRate));

        // Only horizontal speed is kept, in the same 0.18 units used in flight.
        currentSpeed = (float) (Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_) / 0.18);
        this.m_20256_(motion);
        this.m_6478_(MoverType.SELF, m_20184_());
        // Both history fields get the crash velocity, so a later preserveInertiaOnDamage does not
        // pick an older flight value.
        lastMotion = m_20184_();
        prevMotion = lastMotion;
        // Any contact while crashing goes to onCrashImpact, which explodes only when a real block
        // shape is near.
        if (m_20096_() || f_19862_ || f_19863_) {
            onCrashImpact();
        }
    }

    private static float updateAlignmentRate(float rate, float angularError) {
        // A damped spring in degrees per tick: 0.012 × error pulls toward the target and 0.12 ×
        // rate resists. Each tick's change is bounded to ±0.18 and the rate to ±3, so an error of
        // 90 at rest asks for 1.08 but gets 0.18.
        double acceleration = Mth.m_14008_(angularError * 0.012 - rate * 0.12, -0.18, 0.18);
        return Mth.m_14036_((float) (rate + acceleration), -3f, 3f);
    }

    /** Rodrigues rotation of a vector around an axis. */
    private static Vec3 rotateAroundAxis(Vec3 vector, Vec3 axis, double angle) {
        // A near-zero axis leaves the vector unchanged; otherwise the axis is normalized, so
        // callers need not pass a unit vector.
        if (axis.m_82556_() < 1.0e-8) return vector;
        Vec3 normalized = axis.m_82541_();
        double cosine = Math.cos(angle);
        double sine = Math.sin(angle);
        return vector.m_82490_(cosine)
                .m_82549_(normalized.m_82537_(vector).m_82490_(sine))
                .m_82549_(normalized.m_82490_(normalized.m_82526_(vector) * (1.0 - cosine)));
    }

    protected void preserveInertiaOnDamage() {
        // Take the larger of the last two ticks' velocities to skip one-tick stalls.
        Vec3 inherit = prevMotion.m_82556_() > lastMotion.m_82556_() ? prevMotion : lastMotion;
        // Fallback order: the larger of the last two flight velocities, then the current velocity,
        // then the nose direction at max(0.2, speed × 0.18). Example: a stalled drone with
        // currentSpeed 10 gets 1.8 blocks per tick along the nose.
        if (inherit.m_82556_() < 0.01) inherit = m_20184_();
        // If the current velocity is ALSO near-zero, fall back to the look direction
        // so crashing drones keep moving forward.
        if (inherit.m_82556_() < 0.01) {
            inherit = m_20154_().m_82490_(Math.max(0.2, currentSpeed * 0.18));
        }
        // The inherited motion is scaled by 0.99, and currentSpeed rises to match it so the crash
        // tick's stall restart has a value to use.
        m_20334_(inherit.f_82479_ * 0.99, inherit.f_82480_ * 0.99, inherit.f_82481_ * 0.99);
        this.f_19812_ = true;
        this.crashTicks = 0;
        currentSpeed = Math.max(currentSpeed, (float) (inherit.m_82553_() / 0.18));
    }

    protected void onCrashImpact() {
        // Runs only on the server. A DESTROYED drone, or a GROUND drone moving below 0.05, ignores
        // the contact.
        if (m_9236_().f_46443_) return;
        if (getDroneState() == DroneState.DESTROYED) return; // already gone
        if (getDroneState() == DroneState.GROUND && currentSpeed < 0.05f) return; // gentle stop
        // In flight, contact with a real block shape explodes. On the ground a fast hit explodes,
        // otherwise the drone becomes a wreck 70% of the time.
        DroneState st = getDroneState();
        // Impact speed adds the velocity to the scaled model speed: a velocity of 0.3 with
        // currentSpeed 2 gives 0.66, above the 0.6 explosion limit.
        double speed = m_20184_().m_82553_() + currentSpeed * 0.18;
        // For a drone in the air, only the presence of a nearby block shape decides; speed does
        // not matter.
        if (st == DroneState.FLYING || st == DroneState.CRASHING) {
            if (!hasNearbyBlockCollisionShape()) {
                ShahedWarfareMod.LOGGER.warn(
                        "Ignoring drone collision flags without nearby block shape: type={} pos=({}, {}, {}) ground={} horizontal={} vertical={} motion={}",
                        m_6095_(), m_20185_(), m_20186_(), m_20189_(), m_20096_(), f_19862_, f_19863_, m_20184_());
                f_19862_ = false;
                f_19863_ = false;
                this.m_6853_(false);
                return;
            }
            explode(String.format(Locale.ROOT, "impact ground=%s horizontal=%s vertical=%s speed=%.2f",
                    m_20096_(), f_19862_, f_19863_, speed));
            return;
        }
        // A slow impact in any other state, including every slow ARMED impact, becomes a wreck 70
        // % of the time and explodes otherwise.
        if (speed > 0.6) {
            explode();
        } else if (f_19796_.m_188501_() < 0.7f) {
            becomeWreck();
        } else {
            explode();
        }
    }

    private boolean hasNearbyBlockCollisionShape() {

        // The probe is built from current and the copy named previous, grown by 0.05; any block
        // collision shape found inside it returns true.
        AABB current = m_20191_();
        AABB previous = current.m_82386_(

                f_19854_ - m_20185_(), f_19855_ - m_20186_(), f_19856_ - m_20189_());

        AABB probe = current.m_82367_(previous).m_82400_(0.05);

        return m_9236_().m_186434_(this, probe).iterator().hasNext();

    }

    /** Crash-land without an explosion: the body rests on the ground with its hitboxes removed. */
    protected void becomeWreck() {
        // Settles the drone as a grounded wreck: motion and speed are zeroed, gravity returns and
        // the hitbox entities are removed. Clearing hitboxesSpawned lets a later spawnHitboxes,
        // for example from tryLaunch, rebuild them.
        setThrottle(0f);
        currentSpeed = 0f;
        setBank(0f);
        setFrozen(false);
        this.m_20256_(Vec3.f_82478_);
        this.m_20242_(false);
        setDroneState(DroneState.GROUND);
        for (ShahedHitboxPart h : hitboxParts) if (h != null && !h.m_213877_()) h.m_146870_();
        hitboxParts.clear();
        hitboxesSpawned = false;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Calls on the client, a destroyed drone and non-positive amounts are all refused with
        // false.
        if (m_9236_().f_46443_) return false;
        if (getDroneState() == DroneState.DESTROYED) return false;
        if (amount <= 0f) return false;

        // A non-living direct source (projectile) hits the part whose hitbox it overlaps, closest
        // first; otherwise the nearest part. Living attackers hit the body.
        PartHit part = null;
        Entity direct = source.m_7640_();
        // A non-living direct source picks the intersecting hitbox whose centre is nearest to it,
        // testing a box grown by 0.15 against the source grown by 0.25. With no intersection the
        // nearest hitbox wins, and with no hitboxes the damage is refused. A living or missing
        // direct source hits BODY, which absorbs the damage.
        if (direct != null && !(direct instanceof LivingEntity)) {
            AABB projectileBounds = direct.m_20191_().m_82400_(0.25);
            Vec3 impact = direct.m_20182_();
            double bestDistance = Double.POSITIVE_INFINITY;
            double nearestDistance = Double.POSITIVE_INFINITY;
            ShahedHitboxPart nearestHitbox = null;
            for (ShahedHitboxPart hitbox : hitboxParts) {
                if (hitbox == null || hitbox.m_213877_()) continue;
                double distance = hitbox.m_20191_().m_82399_().m_82557_(impact);
                boolean intersects = hitbox.m_20191_().m_82400_(0.15).m_82381_(projectileBounds);
                if (intersects && distance < bestDistance) {
                    part = hitbox.getPart();
                    bestDistance = distance;
                }
                if (distance < nearestDistance) {
                    nearestDistance = distance;
                    nearestHitbox = hitbox;
                }
            }
            if (part == null && nearestHitbox != null) part = nearestHitbox.getPart();
            if (part == null) return false;
        } else {
            part = PartHit.BODY;
        }
        return hurtPart(part, source, amount);
    }

    /** Never invulnerable; which part is hit is decided in the hurt handler. */
    @Override public boolean m_6673_(DamageSource source) { return false; }

    /** Spawns a detached part entity at its world position, carrying the drone's momentum. */
    protected void spawnDetachedPart(ShahedPartEntity.PartType type) {
        if (m_9236_().f_46443_) return;
        // Local offsets: the wings sit 1.15 blocks to either side and the engine 1.1 toward the
        // tail, all 0.2 up.
        double localX = 0, localY = 0.2, localZ = 0;
        if (type == ShahedPartEntity.PartType.LEFT_WING) localX = 1.15;
        else if (type == ShahedPartEntity.PartType.RIGHT_WING) localX = -1.15;
        else if (type == ShahedPartEntity.PartType.ENGINE) localZ = 1.1;
        // As in PartHitboxHelper, +Z is the tail and the offset turns with the heading: the world
        // offset is x·(cos, sin) − z·(−sin, cos) of the yaw, the second being the look vector.
        float yawRad = (float) Math.toRadians(m_146908_());
        // Example at yaw 0: the engine's local z of 1.1 lands at world z −1.1, behind a drone
        // whose nose faces +Z.
        double wx = localX * Math.cos(yawRad) + localZ * Math.sin(yawRad);
        double wz = localX * Math.sin(yawRad) - localZ * Math.cos(yawRad);

        ShahedPartEntity part = new ShahedPartEntity(ModEntities.SHAHED_PART.get(), m_9236_());
        part.setPartType(type);
        part.m_7678_(m_20185_() + wx, m_20186_() + localY, m_20189_() + wz, this.m_146908_(), this.m_146909_());

        // The part starts from the drone's velocity, then from the last flight velocity, then from
        // at least 0.1 blocks per tick along the nose.
        Vec3 base = this.m_20184_();
        if (base.m_82556_() < 0.0001) base = lastMotion;
        if (base.m_82556_() < 0.0001) {
            base = m_20154_().m_82490_(Math.max(0.1, currentSpeed * 0.18));
        }
        Vec3 offset = new Vec3(wx, localY, wz);
        Vec3 worldUp = new Vec3(0, 1, 0);
        Vec3 forward = m_20154_().m_82541_();
        Vec3 right = worldUp.m_82537_(forward).m_82541_();

        // The part also inherits the point velocity from the drone's current rotation.
        Vec3 angularVelocity = worldUp.m_82490_(Math.toRadians(Mth.m_14177_(this.m_146908_() - f_19859_)))
                .m_82549_(right.m_82490_(Math.toRadians(Mth.m_14177_(this.m_146909_() - f_19860_))))
                .m_82549_(forward.m_82490_(Math.toRadians(getCrashRollRate())));
        // The angular velocity, in radians per tick, is built from the yaw and pitch change since
        // f_19859_ and f_19860_ plus the crash roll rate. Its cross product with the offset adds
        // the spin of the attachment point to the part's velocity.
        Vec3 inheritedPointVelocity = angularVelocity.m_82537_(offset);

        part.m_20256_(base.m_82549_(inheritedPointVelocity));
        part.f_19812_ = true;
        m_9236_().m_7967_(part);
    }

    /** Destroys the drone with its warhead explosion. */
    public void explode() {
        explode("unspecified");
    }

    public void explode(String reason) {
        // Runs only on the server.
        if (m_9236_().f_46443_) return;
        ShahedWarfareMod.LOGGER.warn(
                "Drone explosion: type={} uuid={} reason={} pos=({}, {}, {}) state={} autopilot={} terminal={} target=({}, {}, {})",
                m_6095_(), m_20148_(), reason, m_20185_(), m_20186_(), m_20189_(), getDroneState(), autopilot,
                apTerminalApproach, apTargetX, apTargetY, apTargetZ);
        for (ShahedHitboxPart h : hitboxParts) if (h != null && !h.m_213877_()) h.m_146870_();
        hitboxParts.clear();
        // The state becomes DESTROYED before the explosion is created, so any damage the blast
        // deals back to this drone is refused by m_6469_ and hurtPart instead of exploding it
        // again.
        setDroneState(DroneState.DESTROYED);
        ShahedExplosion.create((ServerLevel) m_9236_(), this, m_20185_(), m_20186_(), m_20189_(), getExplosionPower(), true);
        this.m_146870_();
    }

    // Manual flight controls; any manual input cancels the autopilot.
    public void applyControlInput(float pitch, float yaw, float throttle) {
        // Any manual input cancels the mission but keeps its coordinates for getStrikeTargetX/Y/Z.
        if (autopilot) clearAutopilot();
        desiredYaw = yaw;
        desiredPitch = Mth.m_14036_(pitch, -55f, 55f);
        hasDesiredAttitude = true;
        pitchInput = 0f;
        yawInput = 0f;
        // autopilot is always false here after the clear above, so every manual input on a
        // Geranium2Entity is capped. The cap is 50 over getMaxStrikeSpeed(), which is
        // getMaxSpeed() × 3.6, so the target speed never exceeds 50 / 3.6 ≈ 13.9, that is 50
        // blocks per second.
        if (this instanceof Geranium2Entity && !autopilot) throttle = Math.min(throttle,
                (float) (50.0 / Math.max(1.0, getMaxStrikeSpeed())));
        setThrottle(Mth.m_14036_(throttle, 0f, 1f));
    }

    /** Sets a strike coordinate and starts flying to a random point within the scatter radius. */
    public void setStrikeTarget(double x, double y, double z) {
        // The shorter overloads reuse the current cruise altitude, terrain-following flag and
        // scatter radius, and the default strike speed.
        setStrikeTarget(x, y, z, apCruiseAltitude, terrainFollowingEnabled);
    }

    public void setStrikeTarget(double x, double y, double z, double cruiseAltitude, boolean terrainFollowing) {
        setStrikeTarget(x, y, z, cruiseAltitude, terrainFollowing, apScatterRadius);
    }

    public void setStrikeTarget(double x, double y, double z, double cruiseAltitude, boolean terrainFollowing,
                                double scatterRadius) {
        setStrikeTarget(x, y, z, cruiseAltitude, terrainFollowing, scatterRadius, getDefaultStrikeSpeed());
    }

    public void setStrikeTarget(double x, double y, double z, double cruiseAltitude, boolean terrainFollowing,
                                double scatterRadius, double cruiseSpeed) {
        // The center is stored exactly as given; only the target is scattered.
        apCenterX = x;
        apCenterY = y;
        apCenterZ = z;
        // Non-finite radii fall back to 50, and all others are held between 0 and 256.
        apScatterRadius = Mth.m_14008_(Double.isFinite(scatterRadius) ? scatterRadius : 50.0, 0.0, 256.0);
        double angle = f_19796_.m_188500_() * Math.PI * 2;
        // Taking the square root of a uniform draw spreads points evenly over the disc area
        // instead of bunching them at the center: with radius 50, a draw of 0.25 lands 25 blocks
        // out.
        double radius = Math.sqrt(f_19796_.m_188500_()) * apScatterRadius;
        apTargetX = x + Math.cos(angle) * radius;
        // Height is not scattered; the target keeps the requested y.
        apTargetY = y;
        apTargetZ = z + Math.sin(angle) * radius;
        apHasTarget = true;
        autopilot = true;
        apTerminalApproach = false;
        apDiveHeading = 0f;
        apDivePitch = 0f;
        // Cruise altitude is clamped between m_141937_() + 8 and m_151558_() − 8, and the speed
        // between getMinStrikeSpeed() and getMaxStrikeSpeed().
        apCruiseAltitude = Mth.m_14008_(cruiseAltitude, m_9236_().m_141937_() + 8.0, m_9236_().m_151558_() - 8.0);
        apCruiseSpeed = Mth.m_14008_(Double.isFinite(cruiseSpeed) ? cruiseSpeed : getDefaultStrikeSpeed(),
                getMinStrikeSpeed(), getMaxStrikeSpeed());
        // Only a LutikEntity can enable terrain following.
        terrainFollowingEnabled = this instanceof LutikEntity && terrainFollowing;
        // Example for the throttle below: with getMaxSpeed() at 25 the maximum strike speed is 90,
        // so a cruise speed of 20 gives throttle 0.222 and a flight target of 5.56, which is 20
        // blocks per second.
        hasDesiredAttitude = true;
        // Throttle matches the cruise speed chosen for this mission.
        setThrottle((float) (apCruiseSpeed / Math.max(1.0, getMaxStrikeSpeed())));
    }

    /**
     * While a mission is active these report the requested center; otherwise they report the last
     * scattered target, which clearAutopilot leaves in place.
     */
    public double getStrikeTargetX() { return apHasTarget ? apCenterX : apTargetX; }
    public double getStrikeTargetY() { return apHasTarget ? apCenterY : apTargetY; }
    public double getStrikeTargetZ() { return apHasTarget ? apCenterZ : apTargetZ; }
    public boolean hasStrikeTarget() { return apHasTarget; }
    public double getCruiseAltitude() { return apCruiseAltitude; }
    public double getScatterRadius() { return apScatterRadius; }
    /**
     * A NaN mission speed, whether no speed was chosen or the tag lacked the key, reads as the
     * default.
     */
    public double getStrikeSpeed() {
        return Double.isFinite(apCruiseSpeed) ? apCruiseSpeed : getDefaultStrikeSpeed();
    }

    /** Cruise speed used when a mission does not choose one. */
    public double getDefaultStrikeSpeed() { return 20.0; }
    /**
     * Strike speeds are in blocks per second: currentSpeed × 0.18 blocks per tick × 20 ticks gives
     * the same 3.6 factor used here.
     */
    public double getMinStrikeSpeed() { return 0.0; }
    public double getMaxStrikeSpeed() { return getMaxSpeed() * 3.6; }
    /**
     * With the default strike speed of 20 the manual remote is allowed, and any faster mission
     * disallows it.
     */
    public boolean canUseManualRemote() { return getStrikeSpeed() <= 20.0; }
    public boolean isTerrainFollowingEnabled() { return terrainFollowingEnabled; }

    /**
     * Returns a copy, so callers cannot change the stored list.
     */
    public List<StrikePreset> getStrikePresets() { return List.copyOf(strikePresets); }

    public boolean saveStrikePreset(StrikePreset preset) {
        // The trimmed name must be 1 to 32 characters, every number finite and the cruise speed
        // inside the strike-speed range; otherwise nothing is stored.
        String name = preset.name().trim();
        if (name.isEmpty() || name.length() > 32 || !Double.isFinite(preset.x()) || !Double.isFinite(preset.y())
                || !Double.isFinite(preset.z()) || !Double.isFinite(preset.cruiseAltitude())
                || !Double.isFinite(preset.scatterRadius()) || !Double.isFinite(preset.cruiseSpeed())
                || preset.cruiseSpeed() < getMinStrikeSpeed() || preset.cruiseSpeed() > getMaxStrikeSpeed()) return false;
        // A name that matches an existing preset when case is ignored replaces it in place with
        // the new casing, so a full list of 12 can still be updated; only a new name is refused
        // when the list is full. The scatter radius is clamped to 0..256, while the cruise
        // altitude is stored as given.
        for (int i = 0; i < strikePresets.size(); i++) {
            if (strikePresets.get(i).name().equalsIgnoreCase(name)) {
                strikePresets.set(i, new StrikePreset(name, preset.x(), preset.y(), preset.z(),
                        preset.cruiseAltitude(), preset.terrainFollowing(),
                        Mth.m_14008_(preset.scatterRadius(), 0.0, 256.0), preset.cruiseSpeed()));
                return true;
            }
        }
        if (strikePresets.size() >= MAX_STRIKE_PRESETS) return false;
        strikePresets.add(new StrikePreset(name, preset.x(), preset.y(), preset.z(), preset.cruiseAltitude(),
                preset.terrainFollowing(), Mth.m_14008_(preset.scatterRadius(), 0.0, 256.0), preset.cruiseSpeed()));
        return true;
    }

    public void clearAutopilot() {
        // Only the mission flags and dive angles are reset; target, center, scatter, cruise
        // altitude and speed survive for the getters and for saving.
        autopilot = false;
        apHasTarget = false;
        apTerminalApproach = false;
        apDiveHeading = 0f;
        apDivePitch = 0f;
    }
    public boolean isAutopilot() { return autopilot; }

    protected void applyTurnTowardDesired() {
        // There is nothing to steer toward unless manual input or a mission has set a goal.
        if (!hasDesiredAttitude && !autopilot) return;
        float wantYaw = desiredYaw;
        float wantPitch = desiredPitch;
        if (autopilot && apHasTarget) {
            double dx = apTargetX - m_20185_();
            double dz = apTargetZ - m_20189_();
            // Minecraft yaw 0 faces +Z.
            float targetYaw = (float) (Mth.m_14136_(dz, dx) * 57.29577951308232) - 90f;
            wantYaw = targetYaw;

            double horiz = Math.sqrt(dx * dx + dz * dz);
            double targetDy = apTargetY - m_20186_();
            double distanceToTarget = Math.sqrt(dx * dx + targetDy * targetDy + dz * dz);
            // The fuse radius grows with speed: currentSpeed 20 gives 3 + 3.6 = 6.6 blocks, and
            // the radius always lies between 4 and 20.
            double terminalRadius = Mth.m_14008_(3.0 + currentSpeed * 0.18, 4.0, 20.0);
            // The fuse fires only after the dive has begun, and only when horizontal, vertical and
            // total distance are all inside the radius.
            if (apTerminalApproach && horiz <= terminalRadius && Math.abs(targetDy) <= terminalRadius
                    && distanceToTarget <= terminalRadius) {
                explode("coordinate_fuse");
                return;
            }
            // Terrain following replaces the fixed cruise altitude with one derived from the
            // terrain.
            double routeAltitude = terrainFollowingEnabled && this instanceof LutikEntity
                    ? getTerrainFollowingAltitude(wantYaw) : apCruiseAltitude;

            // These lines mirror the pitch rate used further down, so the dive-start estimate
            // matches how fast the nose will actually turn.
            float approachSpeedFactor = Mth.m_14036_(currentSpeed / Math.max(0.01f, getMaxSpeed()), 0f, 1f);
            float approachPitchRate = 0.4f + approachSpeedFactor * 2.2f;
            double blocksPerTick = Math.max(0.2, currentSpeed * 0.18);
            float minimumTerminalDivePitch = 40f;
            // Example: 60 blocks above the target at pitch 0 and full speed with getMaxSpeed() 25,
            // rate 2.6 needs about 15.4 ticks to reach 40 degrees, covering 15.4 × 4.5 ≈ 69
            // blocks. The 40-degree run is 60 / tan 40 ≈ 71.5, so with the 8-block buffer the dive
            // starts about 149 blocks out, inside the 36..256 range.
            double pitchTurnTicks = Math.max(0.0, (minimumTerminalDivePitch - Math.max(0.0, m_146909_()))
                    / approachPitchRate);
            double pitchTurnDistance = pitchTurnTicks * blocksPerTick;
            double altitudeRun = Math.abs(targetDy) / Math.tan(Math.toRadians(minimumTerminalDivePitch));
            // The dive starts once the horizontal distance covers the 40° descent, the pitch-over
            // distance and an 8-block buffer.
            double diveStart = Mth.m_14008_(altitudeRun + pitchTurnDistance + 8.0, 36.0, 256.0);
            // Dive entry latches once: the heading and planned pitch are fixed here and never
            // recomputed during the dive.
            if (horiz <= diveStart && !apTerminalApproach) {
                apTerminalApproach = true;
                apDiveHeading = targetYaw;
                apDivePitch = solveDivePitch(horiz, m_20186_() - apTargetY, m_146909_(),
                        approachPitchRate, currentSpeed, getMaxSpeed());
            }

            if (apTerminalApproach) {
                // The heading is locked at dive entry; pitch follows the steeper of the planned
                // pitch and the line of sight, within 40°..55°.
                wantYaw = apDiveHeading;
                // Line of sight: a drop of 50 over 50 horizontal blocks gives 45 degrees, so the
                // wanted pitch is the larger of that and the planned pitch, held within 40..55.
                double remainingDrop = m_20186_() - apTargetY;
                double remainingHorizontal = Math.max(0.1, horiz);
                float lineOfSightPitch = (float) Math.toDegrees(Math.atan2(remainingDrop, remainingHorizontal));
                wantPitch = Mth.m_14036_(Math.max(apDivePitch, lineOfSightPitch), 40f, 55f);
            } else {
                // Cruise: steer toward the route altitude.
                double dy = routeAltitude - m_20186_();
                // The pitch comes from the vertical gap to the route altitude over the horizontal
                // distance. It is limited to −45..25 and then to whatever terrain avoidance
                // allows.
                wantPitch = (float) (Mth.m_14136_(-dy, Math.max(0.1, horiz)) * 57.29577951308232);
                wantPitch = Mth.m_14036_(wantPitch, -45f, 25f);
                wantPitch = applyTerrainAvoidance(wantPitch, wantYaw);
            }
            // Writing the goal back keeps desiredYaw and desiredPitch current in case the mission
            // is later cleared.
            desiredYaw = wantYaw;
            desiredPitch = wantPitch;
        }

        // Rotation is rate-limited by speed: yaw turns at 0.35 to 3.15 degrees per tick and pitch
        // at 0.4 to 2.6. A drone at half speed therefore turns at most 1.75 degrees of yaw per
        // tick, and pitch stays within ±55.
        float yawErr = Mth.m_14177_(wantYaw - m_146908_());
        float pitchErr = wantPitch - m_146909_();
        float speedFactor = Mth.m_14036_(currentSpeed / Math.max(0.01f, getMaxSpeed()), 0f, 1f);
        float maxYawRate = 0.35f + speedFactor * 2.8f;
        float maxPitchRate = 0.4f + speedFactor * 2.2f;
        float yawStep = Mth.m_14036_(yawErr, -maxYawRate, maxYawRate);
        float pitchStep = Mth.m_14036_(pitchErr, -maxPitchRate, maxPitchRate);
        float newYaw = m_146908_() + yawStep;
        float newPitch = Mth.m_14036_(m_146909_() + pitchStep, -55f, 55f);
        this.m_146922_(newYaw);
        this.m_146926_(newPitch);
        this.f_19859_ = newYaw - yawStep;
        this.f_19860_ = newPitch - pitchStep;

        // Bank coupled to yaw
        float targetBank = Mth.m_14036_(yawStep * 8f, -40f, 40f);
        setBank(Mth.m_14179_(0.18f, getBank(), targetBank));
    }

    /** Binary search for the final dive pitch (40°..55°) whose predicted drop matches the vertical drop. */
    private float solveDivePitch(double horizontalDistance, double verticalDrop, float startingPitch,
                                 float pitchRate, float startingSpeed, float maxSpeed) {
        // Assumes the predicted drop rises with the final pitch. A drop below the 40-degree
        // prediction returns 40, and one above the 55-degree prediction returns 55. Otherwise 28
        // halvings of the 15-degree range narrow the answer to well under a millionth of a degree.
        double distance = Math.max(0.0, horizontalDistance);
        float rate = Math.max(0.05f, pitchRate);
        float low = 40f;
        float high = 55f;
        double lowestDrop = predictDiveDrop(distance, low, startingPitch, rate, startingSpeed, maxSpeed);
        double highestDrop = predictDiveDrop(distance, high, startingPitch, rate, startingSpeed, maxSpeed);
        if (verticalDrop <= lowestDrop) return low;
        if (verticalDrop >= highestDrop) return high;
        for (int i = 0; i < 28; i++) {
            float middle = (low + high) * 0.5f;
            double predictedDrop = predictDiveDrop(distance, middle, startingPitch, rate, startingSpeed, maxSpeed);
            if (predictedDrop < verticalDrop) low = middle;
            else high = middle;
        }
        return (low + high) * 0.5f;
    }

    /**
     * Simulates the pitch-over and dive speed model of tickFlying over the given horizontal
     * distance and returns the altitude lost.
     */
    private double predictDiveDrop(double horizontalDistance, float finalPitch, float startingPitch,
                                   float pitchRate, float startingSpeed, float maxSpeed) {
        // Steps the same speed model as tickFlying at full throttle, with pitch turning toward
        // finalPitch at pitchRate and sin(pitch) as the dive. Horizontal progress is at least 0.05
        // per tick and the loop stops after 4096 ticks, so it always ends. Each step adds
        // tan(pitch) times its horizontal length to the drop.
        double drop = 0.0;
        float pitch = Mth.m_14036_(startingPitch, -45f, 55f);
        float speed = Math.max(0f, startingSpeed);
        int ticks = 0;
        double remaining = horizontalDistance;
        while (remaining > 1.0E-4 && ticks++ < 4096) {
            pitch += Mth.m_14036_(finalPitch - pitch, -pitchRate, pitchRate);
            speed += Math.min(0.13f, Math.max(0f, maxSpeed - speed));
            float dive = (float) Math.sin(Math.toRadians(pitch));
            if (dive > 0.08f) {
                speed += dive * dive * 0.45f;
                float diveCap = maxSpeed * (1.0f + dive * 1.2f);
                speed = Math.min(speed, diveCap);
            } else {
                speed = Math.min(speed, maxSpeed * 1.08f);
            }
            speed = Mth.m_14036_(speed, 0f, maxSpeed * 2.2f);
            double horizontalPerTick = Math.max(0.05, speed * 0.18 * Math.cos(Math.toRadians(pitch)));
            double step = Math.min(remaining, horizontalPerTick);
            drop += Math.tan(Math.toRadians(pitch)) * step;
            remaining -= step;
        }
        return drop;
    }

    /**
     * Terrain avoidance. When the terrain at the look-ahead point leaves less than the required
     * clearance below the drone, the nose is forced up.
     */
    protected float applyTerrainAvoidance(float pitch, float yaw) {
        // Runs only on the server. Drones other than LutikEntity always avoid terrain.
        if (m_9236_().f_46443_) return pitch;
        // A Lutik only avoids terrain while terrain following is enabled.
        if (this instanceof LutikEntity && !terrainFollowingEnabled) return pitch;
        float lookRad = yaw * Mth.DEG_TO_RAD;
        // Probes one column getTerrainLookAhead() blocks along the heading, using the same (−sin,
        // cos) direction as the rest of the flight code.
        double dist = getTerrainLookAhead();
        double fx = -Math.sin(lookRad) * dist;
        double fz = Math.cos(lookRad) * dist;
        int bx = Mth.m_14107_(m_20185_() + fx);
        int bz = Mth.m_14107_(m_20189_() + fz);
        int top = terrainHeightAt(bx, bz);
        double clearance = m_20186_() - top;
        double need = getTerrainClearance();
        // Example: terrain top at 70, drone at 72, clearance needed 6. The shortfall of 4 asks for
        // a 10-degree climb, the first clamp caps pitch at −10, and the second brings it to −15 or
        // lower, that is at least 15 degrees nose up.
        if (clearance < need) {
            // Climb up to 25 deg, scaling with how deep the terrain intrudes.
            float climb = (float) Mth.m_14008_((need - clearance) * 2.5, 0.0, 25.0);
            pitch = Math.min(pitch, -climb);           // force nose-up
            pitch = Mth.m_14036_(-climb - 5f, -55f, pitch);
        }
        return pitch;
    }

    private double getTerrainFollowingAltitude(float yaw) {
        // Clients fall back to the fixed cruise altitude.
        if (m_9236_().f_46443_) {
            return apCruiseAltitude;
        }
        float radians = yaw * Mth.DEG_TO_RAD;
        double dirX = -Math.sin(radians);
        double dirZ = Math.cos(radians);
        // Samples under the drone and at half and full look-ahead, which is at least 12 blocks.
        // With heights 64, 70 and 66 and the default clearance of 6, the route altitude is 76.
        double lookAhead = Math.max(12.0, getTerrainLookAhead());
        int under = terrainHeightAt(m_20185_(), m_20189_());
        int near = terrainHeightAt(m_20185_() + dirX * lookAhead * 0.5, m_20189_() + dirZ * lookAhead * 0.5);
        int ahead = terrainHeightAt(m_20185_() + dirX * lookAhead, m_20189_() + dirZ * lookAhead);
        double highest = Math.max(under, Math.max(near, ahead));
        return highest + getTerrainClearance();
    }

    private int terrainHeightAt(double x, double z) {
        int bx = Mth.m_14107_(x);
        int bz = Mth.m_14107_(z);
        // Reads only a chunk the server returns for that position. The height is one above the
        // motion-blocking heightmap and is remembered for later samples.
        if (m_9236_() instanceof ServerLevel server) {
            LevelChunk chunk = server.m_7726_().m_7131_(bx >> 4, bz >> 4);
            if (chunk != null) {
                lastKnownTerrainHeight = chunk.m_5885_(
                        Heightmap.Types.MOTION_BLOCKING,
                        bx & 15,
                        bz & 15
                ) + 1;
                return lastKnownTerrainHeight;
            }
        }
        // An unloaded chunk reuses the last known height, or the world floor if none is known yet.
        return lastKnownTerrainHeight != Integer.MIN_VALUE ? lastKnownTerrainHeight : m_9236_().m_141937_();
    }

    /**
     * Shared by every sample, so an unloaded column reuses whichever column was read last, or the
     * world floor if none has been read yet.
     */
    private int lastKnownTerrainHeight = Integer.MIN_VALUE;

    /**
     * Defaults: probe 12 blocks ahead and keep 6 blocks above terrain; subclasses may override
     * both.
     */
    protected float getTerrainLookAhead() { return 12f; }   // blocks ahead to probe
    protected float getTerrainClearance() { return 6f; }    // reserved clearance above terrain

    /**
     * Returns the drone to its factory state: empty tank, intact airframe, zero throttle and speed,
     * level bank and not frozen. A drone that is not flying or crashing goes back to GROUND.
     */
    public void resetToFactoryDefaults() {
        setFuel(0f); setThrottle(0f); setLeftWing(true); setRightWing(true); setEngine(true);
        setBank(0f); setFrozen(false); currentSpeed = 0f; launchGraceTicks = 0;
        // The motion history is cleared so a later crash cannot inherit velocity from before the
        // reset.
        lastMotion = Vec3.f_82478_; prevMotion = Vec3.f_82478_;
        if (getDroneState() != DroneState.FLYING && getDroneState() != DroneState.CRASHING) {
            setDroneState(DroneState.GROUND);
        }
    }

    // Only the server spawns the hitbox entities.
    @Override
    public void onAddedToWorld() {
        super.onAddedToWorld();
        // Runs only on the server; the hitboxesSpawned guard turns the later call in tryLaunch
        // into a no-op.
        if (!m_9236_().f_46443_) spawnHitboxes();
    }

    // Spawns hitboxes based on drone type, removing leftover ones of this drone or orphans nearby
    protected void spawnHitboxes() {
        // The guard is set first, so even a subclass that spawns nothing is not asked again.
        if (hitboxesSpawned || m_9236_().f_46443_) return;
        hitboxesSpawned = true;
        // Before spawning, hitbox entities within 8 blocks that belong to this drone or to no
        // drone are removed; those of other drones are kept.
        for (ShahedHitboxPart old : m_9236_().m_45976_(ShahedHitboxPart.class, this.m_20191_().m_82400_(8.0))) {
            AbstractShahedEntity oldParent = old.getParentDrone();
            if (oldParent != this && oldParent != null) continue;
            old.m_146870_();
        }
        hitboxParts.clear();
        // A subclass whose spawnCustomModelHitboxes returns true replaces both built-in layouts.
        if (spawnCustomModelHitboxes()) return;

        if (this instanceof Geranium4Entity || this instanceof Geranium2Entity) spawnGeranium4Hitboxes();
        else spawnPropellerDroneHitboxes();
    }

    /** Subclasses may spawn their own model-derived hitboxes and return true. */
    protected boolean spawnCustomModelHitboxes() { return false; }

    /**
     * Propeller-drone hitboxes in model pixels: warhead toward -Z, engine and propeller toward +Z,
     * wings along X.
     */
    private void spawnPropellerDroneHitboxes() {
        // Coordinates are model pixels, 16 per block: the warhead box of 8 × 8 × 16 pixels becomes
        // 0.5 × 0.5 × 1 block.
        addModelHitbox("hb_warhead", PartHit.WARHEAD, -4.0, -3.0, -24.0, 4.0, 5.0, -8.0);
        addWingRootHitboxes();
        addWingMeshHitboxes(true);
        addWingMeshHitboxes(false);
        addModelHitbox("hb_body", PartHit.BODY, -4.0, -3.0, -8.0, 4.0, 5.0, 22.0);
        addModelHitbox("hb_engine", PartHit.ENGINE, -8.0, -5.0, 22.0, 6.0, 7.0, 38.3);
        addModelHitbox("hb_propeller", PartHit.PROPELLER, -10.0, 0.0, 36, 10.0, 2.0, 39.0);
    }

    private void spawnGeranium4Hitboxes() {
        addModelHitbox("hb_warhead", PartHit.WARHEAD, -4.0, -3.0, -24.0, 4.0, 5.0, -8.0);
        addWingRootHitboxes();
        addWingMeshHitboxes(true);
        addWingMeshHitboxes(false);
        addModelHitbox("hb_body", PartHit.BODY, -4.0, -3.0, -8.0, 4.0, 5.0, 22.0);
        // No propeller box; the engine box covers the rear of the airframe.
        addModelHitbox("hb_engine", PartHit.ENGINE, -9.4, -6.0, 22.0, 9.4, 8.0, 44.0);
    }

    private void addWingRootHitboxes() {
        // Model pixel bounds:
        // left  X[4.0,  22.8] Y[ 0.0,  2.0] Z[ 9.0, 28.0]
        // right X[-22.8,-4.0] Y[ 0.0,  2.0] Z[ 9.0, 28.0]
        addModelHitbox("mesh_left_wing_root", PartHit.LEFT_WING, 4.0, 0.0, 9.0, 22.8, 2.0, 28.0);
        addModelHitbox("mesh_right_wing_root", PartHit.RIGHT_WING, -22.8, 0.0, 9.0, -4.0, 2.0, 28.0);
    }

    private void addWingMeshHitboxes(boolean leftWing) {
        PartHit part = leftWing ? PartHit.LEFT_WING : PartHit.RIGHT_WING;
        // A 15x2x30 px swept wing panel, clipped at the body and split into four segments,
        // plus one box enclosing the wing tip fins.
        double panelMinX = leftWing ? -2.6 : -12.4;
        // The panel is 15 pixels wide; the two sides mirror each other's pivot, sweep and clip in
        // x.
        double panelMaxX = panelMinX + 15.0;
        double pivotX = leftWing ? 6.4 : -6.4;
        double yaw = leftWing ? 40.0 : -40.0;
        double clipAt = leftWing ? 4.8 : -4.8;
        // Four segments of 7.5 pixels along z: segment 0 covers −12..−4.5 and segment 3 covers
        // 10.5..18. Each is swept ±40 degrees about y around its pivot, boxed axis-aligned and
        // clipped at x ±4.8 so it stays out of the body; a segment less than 0.1 pixel wide is
        // dropped.
        for (int segment = 0; segment < 4; segment++) {
            double z0 = -12.0 + (30.0 * segment / 4.0);
            double z1 = -12.0 + (30.0 * (segment + 1) / 4.0);
            double[] bounds = rotatedMeshBounds(panelMinX, 0, z0, panelMaxX, 2, z1,
                    pivotX, 0, -1.0, 0, yaw, 0);
            if (leftWing) bounds[0] = Math.max(bounds[0], clipAt);
            else bounds[1] = Math.min(bounds[1], clipAt);
            if (bounds[1] - bounds[0] > 0.1) {
                addModelHitbox(leftWing ? "mesh_left_wing_" + segment : "mesh_right_wing_" + segment,
                        part, bounds[0], bounds[2], bounds[4], bounds[1], bounds[3], bounds[5]);
            }
        }

        double sign = leftWing ? 1.0 : -1.0;
        double tipMinX = leftWing ? 22.0 : -24.0;
        double tipMaxX = leftWing ? 24.0 : -22.0;
        // With no rotation the tip box keeps the given bounds; the two flaps are rotated ±45
        // degrees about x around their pivots and merged into it.
        double[] tipBounds = rotatedMeshBounds(tipMinX, -5, 14, tipMaxX, 7, 28, 0, 0, 0, 0, 0, 0);

        double[] rightFlap = rotatedMeshBounds(tipMinX, 3.4, 11.1, tipMaxX, 8.4, 19.2,
                sign * 23.0, 1.4, 18.2, leftWing ? 45.0 : -45.0, 0, 0);
        mergeBounds(tipBounds, rightFlap);

        double[] leftFlap = rotatedMeshBounds(tipMinX, -2.9, 2.3, tipMaxX, 0.7, 10.9,
                sign * 23.0, -7.7, 9.9, leftWing ? -45.0 : 45.0, 0, 0);
        mergeBounds(tipBounds, leftFlap);

        addModelHitbox(leftWing ? "mesh_left_wing_tip" : "mesh_right_wing_tip", part,
                tipBounds[0], tipBounds[2], tipBounds[4], tipBounds[1], tipBounds[3], tipBounds[5]);
    }

    private static void mergeBounds(double[] into, double[] other) {
        // Arrays are laid out as minX, maxX, minY, maxY, minZ, maxZ, and the first array grows to
        // enclose the second.
        for (int axis = 0; axis < 3; axis++) {
            into[axis * 2] = Math.min(into[axis * 2], other[axis * 2]);
            into[axis * 2 + 1] = Math.max(into[axis * 2 + 1], other[axis * 2 + 1]);
        }
    }

    private void addRotatedModelHitbox(String name, PartHit part, double minX, double minY, double minZ,
                                       double maxX, double maxY, double maxZ, double pivotX, double pivotY,
                                       double pivotZ, double rotX, double rotY, double rotZ) {
        double[] bounds = rotatedMeshBounds(minX, minY, minZ, maxX, maxY, maxZ,
                pivotX, pivotY, pivotZ, rotX, rotY, rotZ);
        addModelHitbox(name, part, bounds[0], bounds[2], bounds[4], bounds[1], bounds[3], bounds[5]);
    }

    private static double[] rotatedMeshBounds(double minX, double minY, double minZ,
                                              double maxX, double maxY, double maxZ,
                                              double pivotX, double pivotY, double pivotZ,
                                              double rotX, double rotY, double rotZ) {
        // Starts from an inverted box so the first corner sets every bound.
        double[] bounds = new double[] {
                Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY,
                Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY,
                Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY
        };
        Vec3 pivot = new Vec3(pivotX, pivotY, pivotZ);
        // All eight corners are shifted to the pivot, rotated about x, then y, then z, shifted
        // back and enclosed in an axis-aligned box; changing the order of the three rotations
        // changes the result.
        for (int ix = 0; ix < 2; ix++) for (int iy = 0; iy < 2; iy++) for (int iz = 0; iz < 2; iz++) {
            Vec3 point = new Vec3(ix == 0 ? minX : maxX, iy == 0 ? minY : maxY, iz == 0 ? minZ : maxZ)
                    .m_82546_(pivot);
            point = rotateAroundAxis(point, new Vec3(1, 0, 0), Math.toRadians(rotX));
            point = rotateAroundAxis(point, new Vec3(0, 1, 0), Math.toRadians(rotY));
            point = rotateAroundAxis(point, new Vec3(0, 0, 1), Math.toRadians(rotZ)).m_82549_(pivot);
            bounds[0] = Math.min(bounds[0], point.f_82479_);
            bounds[1] = Math.max(bounds[1], point.f_82479_);
            bounds[2] = Math.min(bounds[2], point.f_82480_);
            bounds[3] = Math.max(bounds[3], point.f_82480_);
            bounds[4] = Math.min(bounds[4], point.f_82481_);
            bounds[5] = Math.max(bounds[5], point.f_82481_);
        }
        return bounds;
    }

    private void addModelHitbox(String name, PartHit part, double minX, double minY, double minZ,
                                double maxX, double maxY, double maxZ) {
        // Example: the warhead at x −4..4, y −3..5, z −24..−8 becomes a 0.5 × 0.5 × 1 block box
        // centred 0.0625 up and 1 block toward −Z.
        double pixelsToBlocks = 1.0 / 16.0;
        double width = (maxX - minX) * pixelsToBlocks;
        double height = (maxY - minY) * pixelsToBlocks;
        double depth = (maxZ - minZ) * pixelsToBlocks;
        // The model's X axis is mirrored relative to the entity's local X axis.
        Vec3 center = new Vec3(
                -(minX + maxX) * 0.5 * pixelsToBlocks,
                (minY + maxY) * 0.5 * pixelsToBlocks,
                (minZ + maxZ) * 0.5 * pixelsToBlocks);
        // addHitbox takes width, depth and height in that order, unlike the width, height, depth
        // order computed above.
        addHitbox(name, part, (float) width, (float) depth, (float) height, center);
    }

    // Spawns one hitbox entity attached to this drone
    protected void addHitbox(String name, PartHit part, float width, float depth, float height, Vec3 offset) {
        // Each box is spawned into the level and recorded, so m_8119_ can move it and explode or
        // becomeWreck can remove it.
        ShahedHitboxPart box = new ShahedHitboxPart(ModEntities.SHAHED_HITBOX.get(), m_9236_());
        box.setup(this, name, part, width, depth, height, offset);
        m_9236_().m_7967_(box);
        hitboxParts.add(box);
    }

    public boolean hurtPart(PartHit part, DamageSource source, float amount) {
        if (m_9236_().f_46443_ || getDroneState() == DroneState.DESTROYED) return false;
        // The first hit on a wing removes it, throws a detached part and, in flight, starts a
        // crash; later hits on a missing wing reach the final false. A grounded drone that loses a
        // wing stays grounded.
        switch (part) {
            case LEFT_WING -> { if (hasLeftWing()) { setLeftWing(false); spawnDetachedPart(ShahedPartEntity.PartType.LEFT_WING); if (getDroneState() == DroneState.FLYING) { preserveInertiaOnDamage(); setDroneState(DroneState.CRASHING); } return true; } }
            case RIGHT_WING -> { if (hasRightWing()) { setRightWing(false); spawnDetachedPart(ShahedPartEntity.PartType.RIGHT_WING); if (getDroneState() == DroneState.FLYING) { preserveInertiaOnDamage(); setDroneState(DroneState.CRASHING); } return true; } }
            case ENGINE -> {
                // Engine and propeller hits share one outcome: the engine stops and the throttle
                // drops, so tickFlying switches to its engine-off glide. The arrow switch has no
                // fall-through, so a propeller hit on a dead engine returns false below instead of
                // reaching WARHEAD.
                if (hasEngine()) { setEngine(false); setThrottle(0f); return true; }
                return false;
            }
            case PROPELLER -> {
                if (hasEngine()) { setEngine(false); setThrottle(0f); return true; }
            }
            // A warhead hit detonates at once and names the damage source in the log.
            case WARHEAD -> { explode("warhead_hit source=" + source.m_19385_()); return true; }
            case BODY -> { return true; } // body hits are absorbed
        }
        return false;
    }

    /** Activates the rail booster for the given number of ticks (server only). */
    public void activateRailBoost(int ticks) {
        // Negative counts become 0; clients ignore the call and receive the value through synched
        // data.
        if (!m_9236_().f_46443_) this.f_19804_.m_135381_(DATA_RAIL_BOOST_TICKS, Math.max(0, ticks));
    }

    public int getRailBoostTicks() { return this.f_19804_.m_135370_(DATA_RAIL_BOOST_TICKS); }

    /** Client-side status update received from the server. */
    public void applyRemoteStatus(float fuel, float throttle, boolean left, boolean right,
                                  boolean engine, int boost) {
        // Runs only on the client; fuel and throttle still pass through their clamping setters.
        if (!m_9236_().f_46443_) return;
        setFuel(fuel);
        setThrottle(throttle);
        setLeftWing(left);
        setRightWing(right);
        setEngine(engine);
        this.f_19804_.m_135381_(DATA_RAIL_BOOST_TICKS, Math.max(0, boost));
    }

    public boolean isRailLocked() { return this.f_19804_.m_135370_(DATA_RAIL_LOCKED); }

    /** Locks the drone onto a launch rail: no physics, no gravity, no motion. */
    public void setRailLocked(boolean locked) {
        // Both flags follow the lock: unlocking clears f_19794_ and turns gravity back on, and
        // locking also zeroes velocity.
        this.f_19804_.m_135381_(DATA_RAIL_LOCKED, locked);
        this.f_19794_ = locked;
        this.m_20242_(locked);
        if (locked) this.m_20256_(Vec3.f_82478_);
    }

    /** Launches a grounded drone that has fuel, an engine and both wings. */
    public boolean tryLaunch(@Nullable Player player) {
        // Launch needs a drone that is not carried, is in GROUND or ARMED, has more than 5 fuel,
        // an engine and both wings; otherwise nothing changes and the call returns false.
        if (isPlayerDragged()) return false;
        if (getDroneState() != DroneState.GROUND && getDroneState() != DroneState.ARMED) return false;
        if (getFuel() <= 5f || !hasEngine() || !hasLeftWing() || !hasRightWing()) return false;

        setDroneState(DroneState.FLYING);
        // With a mission the throttle matches its strike speed; without one it starts at 0 and
        // waits for applyControlInput.
        setThrottle(autopilot && apHasTarget ? (float) (getStrikeSpeed() / Math.max(1.0, getMaxStrikeSpeed())) : 0.0f);
        currentSpeed = 0f;
        launchGraceTicks = 40; // no impact checks during the first 40 ticks
        // Start with a slight nose-up attitude along the current heading.
        desiredYaw = m_146908_();
        // A pitch of −8 is 8 degrees nose up. The drone leaves with 0.08 upward and about 0.079
        // along the heading, since cos 8° ≈ 0.99, and is lifted 0.25 blocks clear of the surface.
        desiredPitch = -8f;
        hasDesiredAttitude = true;
        m_146926_(-8f);
        Vec3 look = m_20154_();
        m_20334_(look.f_82479_ * 0.08, 0.08, look.f_82481_ * 0.08);
        // Lift slightly off the ground.
        m_6034_(m_20185_(), m_20186_() + 0.25, m_20189_());
        this.f_19812_ = true;
        // Does nothing when onAddedToWorld already spawned the hitboxes, and rebuilds them after
        // becomeWreck cleared the guard.
        spawnHitboxes();
        return true;
    }

    /**
     * getMaxSpeed is in currentSpeed units and feeds the throttle target, every speed cap and
     * getMaxStrikeSpeed.
     */
    protected abstract float getMaxSpeed();
    public float getMaxSpeedPublic() { return getMaxSpeed(); }
    /** True for jet-powered variants. */
    public boolean isJetPowered() { return false; }
    protected abstract float getMaxFuel();
    public float getMaxFuelPublic() { return getMaxFuel(); }
    /** Drone's current forward speed in blocks/tick. Synced to clients for HUDs. */
    public float getCurrentSpeed() { return m_9236_().f_46443_ ? this.f_19804_.m_135370_(DATA_FLIGHT_SPEED) : currentSpeed; }
    /**
     * Fuel used per tick at full throttle.
     */
    protected abstract float getFuelConsumption();
    protected abstract float getYawSensitivity();
    protected abstract float getPitchSensitivity();
    protected abstract float getExplosionPower();

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        setDroneState(DroneState.values()[tag.m_128451_("DroneState")]);
        setRailLocked(tag.m_128471_("RailLocked"));
        setFuel(tag.m_128457_("Fuel"));
        setLeftWing(tag.m_128471_("LeftWing"));
        setRightWing(tag.m_128471_("RightWing"));
        setEngine(tag.m_128471_("Engine"));
        setThrottle(tag.m_128457_("Throttle"));
        currentSpeed = tag.m_128457_("CurrentSpeed");
        setCrashRollAngle(tag.m_128457_("CrashRoll"));
        crashRollRate = tag.m_128457_("CrashRollRate");
        crashPitchRate = tag.m_128457_("CrashPitchRate");
        crashYawRate = tag.m_128457_("CrashYawRate");
        crashTicks = tag.m_128451_("CrashTicks");
        apHasTarget = tag.m_128471_("StrikeHasTarget");
        // Autopilot is restored only together with a target, and the terminal dive only when both
        // dive angles were stored.
        autopilot = tag.m_128471_("StrikeAutopilot") && apHasTarget;
        apTerminalApproach = tag.m_128471_("StrikeTerminalApproach")
                && autopilot && tag.m_128441_("StrikeDiveHeading") && tag.m_128441_("StrikeDivePitch");
        apDiveHeading = tag.m_128457_("StrikeDiveHeading");
        apDivePitch = tag.m_128457_("StrikeDivePitch");
        if (tag.m_128441_("StrikeTargetX")) apTargetX = tag.m_128459_("StrikeTargetX");
        if (tag.m_128441_("StrikeTargetY")) apTargetY = tag.m_128459_("StrikeTargetY");
        if (tag.m_128441_("StrikeTargetZ")) apTargetZ = tag.m_128459_("StrikeTargetZ");
        // Saves without a stored center fall back to the target point.
        apCenterX = tag.m_128441_("StrikeCenterX") ? tag.m_128459_("StrikeCenterX") : apTargetX;
        apCenterY = tag.m_128441_("StrikeCenterY") ? tag.m_128459_("StrikeCenterY") : apTargetY;
        apCenterZ = tag.m_128441_("StrikeCenterZ") ? tag.m_128459_("StrikeCenterZ") : apTargetZ;
        // Scatter, altitude and speed are clamped as in setStrikeTarget; a missing speed becomes
        // NaN, meaning no mission speed.
        apScatterRadius = tag.m_128441_("StrikeScatterRadius")
                ? Mth.m_14008_(tag.m_128459_("StrikeScatterRadius"), 0.0, 256.0) : 50.0;
        apCruiseAltitude = tag.m_128441_("StrikeCruiseAltitude")
                ? Mth.m_14008_(tag.m_128459_("StrikeCruiseAltitude"), m_9236_().m_141937_() + 8.0, m_9236_().m_151558_() - 8.0)
                : 100.0;
        apCruiseSpeed = tag.m_128441_("StrikeCruiseSpeed")
                ? Mth.m_14008_(tag.m_128459_("StrikeCruiseSpeed"), getMinStrikeSpeed(), getMaxStrikeSpeed())
                : Double.NaN;
        terrainFollowingEnabled = this instanceof LutikEntity && tag.m_128471_("TerrainFollowing");
        strikePresets.clear();
        // At most 12 presets load. Blank names and names over 32 characters are skipped, a missing
        // radius becomes 50 and a missing speed the default. Loaded speeds are not checked against
        // the strike-speed range the way saveStrikePreset checks them.
        if (tag.m_128425_("StrikePresets", 9)) {
            ListTag presets = tag.m_128437_("StrikePresets", 10);
            for (int i = 0; i < presets.size() && strikePresets.size() < MAX_STRIKE_PRESETS; i++) {
                CompoundTag saved = presets.m_128728_(i);
                String name = saved.m_128461_("Name").trim();
                if (!name.isEmpty() && name.length() <= 32) {
                    strikePresets.add(new StrikePreset(name, saved.m_128459_("X"), saved.m_128459_("Y"),
                            saved.m_128459_("Z"), saved.m_128459_("Altitude"),
                            saved.m_128471_("TerrainFollowing"),
                            saved.m_128441_("ScatterRadius") ? Mth.m_14008_(saved.m_128459_("ScatterRadius"), 0.0, 256.0) : 50.0,
                            saved.m_128441_("CruiseSpeed") ? saved.m_128459_("CruiseSpeed") : getDefaultStrikeSpeed()));
                }
            }
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        // Target and center are written only while a mission is active, and the cruise speed only
        // when it is finite, which matches the loader's presence checks.
        super.m_7380_(tag);
        tag.m_128405_("DroneState", getDroneState().ordinal());
        tag.m_128379_("RailLocked", isRailLocked());
        tag.m_128350_("Fuel", getFuel());
        tag.m_128379_("LeftWing", hasLeftWing());
        tag.m_128379_("RightWing", hasRightWing());
        tag.m_128379_("Engine", hasEngine());
        tag.m_128350_("Throttle", getThrottle());
        tag.m_128350_("CurrentSpeed", currentSpeed);
        tag.m_128350_("CrashRoll", getCrashRollAngle());
        tag.m_128350_("CrashRollRate", crashRollRate);
        tag.m_128350_("CrashPitchRate", crashPitchRate);
        tag.m_128350_("CrashYawRate", crashYawRate);
        tag.m_128405_("CrashTicks", crashTicks);
        tag.m_128379_("StrikeHasTarget", apHasTarget);
        tag.m_128379_("StrikeAutopilot", autopilot);
        tag.m_128379_("StrikeTerminalApproach", apTerminalApproach);
        tag.m_128350_("StrikeDiveHeading", apDiveHeading);
        tag.m_128350_("StrikeDivePitch", apDivePitch);
        if (apHasTarget) {
            tag.m_128347_("StrikeTargetX", apTargetX);
            tag.m_128347_("StrikeTargetY", apTargetY);
            tag.m_128347_("StrikeTargetZ", apTargetZ);
            tag.m_128347_("StrikeCenterX", apCenterX);
            tag.m_128347_("StrikeCenterY", apCenterY);
            tag.m_128347_("StrikeCenterZ", apCenterZ);
        }
        tag.m_128347_("StrikeScatterRadius", apScatterRadius);
        tag.m_128347_("StrikeCruiseAltitude", apCruiseAltitude);
        if (Double.isFinite(apCruiseSpeed)) tag.m_128347_("StrikeCruiseSpeed", apCruiseSpeed);
        tag.m_128379_("TerrainFollowing", terrainFollowingEnabled);
        ListTag presets = new ListTag();
        for (StrikePreset preset : strikePresets) {
            CompoundTag saved = new CompoundTag();
            saved.m_128359_("Name", preset.name());
            saved.m_128347_("X", preset.x());
            saved.m_128347_("Y", preset.y());
            saved.m_128347_("Z", preset.z());
            saved.m_128347_("Altitude", preset.cruiseAltitude());
            saved.m_128379_("TerrainFollowing", preset.terrainFollowing());
            saved.m_128347_("ScatterRadius", preset.scatterRadius());
            saved.m_128347_("CruiseSpeed", preset.cruiseSpeed());
            presets.add(saved);
        }
        tag.m_128365_("StrikePresets", presets);
    }

    /**
     * Movement is done by the ground, flight and crash ticks; the vehicle's own travel step
     * does nothing.
     */
    public void travel() {
        // intentionally empty
    }

    private void tickForceChunks() {
        // Runs only on a server level. Tickets are held in ARMED, FLYING and CRASHING; in any
        // other state every held ticket is released.
        if (m_9236_().f_46443_) return;
        if (!(m_9236_() instanceof ServerLevel sl)) return;
        DroneState st = getDroneState();
        if (st != DroneState.FLYING && st != DroneState.CRASHING && st != DroneState.ARMED) {
            releaseForcedChunks(sl);
            return;
        }
        ChunkPos now = m_146902_();
        // focus is called every tick, but the full ticket set is rebuilt only when the refresh
        // counter runs out or the drone has entered another chunk.
        AsyncDroneChunkTickets.focus(sl, this.m_20148_(), true, now);
        if (--chunkTicketRefreshTicks > 0 && lastForcedChunk != null && lastForcedChunk.equals(now)) return;
        // Geran4Entity rebuilds every 2 ticks and other drones every 10.
        chunkTicketRefreshTicks = this instanceof Geran4Entity ? 2 : 10;

        // The 3x3 chunks around the drone plus a line of chunks along its heading.
        Set<ChunkPos> desiredChunks = new HashSet<>();
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++)
            desiredChunks.add(new ChunkPos(now.f_45578_ + dx, now.f_45579_ + dz));

        // The direction comes from the velocity, or from the nose when the drone is still; a
        // purely vertical direction adds no look-ahead chunks.
        Vec3 heading = m_20184_();
        if (heading.m_82556_() < 1.0E-6) heading = m_20154_();
        double horizontalLength = Math.sqrt(heading.f_82479_ * heading.f_82479_ + heading.f_82481_ * heading.f_82481_);
        if (horizontalLength > 1.0E-6) {
            // Look 48 to 256 blocks ahead depending on speed; Geran-4 also loads side neighbours.
            double aheadDistance = Math.max(48.0, Math.min(256.0, horizontalLength * 8.0));
            for (double distance = 16.0; distance <= aheadDistance + 16.0; distance += 16.0) {
                int cx = Mth.m_14107_(m_20185_() + heading.f_82479_ / horizontalLength * distance) >> 4;
                int cz = Mth.m_14107_(m_20189_() + heading.f_82481_ / horizontalLength * distance) >> 4;
                desiredChunks.add(new ChunkPos(cx, cz));
                if (this instanceof Geran4Entity) {
                    for (int offset = -1; offset <= 1; offset++) {
                        desiredChunks.add(new ChunkPos(cx + offset, cz));
                        desiredChunks.add(new ChunkPos(cx, cz + offset));
                    }
                }
            }
        }

        // Only chunks newly added to forcedChunks are requested and only chunks no longer wanted
        // are released, so each chunk is requested once while it stays in the set.
        for (ChunkPos pos : desiredChunks) if (forcedChunks.add(pos))
            AsyncDroneChunkTickets.request(sl, this.m_20148_(), true, pos);
        var it = forcedChunks.iterator();
        while (it.hasNext()) {
            ChunkPos pos = it.next();
            if (!desiredChunks.contains(pos)) {
                AsyncDroneChunkTickets.release(sl, this.m_20148_(), true, pos);
                it.remove();
            }
        }
        lastForcedChunk = now;
    }

    private void releaseForcedChunks(ServerLevel sl) {
        // Releases every held ticket and resets the refresh state, so the next ARMED, FLYING or
        // CRASHING tick rebuilds at once.
        for (ChunkPos pos : forcedChunks)
            AsyncDroneChunkTickets.release(sl, this.m_20148_(), true, pos);
        forcedChunks.clear();
        lastForcedChunk = null;
        chunkTicketRefreshTicks = 0;
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // Release every forced chunk this drone held — otherwise it stays loaded forever.
        if (!m_9236_().f_46443_ && m_9236_() instanceof ServerLevel sl)
            releaseForcedChunks(sl);
        super.m_142687_(reason);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Loops the propeller animation while flying with an engine and either throttle above 0.02
        // or currentSpeed above 0.05, and the idle loop otherwise.
        controllers.add(new AnimationController<>(this, "propeller_controller", 0, (state) -> {
            DroneState s = getDroneState();
            if (s == DroneState.FLYING && hasEngine() && (getThrottle() > 0.02f || currentSpeed > 0.05f)) {
                return state.setAndContinue(RawAnimation.begin().thenLoop("animation.shaded.propeller"));
            }
            return state.setAndContinue(RawAnimation.begin().thenLoop("animation.shaded.idle"));
        }));
    }

    protected abstract String getAnimationPrefix();

    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return geoCache; }

    // Pickable and collidable until destroyed
    @Override
    public boolean m_6087_() { return !m_213877_() && getDroneState() != DroneState.DESTROYED; }
    /**
     * Returns the same answer as m_6087_.
     */
    public boolean m_5829_() { return m_6087_(); }
    @Override
    public boolean m_7337_(Entity entity) {
        // Returns false for this drone's own hitbox entities and defers to the superclass for
        // every other entity.
        if (entity instanceof ShahedHitboxPart part && part.getParentDrone() == this) return false;
        return super.m_7337_(entity);
    }
    /**
     * True only for a GROUND or ARMED drone, which m_7334_ and m_6123_ both require.
     */
    public boolean m_6094_() { return getDroneState() == DroneState.GROUND || getDroneState() == DroneState.ARMED; }

    // Only a grounded drone can be pushed; it is shoved away from the pushing entity,
    // harder by players and less for a heavier drone.
    public void m_7334_(Entity entity) {
        // Example: a player pushing a drone of mass 12 adds 0.12 / 1.5 = 0.08 per call away from
        // the player, plus 0.02 upward; other entities use 0.05 instead. Pushers within 0.01
        // horizontally are ignored, which avoids dividing by zero.
        if (!m_6094_()) return;
        // Other drones and hitbox parts don't push
        if (entity instanceof AbstractShahedEntity) return;
        if (entity instanceof ShahedHitboxPart) return;
        double dx = this.m_20185_() - entity.m_20185_();
        double dz = this.m_20189_() - entity.m_20189_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist < 0.01) return;
        dx /= dist; dz /= dist;
        double force = (entity instanceof Player ? 0.12 : 0.05) / (this.getMass() / 8.0);
        this.m_20256_(this.m_20184_().m_82520_(dx * force, 0.02, dz * force));
        this.f_19812_ = true;
    }

    // A player touching a grounded drone transfers part of their movement to it.
    public void m_6123_(Player player) {
        // Ignored while the drone is carried, while it is not grounded, and on the client.
        if (isPlayerDragged()) return;
        if (!m_6094_() || this.m_9236_().f_46443_) return;
        
        Vec3 pm = player.m_20184_(); // Player movement this tick
        // With mass 12 the factor is 8/12 ≈ 0.67.
        double massFactor = 8.0 / getMass(); // Shahed Mass = 12
        
        // If player doesn't have significant movement (just walked into us),
        // use their look direction for a push itself.
        double spd = pm.m_165924_();
        // A player whose speed reads below 0.02 pushes along their look at 0.06 × 0.67 = 0.04. A
        // moving player hands over 0.35 × 0.67 ≈ 23 % of their horizontal velocity, with 0.02
        // upward in both cases.
        if (spd < 0.02) {
            Vec3 look = player.m_20154_();
            this.m_20256_(this.m_20184_().m_82520_(look.f_82479_ * 0.06 * massFactor, 0.02, look.f_82481_ * 0.06 * massFactor));
        } else {
            // Transfer player's momentum (scaled down) to the drone
            this.m_20256_(this.m_20184_().m_82520_(pm.f_82479_ * 0.35 * massFactor, 0.02, pm.f_82481_ * 0.35 * massFactor));
        }
        this.f_19812_ = true;
    }

    // Fixed low eye height for every pose.
    public float m_20236_(Pose p) { return 0.35f; }

    /** Right-click with a Fuel Canister pours fuel into the drone (server-side). */
    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        // Only a fuel canister is handled. The server refuels the drone and sends a status
        // message, and the stack loses one item once FuelCanisterItem reports the canister empty;
        // other items pass.
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_41720_() instanceof FuelCanisterItem) {
            if (!m_9236_().f_46443_) {
                float added = FuelCanisterItem.refuelDrone(stack, this);
                // Additions of 0.1 or less count as nothing poured and get the second message
                // instead.
                if (added > 0.1f) {
                    if (FuelCanisterItem.isEmpty(stack)) stack.m_41774_(1);
                    player.m_5661_(Component.m_237113_(String.format("\u00a7aЗаправлено +%.0f (сейчас %.0f / %.0f)", added, getFuel(), getMaxFuel())), true);
                } else {
                    player.m_5661_(Component.m_237113_("\u00a7eБак полный или канистра пуста"), true);
                }
            }
            return InteractionResult.m_19078_(m_9236_().f_46443_);
        }
        return InteractionResult.PASS;
    }

    /**
     * Each constant has its own branch in hurtPart, and each hitbox entity carries one of them so
     * m_6469_ can map a projectile to a part.
     */
    public enum PartHit { LEFT_WING, RIGHT_WING, ENGINE, BODY, WARHEAD, PROPELLER }
}

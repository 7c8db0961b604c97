/*
 * Keeps an invisible living entity fixed to one box of a drone model so it can be hit and pass
 * those hits on to the drone. setup stores the parent, the part kind, the box size and the
 * model-space offset, and writes them into synced data so both sides read the same values. Each
 * tick finds the parent (cached or by synced id) and removes the part on the server once the
 * parent is gone or destroyed. Otherwise it parks the part of a missing wing far below, or snaps
 * the position and box to the parent's pose. Damage goes to the parent's hurtPart.
 */
package com.yourname.shahedwarfare.entity;

import java.util.Collections;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Invisible proxy entity for one drone model box.
 *
 * The part stores the parent entity id and the model-space offset, then it snaps to the
 * parent's current position/rotation every tick. Damage taken is forwarded to the parent.
 */
public class ShahedHitboxPart extends LivingEntity {
    /**
     * The getters read these synced values, not the plain fields below, so a client copy that
     * never ran setup still builds the same box.
     */
    private static final EntityDataAccessor<Integer> DATA_PART = SynchedEntityData.m_135353_(ShahedHitboxPart.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_PARENT = SynchedEntityData.m_135353_(ShahedHitboxPart.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> DATA_BOX_WIDTH = SynchedEntityData.m_135353_(ShahedHitboxPart.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_BOX_DEPTH = SynchedEntityData.m_135353_(ShahedHitboxPart.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_BOX_HEIGHT = SynchedEntityData.m_135353_(ShahedHitboxPart.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_LOCAL_X = SynchedEntityData.m_135353_(ShahedHitboxPart.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_LOCAL_Y = SynchedEntityData.m_135353_(ShahedHitboxPart.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_LOCAL_Z = SynchedEntityData.m_135353_(ShahedHitboxPart.class, EntityDataSerializers.f_135029_);

    private AbstractShahedEntity parent;
    private String modelBoxName = "";
    private float boxWidth = 1.0f;
    private float boxDepth = 1.0f;
    private float boxHeight = 0.5f;
    private Vec3 localOffset = Vec3.f_82478_;

    /**
     * Inputs of the last snap, compared by snapToParent to skip work; the vectors start null and
     * Vec3.equals(null) is false, so the first snap always runs.
     */
    private Vec3 cachedParentPosition;
    private Vec3 cachedLocal;
    private Vec3 cachedBoxPosition;
    private float cachedYaw, cachedPitch, cachedRoll, cachedWidth, cachedDepth, cachedHeight;

    public ShahedHitboxPart(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
        this.m_6842_(true);
        this.m_20331_(false);
    }

    /**
     * Expects a non-null parent and part; the synced values are written before snapToParent
     * because it reads size and offset back through the getters.
     */
    public void setup(AbstractShahedEntity parent, String modelBoxName, AbstractShahedEntity.PartHit part, float width, float depth, float height, Vec3 localOffset) {
        this.parent = parent;
        this.modelBoxName = modelBoxName;
        this.localOffset = localOffset;
        this.boxWidth = width;
        this.boxDepth = depth;
        this.boxHeight = height;
        this.f_19804_.m_135381_(DATA_PART, part.ordinal());
        this.f_19804_.m_135381_(DATA_PARENT, parent.m_19879_());
        this.f_19804_.m_135381_(DATA_BOX_WIDTH, width);
        this.f_19804_.m_135381_(DATA_BOX_DEPTH, depth);
        this.f_19804_.m_135381_(DATA_BOX_HEIGHT, height);
        this.f_19804_.m_135381_(DATA_LOCAL_X, (float)localOffset.f_82479_);
        this.f_19804_.m_135381_(DATA_LOCAL_Y, (float)localOffset.f_82480_);
        this.f_19804_.m_135381_(DATA_LOCAL_Z, (float)localOffset.f_82481_);
        this.m_6210_();
        this.m_21153_(20.0F);
        snapToParent();
    }

    public AbstractShahedEntity.PartHit getPart() {
        int id = this.f_19804_.m_135370_(DATA_PART);
        AbstractShahedEntity.PartHit[] values = AbstractShahedEntity.PartHit.values();
        // The ordinal is clamped into range: with five values an id of 7 gives index 4 and a
        // negative id gives 0.
        return values[Math.max(0, Math.min(id, values.length - 1))];
    }

    public String getModelBoxName() { return modelBoxName; }

    public AbstractShahedEntity getParentDrone() {
        // The cached parent is reused until it is removed, then it is looked up again by the
        // synced id (-1 until setup).
        if (parent != null && !parent.m_213877_()) return parent;
        Entity e = this.m_9236_().m_6815_(this.f_19804_.m_135370_(DATA_PARENT));
        if (e instanceof AbstractShahedEntity drone) {
            parent = drone;
            return drone;
        }
        return null;
    }

    @Override
    public void m_8119_() {
        this.m_20095_();
        this.f_19803_ = false;
        AbstractShahedEntity p = getParentDrone();
        // Without a live, undestroyed parent the part is removed on the server; on the client it
        // just stops.
        if (p == null || p.m_213877_() || p.getDroneState() == AbstractShahedEntity.DroneState.DESTROYED) {
            if (!this.m_9236_().f_46443_) this.m_146870_();
            return;
        }
        AbstractShahedEntity.PartHit part = getPart();
        // A part whose wing is gone is parked at y -64 under the parent, away from where hits
        // land, and is not snapped again while the wing stays missing.
        if ((part == AbstractShahedEntity.PartHit.LEFT_WING && !p.hasLeftWing()) ||
            (part == AbstractShahedEntity.PartHit.RIGHT_WING && !p.hasRightWing())) {
            this.m_6034_(p.m_20185_(), -64.0D, p.m_20189_());
            return;
        }
        snapToParent();
    }

    private void snapToParent() {
        AbstractShahedEntity p = getParentDrone();
        if (p == null) return;
        Vec3 local = getLocalOffset();
        float w = getBoxWidth(), d = getBoxDepth(), h = getBoxHeight();
        // Roll only enters the cache key here, so a change in bank or crash roll forces a fresh
        // snap even if position and yaw are unchanged.
        float roll = p.getDroneState() == AbstractShahedEntity.DroneState.CRASHING ? p.getCrashRollAngle() : p.getBank();
        // Skip the update when nothing relevant changed since the last snap.
        if (p.m_20182_().equals(cachedParentPosition) && local.equals(cachedLocal) && this.m_20182_().equals(cachedBoxPosition)
                && cachedYaw == p.m_146908_() && cachedPitch == p.m_146909_() && cachedRoll == roll
                && cachedWidth == w && cachedDepth == d && cachedHeight == h) return;
        // Because the part's own position is part of the cache key, a part that was moved away,
        // such as a parked wing whose wing is back, snaps again even if the parent has not moved.
        Vec3 world = PartHitboxHelper.hitboxLocalToWorld(p, local);
        // The entity position is the bottom of the box, so the box center lands on the local offset.
        double pickBottomY = world.f_82480_ - h * 0.5;
        this.m_6034_(world.f_82479_, pickBottomY, world.f_82481_);
        // The box comes from the helper's world transform of the local box, so it can differ from
        // the centered box that m_142242_ builds from the size alone.
        this.m_20011_(PartHitboxHelper.localBoxToWorld(p, local, w, h, d));
        this.m_146922_(p.m_146908_());
        this.m_146926_(0.0F);
        this.m_20256_(Vec3.f_82478_);
        this.f_19854_ = this.m_20185_();
        this.f_19855_ = this.m_20186_();
        this.f_19856_ = this.m_20189_();
        cachedParentPosition = p.m_20182_();
        cachedLocal = local;
        cachedBoxPosition = this.m_20182_();
        cachedYaw = p.m_146908_(); cachedPitch = p.m_146909_(); cachedRoll = roll;
        cachedWidth = w; cachedDepth = d; cachedHeight = h;
    }

    /**
     * Same as the tick for a live parent, but never removes the part and does not check for
     * DESTROYED.
     */
    void syncToParent() {
        AbstractShahedEntity p = getParentDrone();
        if (p == null || p.m_213877_()) return;
        AbstractShahedEntity.PartHit part = getPart();
        if ((part == AbstractShahedEntity.PartHit.LEFT_WING && !p.hasLeftWing()) ||
            (part == AbstractShahedEntity.PartHit.RIGHT_WING && !p.hasRightWing())) {
            this.m_6034_(p.m_20185_(), -64.0D, p.m_20189_());
            return;
        }
        snapToParent();
    }

    /**
     * Returns an empty array without a parent; otherwise the eight corners of the model box, with
     * x in the outer loop and z in the inner loop.
     */
    public Vec3[] getModelBoxWorldCorners() {
        AbstractShahedEntity p = getParentDrone();
        if (p == null) return new Vec3[0];
        // Half extents: a width of 2.0 gives hx 1.0, so the x offsets are -1.0 and +1.0 around the
        // local center.
        Vec3 c = getLocalOffset(); double hx = getBoxWidth() * 0.5, hy = getBoxHeight() * 0.5, hz = getBoxDepth() * 0.5;
        Vec3[] out = new Vec3[8]; int i = 0;
        // Index order is x, y, z as bits 4, 2, 1: index 0 is (-,-,-), 5 is (+,-,+), 7 is (+,+,+).
        for (int x = -1; x <= 1; x += 2) for (int y = -1; y <= 1; y += 2) for (int z = -1; z <= 1; z += 2)
            out[i++] = PartHitboxHelper.hitboxLocalToWorld(p, c.m_82520_(x * hx, y * hy, z * hz));
        return out;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Damage is only forwarded on the server, and never without a parent.
        if (this.m_9236_().f_46443_) return false;
        AbstractShahedEntity p = getParentDrone();
        if (p == null) return false;
        // The result is whatever the parent's hurtPart returns; the part never applies damage to
        // itself.
        boolean accepted = p.hurtPart(getPart(), source, amount);
        // Keep the marker alive so the next hit can reach the parent drone.
        this.m_21153_(20.0F);
        return accepted;
    }

    @Override public boolean m_6087_() { return true; }
    @Override public boolean m_6097_() { return true; }
    @Override public boolean m_5829_() { return true; }
    @Override public boolean m_142391_() { return false; }
    @Override public boolean m_6094_() { return false; }
    @Override protected void m_6138_() {}
    @Override public void m_7334_(Entity entity) {}
    @Override protected void m_7324_(Entity entity) {}

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // Uses the larger of width and depth: width 2.0 and depth 0.6 give a 2.0-wide footprint
        // with the box height.
        return EntityDimensions.m_20395_(Math.max(getBoxWidth(), getBoxDepth()), getBoxHeight());
    }

    @Override
    protected AABB m_142242_() {
        float w = getBoxWidth(), d = getBoxDepth(), h = getBoxHeight();
        // Centered on x and z with the bottom at y: width 2, depth 1, height 0.5 at (0, 10, 0)
        // give (-1, 10, -0.5) to (1, 10.5, 0.5).
        return new AABB(m_20185_() - w * 0.5, m_20186_(), m_20189_() - d * 0.5,
                m_20185_() + w * 0.5, m_20186_() + h, m_20189_() + d * 0.5);
    }

    private float getBoxWidth() { return this.f_19804_.m_135370_(DATA_BOX_WIDTH); }
    private float getBoxDepth() { return this.f_19804_.m_135370_(DATA_BOX_DEPTH); }
    private float getBoxHeight() { return this.f_19804_.m_135370_(DATA_BOX_HEIGHT); }
    private Vec3 getLocalOffset() {
        return new Vec3(this.f_19804_.m_135370_(DATA_LOCAL_X), this.f_19804_.m_135370_(DATA_LOCAL_Y), this.f_19804_.m_135370_(DATA_LOCAL_Z));
    }

    @Override public Iterable<ItemStack> m_6168_() { return Collections.emptyList(); }
    @Override public ItemStack m_6844_(EquipmentSlot slot) { return ItemStack.f_41583_; }
    @Override public void m_8061_(EquipmentSlot slot, ItemStack stack) {}
    @Override public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_PART, 0);
        // A parent id of -1 marks a part that setup has not yet linked; the size defaults match
        // the field defaults above.
        this.f_19804_.m_135372_(DATA_PARENT, -1);
        this.f_19804_.m_135372_(DATA_BOX_WIDTH, 1.0f);
        this.f_19804_.m_135372_(DATA_BOX_DEPTH, 1.0f);
        this.f_19804_.m_135372_(DATA_BOX_HEIGHT, 0.5f);
        this.f_19804_.m_135372_(DATA_LOCAL_X, 0.0f);
        this.f_19804_.m_135372_(DATA_LOCAL_Y, 0.0f);
        this.f_19804_.m_135372_(DATA_LOCAL_Z, 0.0f);
    }

    /**
     * Only the superclass's data is read and written, so the part kind, parent id, box size and
     * offset are not written by these methods.
     */
    @Override public void m_7378_(CompoundTag tag) { super.m_7378_(tag); }
    @Override public void m_7380_(CompoundTag tag) { super.m_7380_(tag); }
}

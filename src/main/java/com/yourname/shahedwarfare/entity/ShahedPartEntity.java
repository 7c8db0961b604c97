/*
 * Entity for a part knocked off a drone. Its part type is a synced ordinal: it is defined in
 * m_8097_, written by setPartType and read back with clamping. m_8119_ removes the part on the
 * server once its lifetime is up and otherwise applies item-like gravity, drag and ground friction
 * each tick. m_7378_ and m_7380_ load and save the type by enum name, so saved data does not
 * depend on ordinal order.
 */
package com.yourname.shahedwarfare.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/**
 * Debris of a part shot off a drone. It falls, slides to a stop and despawns after a while.
 */
public class ShahedPartEntity extends Entity {

    /**
     * The ordinal is what gets synced, so reordering or inserting values changes which part a
     * synced index names.
     */
    public enum PartType { LEFT_WING, RIGHT_WING, ENGINE }

    /** Synced as an ordinal so a client renderer can pick the mesh. */
    private static final EntityDataAccessor<Integer> DATA_PART_TYPE = SynchedEntityData.m_135353_(ShahedPartEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Debris stays 6000 ticks (5 minutes), the same as a dropped item. The tick counter is not
     * saved, so a reload starts the clock again.
     */
    private static final int LIFETIME_TICKS = 6000;

    public ShahedPartEntity(EntityType<? extends ShahedPartEntity> type, Level level) {
        super(type, level);
    }

    public void setPartType(PartType type) {
        this.f_19804_.m_135381_(DATA_PART_TYPE, type.ordinal());
    }

    public PartType getPartType() {
        PartType[] values = PartType.values();
        // The synced index is clamped into range, so a bad value reads as the nearest type instead
        // of throwing; for example, 7 reads as ENGINE.
        return values[Math.max(0, Math.min(this.f_19804_.m_135370_(DATA_PART_TYPE), values.length - 1))];
    }

    @Override
    protected void m_8097_() {
        // Defines the data slot with LEFT_WING as its default, which is the type a part has until
        // setPartType runs.
        this.f_19804_.m_135372_(DATA_PART_TYPE, PartType.LEFT_WING.ordinal());
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Only the server side removes the part when its time is up; the client-side check is
        // skipped.
        if (!this.m_9236_().f_46443_ && this.f_19797_ >= LIFETIME_TICKS) {
            this.m_146870_();
            return;
        }
        // Gravity and drag as for a dropped item: 0.04 down per tick, 2% air drag.
        this.m_20256_(this.m_20184_().m_82520_(0.0, -0.04, 0.0));
        // The entity moves after gravity is added, so it already falls on its first tick.
        this.m_6478_(MoverType.SELF, this.m_20184_());
        Vec3 motion = this.m_20184_().m_82490_(0.98);
        if (this.m_20096_()) {
            // Ground friction; below 0.01 blocks/tick the part comes to rest.
            motion = motion.m_82542_(0.6, 0.0, 0.6);
            // For example, a horizontal speed of 0.009 blocks per tick has a squared length of
            // 8.1e-5, below 1e-4, so the part stops.
            if (motion.m_82556_() < 1.0e-4) motion = Vec3.f_82478_;
        }
        this.m_20256_(motion);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        // A stored name that matches no constant leaves the type unchanged.
        String name = tag.m_128461_("PartType");
        for (PartType type : PartType.values()) {
            if (type.name().equals(name)) setPartType(type);
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        tag.m_128359_("PartType", getPartType().name());
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket() {
        // Uses Forge's spawning packet so clients can create this modded entity type.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}

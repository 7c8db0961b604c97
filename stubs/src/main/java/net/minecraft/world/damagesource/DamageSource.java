// Stand-in for Minecraft's DamageSource (net.minecraft.world.damagesource): a message id plus direct and causing entity.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String msgId;
    @Nullable private final Entity directEntity;

    public DamageSource(String msgId) {
        this(msgId, null, null);
    }

    public DamageSource(String msgId, @Nullable Entity direct) {
        this(msgId, direct, direct);
    }

    public DamageSource(String msgId, @Nullable Entity direct, @Nullable Entity causing) {
        this.msgId = msgId;
        // The causing entity is dropped; Minecraft's DamageSource keeps it for getEntity().
        this.directEntity = direct;
    }

    @Nullable public Entity m_7640_() { return getDirectEntity(); }
    @Nullable public Entity getDirectEntity() { return directEntity; }
    public String m_19385_() { return getMsgId(); }
    public String getMsgId() { return msgId; }

    @Override
    public String toString() { return "DamageSource (" + msgId + ")"; }
}

// Stand-in for Minecraft's LivingEntity (net.minecraft.world.entity).
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.FLOAT);

    private final EnumMap<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    public int hurtTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        setHealth(getMaxHealth());
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE).add(Attributes.MOVEMENT_SPEED);
    }

    @Override
    protected void defineSynchedData() {
        super.defineSynchedData();
        entityData.define(DATA_HEALTH_ID, 1.0F);
    }

    // ---- attributes and health ----
    // Value from the type's registered supplier (DefaultAttributes), else the attribute's default.
    public double getAttributeValue(Attribute attribute) {
        // Only the supplier's base value is read, so attribute modifiers never apply here, unlike
        // Minecraft, where the entity's own attribute map includes them.
        AttributeSupplier supplier = DefaultAttributes.getSupplier(getType());
        return supplier != null && supplier.hasAttribute(attribute) ? supplier.getValue(attribute) : attribute.getDefaultValue();
    }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public float getHealth() { return entityData.get(DATA_HEALTH_ID); }
    public void m_21153_(float health) { setHealth(health); }
    public void setHealth(float health) { entityData.set(DATA_HEALTH_ID, Math.max(0.0F, Math.min(health, getMaxHealth()))); }
    public boolean isDeadOrDying() { return getHealth() <= 0.0F; }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Damage comes straight off health, with none of the armor, invulnerability time or
        // knockback that Minecraft applies.
        if (m_6673_(source) || level().isClientSide || isDeadOrDying() || amount <= 0.0F) return false;
        hurtTime = 10;
        setHealth(getHealth() - amount);
        if (isDeadOrDying()) die(source);
        return true;
    }

    /**
     * Removes the entity at once and drops nothing, whereas Minecraft drops loot and removes the
     * entity only after a twenty-tick death animation.
     */
    public void die(DamageSource source) { m_142687_(RemovalReason.KILLED); }

    // ---- equipment ----
    public Iterable<ItemStack> m_6168_() { return getArmorSlots(); }
    public Iterable<ItemStack> getArmorSlots() {
        return List.of(m_6844_(EquipmentSlot.FEET), m_6844_(EquipmentSlot.LEGS), m_6844_(EquipmentSlot.CHEST), m_6844_(EquipmentSlot.HEAD));
    }
    public ItemStack m_6844_(EquipmentSlot slot) { return getItemBySlot(slot); }
    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { setItemSlot(slot, stack); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack == null ? ItemStack.EMPTY : stack); }
    public HumanoidArm m_5737_() { return getMainArm(); }
    /**
     * Always RIGHT here; in Minecraft this method is abstract and each subclass chooses the arm.
     */
    public HumanoidArm getMainArm() { return HumanoidArm.RIGHT; }

    public ItemStack m_21120_(InteractionHand hand) { return getItemInHand(hand); }
    public ItemStack getItemInHand(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }
    public ItemStack m_21205_() { return getMainHandItem(); }
    public ItemStack getMainHandItem() { return m_6844_(EquipmentSlot.MAINHAND); }
    public ItemStack m_21206_() { return getOffhandItem(); }
    public ItemStack getOffhandItem() { return m_6844_(EquipmentSlot.OFFHAND); }

    // ---- ticking: gravity, move, drag, then pushing ----
    @Override
    public void tick() {
        super.tick();
        if (hurtTime > 0) hurtTime--;
        aiStep();
    }

    public void aiStep() {
        travel(Vec3.ZERO);
        m_6138_();
    }

    public void travel(Vec3 input) {
        // The input vector is ignored, so only gravity and drag act, and ground friction is fixed
        // instead of coming from the block below.
        m_6478_(MoverType.SELF, m_20184_());
        Vec3 motion = m_20184_();
        double gravity = isNoGravity() ? 0.0D : 0.08D;
        double friction = onGround() ? 0.6D * 0.91D : 0.91D;
        m_20256_(new Vec3(motion.x * friction, (motion.y - gravity) * 0.98D, motion.z * friction));
    }

    protected void m_6138_() { pushEntities(); }
    protected void pushEntities() {
        for (Entity other : level().getEntities(this, getBoundingBox(), Entity::m_6094_)) m_7324_(other);
    }
    protected void m_7324_(Entity other) { doPush(other); }
    protected void doPush(Entity other) { other.m_7334_(this); }

    // ---- save ----
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.m_128441_("Health")) setHealth(tag.getFloat("Health"));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putFloat("Health", getHealth());
    }
}

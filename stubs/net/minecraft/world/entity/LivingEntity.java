// Stand-in for Minecraft's LivingEntity: health and attributes, hurt with armour, death and its drops, gravity, freezing.
package net.minecraft.world.entity;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public abstract class LivingEntity extends Entity {
    private static final double GRAVITY = 0.08;

    private final Map<Holder<Attribute>, AttributeInstance> attributes;
    private float health;
    public float yBodyRot;
    protected float yHeadRot;
    @Nullable
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    protected boolean dead;

    @SuppressWarnings("unchecked")
    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = DefaultAttributes.getSupplier(type).createInstances();
        this.health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return new AttributeSupplier.Builder().add(Attributes.MAX_HEALTH).add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR);
    }

    @Nullable
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.get(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        AttributeInstance instance = getAttribute(attribute);
        if (instance == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute.value().name());
        }
        return instance.getValue();
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0, Math.min(getMaxHealth(), health));
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public void heal(float amount) {
        if (getHealth() > 0) {
            setHealth(getHealth() + amount);
        }
    }

    public boolean isDeadOrDying() {
        return health <= 0;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0;
    }

    public boolean isBaby() {
        return false;
    }

    public float getYHeadRot() {
        return yHeadRot;
    }

    @Override
    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    @Nullable
    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public int getLastHurtByMobTimestamp() {
        return lastHurtByMobTimestamp;
    }

    /**
     * Takes damage after armour: fire does nothing to a fire-immune entity and nothing hurts an
     * invulnerable one; at zero health the entity dies.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Unlike Minecraft, there are no invulnerability ticks after a hit and no knockback, so
        // every call that gets past this check takes health at once.
        if (level().isClientSide() || isDeadOrDying() || isInvulnerable() || (source.isFire() && fireImmune())) {
            return false;
        }
        // Unlike Minecraft, the cut ignores armour toughness and does not shrink for big hits:
        // with 10 armour, a 5 hit and a 50 hit both lose 40%, to 3 and 30.
        AttributeInstance armour = getAttribute(Attributes.ARMOR);
        if (armour != null) {
            // Each armour point takes off 4%, down to at most 80% off.
            amount *= (float) (1 - Math.min(0.8, armour.getValue() * 0.04));
        }
        if (source.getEntity() instanceof LivingEntity attacker) {
            lastHurtByMob = attacker;
            lastHurtByMobTimestamp = tickCount;
        }
        setHealth(getHealth() - amount);
        if (isDeadOrDying()) {
            die(source);
        }
        return true;
    }

    /** Whether this entity may take the target as one to fight. */
    public boolean canAttack(LivingEntity target) {
        return true;
    }

    /**
     * Removes the entity at once, where Minecraft keeps it for a twenty-tick death animation
     * first.
     */
    public void die(DamageSource source) {
        if (dead) {
            return;
        }
        dead = true;
        if (level() instanceof ServerLevel serverLevel) {
            dropAllDeathLoot(serverLevel, source);
        }
        remove(RemovalReason.KILLED);
    }

    /**
     * Drops nothing here; Minecraft drops the loot table, equipment and experience.
     */
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
    }

    @Override
    public void tick() {
        super.tick();
        if (!isRemoved()) {
            aiStep();
        }
    }

    public void aiStep() {
        if (!level().isClientSide()) {
            serverAiStep();
        }
        travel(Vec3.ZERO);
        if (!level().isClientSide() && tickCount % 40 == 0 && isFullyFrozen() && canFreeze()) {
            hurt(damageSources().freeze(), 1);
        }
    }

    protected void serverAiStep() {
    }

    /** Gravity unless noGravity, the move itself, then air drag. */
    public void travel(Vec3 input) {
        Vec3 motion = getDeltaMovement();
        if (!isNoGravity()) {
            motion = motion.add(0, -GRAVITY, 0);
            setDeltaMovement(motion);
        }
        move(getDeltaMovement());
        double friction = onGround() ? 0.546 : 0.91;
        setDeltaMovement(getDeltaMovement().multiply(friction, 0.98, friction));
    }

    public void calculateEntityAnimation(boolean includeHeight) {
    }

    /**
     * Null here, where Minecraft gives generic hurt and death sounds.
     */
    @Nullable
    protected SoundEvent getHurtSound(DamageSource source) {
        return null;
    }

    @Nullable
    protected SoundEvent getDeathSound() {
        return null;
    }

    protected float getSoundVolume() {
        return 1f;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        CompoundTag saved = new CompoundTag();
        attributes.forEach((attribute, instance) -> saved.putDouble(attribute.value().name(), instance.getBaseValue()));
        tag.put("Attributes", saved);
        tag.putFloat("Health", health);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        CompoundTag saved = tag.getCompound("Attributes");
        attributes.forEach((attribute, instance) -> {
            if (saved.contains(attribute.value().name())) {
                instance.setBaseValue(saved.getDouble(attribute.value().name()));
            }
        });
        if (tag.contains("Health")) {
            setHealth(tag.getFloat("Health"));
        }
    }
}

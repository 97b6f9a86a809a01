// Stand-in for Minecraft's Player: inventory and hands, abilities, cooldowns, the open menu, messages and interaction.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final GameProfile gameProfile;
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    /** The open menu, or null when only the player's own inventory is open. */
    @Nullable
    public AbstractContainerMenu containerMenu;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.getId());
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1).add(Attributes.MOVEMENT_SPEED, 0.1);
    }

    public abstract void displayClientMessage(Component message, boolean actionBar);

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.getName());
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.getItem(Inventory.OFFHAND_SLOT);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        inventory.setItem(hand == InteractionHand.MAIN_HAND ? inventory.selected : Inventory.OFFHAND_SLOT, stack);
    }

    public boolean isSecondaryUseActive() {
        return isShiftKeyDown();
    }

    public boolean isCreative() {
        return abilities.instabuild;
    }

    /**
     * Always false here, whereas Minecraft reports the spectator game mode.
     */
    public boolean isSpectator() {
        return false;
    }

    public boolean hasInfiniteMaterials() {
        return abilities.instabuild;
    }

    public void onUpdateAbilities() {
    }

    /**
     * Leaves containerMenu null, whereas Minecraft's player falls back to its own inventory menu,
     * which is never null.
     */
    public void closeContainer() {
        if (containerMenu != null) {
            containerMenu.removed(this);
            containerMenu = null;
        }
    }

    /**
     * Only the entity's own interact is asked; Minecraft also tries the held item on a living
     * target when the entity passes.
     */
    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        return entity.interact(this, hand);
    }

    /**
     * Deals bare attack damage, with none of Minecraft's critical hits, sweeps, knockback or
     * charge scaling.
     */
    public void attack(Entity target) {
        target.hurt(damageSources().playerAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    @Override
    public boolean isInvulnerable() {
        return super.isInvulnerable() || abilities.invulnerable;
    }

    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
    }

    /** Players steer themselves; the host sets their position, so they do not fall. */
    @Override
    public void travel(net.minecraft.world.phys.Vec3 input) {
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.put("Inventory", inventory.save(registryAccess()));
        tag.putInt("SelectedItemSlot", inventory.selected);
        CompoundTag flags = new CompoundTag();
        flags.putBoolean("invulnerable", abilities.invulnerable);
        flags.putBoolean("flying", abilities.flying);
        flags.putBoolean("mayfly", abilities.mayfly);
        flags.putBoolean("instabuild", abilities.instabuild);
        tag.put("abilities", flags);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inventory.load(tag.getList("Inventory", Tag.TAG_COMPOUND), registryAccess());
        inventory.selected = tag.getInt("SelectedItemSlot");
        CompoundTag flags = tag.getCompound("abilities");
        abilities.invulnerable = flags.getBoolean("invulnerable");
        abilities.flying = flags.getBoolean("flying");
        abilities.mayfly = flags.getBoolean("mayfly");
        abilities.instabuild = flags.getBoolean("instabuild");
    }
}

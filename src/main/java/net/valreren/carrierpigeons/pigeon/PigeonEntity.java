/*
 * Defines a tamable flying pigeon mob that carries cargo to a mission target, holds station there
 * for combat or spying, and flies back home. Breed, state, modulator, installed modules and a
 * carrying flag live in synched entity data so the client model and menu can read them, while the
 * mission, positions and counters are server-side fields saved to NBT. On the server, each tick
 * either runs the autopilot (idle) or advances the mission: flyLeg steers the bird along its leg,
 * arrive switches to delivery, station or stand-down, and holdStation keeps it on station. Player
 * clicks go through mobInteract, which handles taming, the modulator, module sockets, feeding,
 * sitting and the menu, in that order.
 */
package net.valreren.carrierpigeons.pigeon;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Mth;
import net.minecraft.world.Container;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.BreedGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.FollowOwnerGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.SitWhenOrderedToGoal;
import net.minecraft.world.entity.ai.goal.TemptGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomFlyingGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.FlyingAnimal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.phys.Vec3;
import net.valreren.carrierpigeons.flight.FlightManager;
import net.valreren.carrierpigeons.flight.FlightMath;
import net.valreren.carrierpigeons.flight.PigeonCargo;
import net.valreren.carrierpigeons.menu.PigeonMenu;
import net.valreren.carrierpigeons.module.ModuleKind;
import net.valreren.carrierpigeons.module.Modules;
import net.valreren.carrierpigeons.module.PigeonModule;
import net.valreren.carrierpigeons.pigeon.ai.PigeonDiveAttackGoal;
import net.valreren.carrierpigeons.registry.ModEntities;
import net.valreren.carrierpigeons.registry.ModItems;
import net.valreren.carrierpigeons.server.Deliveries;

import org.jetbrains.annotations.Nullable;

/**
 * A carrier pigeon of a given {@linkplain PigeonBreed breed}.
 *
 * <p>While a mission is in flight, the movement goals are disabled, gravity and
 * collision are switched off and {@link #flyLeg()} moves the bird along its leg
 * at the speed its breed and modules imply. Outside a mission it is an ordinary
 * tamable animal: it follows its owner, sits, eats and breeds.</p>
 */
public class PigeonEntity extends TamableAnimal implements FlyingAnimal, MenuProvider {

    /**
     * Holds the breed as an index into Pigeons, converted with indexOf and byIndex, so breed()
     * works on the client as well as the server.
     */
    private static final EntityDataAccessor<Integer> DATA_BREED = SynchedEntityData.defineId(
            PigeonEntity.class, EntityDataSerializers.INT);
    /**
     * Stores the PigeonState ordinal. Saves also write the ordinal, so reordering PigeonState
     * constants would change what both synched and saved values mean.
     */
    private static final EntityDataAccessor<Integer> DATA_STATE = SynchedEntityData.defineId(
            PigeonEntity.class, EntityDataSerializers.INT);
    /**
     * installModule refuses every module until this flag is true, and death drops one modulator
     * item when it is set.
     */
    private static final EntityDataAccessor<Boolean> DATA_MODULATOR = SynchedEntityData.defineId(
            PigeonEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Comma-joined module ids, rebuilt only on the server by refreshModules and parsed on the
     * client by parseModules.
     */
    private static final EntityDataAccessor<String> DATA_MODULES = SynchedEntityData.defineId(
            PigeonEntity.class, EntityDataSerializers.STRING);
    /**
     * Refreshed from hasCargo every 10 ticks in tick, so the client's view can lag the real cargo
     * bay by up to half a second.
     */
    private static final EntityDataAccessor<Boolean> DATA_CARRYING = SynchedEntityData.defineId(
            PigeonEntity.class, EntityDataSerializers.BOOLEAN);

    public static final double MATERIALISE_IN = 88.0;
    /** A bird on a mission dematerialises once every player is at least this far away. */
    public static final double MATERIALISE_OUT = 116.0;

    /** The cargo bay. Nbt-serialised so contents survive dematerialisation. */
    private final SimpleContainer cargo = new SimpleContainer(PigeonCargo.MAX_SLOTS);
    /** The module sockets. Mirrored into synched data as a comma list of module ids. */
    private final SimpleContainer sockets = new SimpleContainer(PigeonCargo.SOCKETS);

    /**
     * Mission.NONE while idle. lastMission only changes in dispatch, and only for delivery types,
     * so it survives standDown and feeds the autopilot.
     */
    private Mission mission = Mission.NONE;
    private Mission lastMission = Mission.NONE;
    @Nullable
    private BlockPos launchPos;
    @Nullable
    private BlockPos homePos;
    /**
     * Ticks spent in the current phase. dispatch, turnForHome, arrive and standDown reset it, and
     * it drives the once-per-second checks and the flight and station timeouts.
     */
    private int missionTicks;
    /**
     * Set only through setAutopilotArmed and saved with the bird. tickAutopilot re-dispatches
     * nothing unless it is true.
     */
    private boolean autopilotArmed;
    /**
     * Not written by addAdditionalSaveData, so a reloaded bird always starts unwatched.
     */
    private boolean watched;

    /** Animation-only state, read by the model. */
    public float flap;
    /**
     * Copied from flap at the start of each tick before flap advances, giving the model the
     * previous and current values to interpolate between.
     */
    public float oFlap;
    /**
     * Decays while the bird rests on the ground and snaps back to 1 in the air or in a flying
     * state.
     */
    private float flapSpeed = 1f;

    public PigeonEntity(EntityType<? extends PigeonEntity> type, Level level) {
        super(type, level);
        // A maximum turn of 12 degrees per tick, with hovering in place so the bird does not sink
        // when it stops under goal control.
        this.moveControl = new FlyingMoveControl(this, 12, true);
        // A malus of -1 makes the pathfinder treat fire and water nodes as impassable, so
        // goal-driven paths avoid them.
        setPathfindingMalus(PathType.DANGER_FIRE, -1f);
        setPathfindingMalus(PathType.WATER, -1f);
    }

    /**
     * Only the starting values. applyStats later overwrites health, attack damage, armour and
     * flying speed from the breed and modules, while movement speed and follow range keep these
     * numbers.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Animal.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 8)
                .add(Attributes.FLYING_SPEED, 0.6)
                .add(Attributes.MOVEMENT_SPEED, 0.22)
                .add(Attributes.ATTACK_DAMAGE, 1)
                .add(Attributes.ARMOR, 0)
                .add(Attributes.FOLLOW_RANGE, 48);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Index 0 is whatever Pigeons.byIndex returns for 0, until setBreed or a load replaces it.
        builder.define(DATA_BREED, 0);
        builder.define(DATA_STATE, PigeonState.IDLE.ordinal());
        builder.define(DATA_MODULATOR, false);
        builder.define(DATA_MODULES, "");
        builder.define(DATA_CARRYING, false);
    }

    @Override
    protected void registerGoals() {
        // Lower priority numbers win when goals compete for the same control flag, so sitting and
        // the dive attack pre-empt breeding, tempting, following and wandering.
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(1, new SitWhenOrderedToGoal(this));
        goalSelector.addGoal(2, new PigeonDiveAttackGoal(this));
        goalSelector.addGoal(3, new BreedGoal(this, 1.0));
        goalSelector.addGoal(4, new TemptGoal(this, 1.1, Ingredient.of(ItemTags.PARROT_FOOD), false));
        goalSelector.addGoal(5, new FollowOwnerGoal(this, 1.05, 8f, 3f));
        goalSelector.addGoal(6, new WaterAvoidingRandomFlyingGoal(this, 1.0));
        goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 8f));
        goalSelector.addGoal(8, new RandomLookAroundGoal(this));
        targetSelector.addGoal(1, new HurtByTargetGoal(this).setAlertOthers());
        // The 10 is the random check interval and true requires line of sight. The predicate
        // limits targeting to living Enemy mobs, and only while isHunting holds.
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 10, true, false,
                target -> isHunting() && target instanceof Enemy && target.isAlive()));
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        // Doors can be passed but not opened, and floating is allowed so the bird can path over
        // water, which the constructor makes impassable as ground.
        FlyingPathNavigation nav = new FlyingPathNavigation(this, level);
        nav.setCanOpenDoors(false);
        nav.setCanFloat(true);
        nav.setCanPassDoors(true);
        return nav;
    }

    // ---- Identity -------------------------------------------------------

    public PigeonBreed breed() {
        return Pigeons.byIndex(entityData.get(DATA_BREED));
    }

    public void setBreed(PigeonBreed breed) {
        // Attributes are recomputed before health is refilled, so the new breed's maximum health
        // is what the bird is healed to.
        entityData.set(DATA_BREED, Pigeons.indexOf(breed));
        applyStats();
        setHealth(getMaxHealth());
    }

    /** Recompute every attribute from breed + modules. Call after either changes. */
    public void applyStats() {
        // Flying speed is 0.32 plus breed flightSpeed/100, capped at +0.28. A flightSpeed of 10
        // gives 0.42, and any flightSpeed of 28 or more gives the cap of 0.60. Health is clamped
        // afterwards, since a lower new maximum can leave current health above it.
        PigeonBreed breed = breed();
        List<PigeonModule> modules = modules();
        setAttribute(Attributes.MAX_HEALTH, breed.health() + Modules.extraHealth(modules));
        setAttribute(Attributes.ATTACK_DAMAGE, breed.attackDamage() * Modules.attackMultiplier(modules));
        setAttribute(Attributes.ARMOR, breed.armour() + Modules.extraArmour(modules));
        setAttribute(Attributes.FLYING_SPEED, 0.32 + Math.min(0.28, breed.flightSpeed() / 100.0));
        if (getHealth() > getMaxHealth()) {
            setHealth(getMaxHealth());
        }
    }

    /**
     * An attribute this entity lacks is skipped without error rather than added.
     */
    private void setAttribute(Holder<Attribute> attribute, double value) {
        AttributeInstance instance = getAttribute(attribute);
        if (instance != null) {
            instance.setBaseValue(value);
        }
    }

    public boolean isCarrying() {
        return entityData.get(DATA_CARRYING);
    }

    public boolean hasModulator() {
        return entityData.get(DATA_MODULATOR);
    }

    public void setModulator(boolean modulator) {
        entityData.set(DATA_MODULATOR, modulator);
    }

    public Container cargo() {
        return cargo;
    }

    public Container sockets() {
        return sockets;
    }

    /** Installed modules. Usable on the client from synched data; authoritative on the server from the sockets. */
    public List<PigeonModule> modules() {
        // The client has no socket contents, so it decodes the synched id list. The server reads
        // the sockets directly, in slot order.
        if (level().isClientSide()) {
            return parseModules(entityData.get(DATA_MODULES));
        }
        List<PigeonModule> modules = new ArrayList<>();
        for (int i = 0; i < sockets.getContainerSize(); i++) {
            // Slots that are empty or hold something ModItems does not recognise as a module add
            // nothing.
            PigeonModule module = ModItems.moduleOf(sockets.getItem(i));
            if (module != null) {
                modules.add(module);
            }
        }
        return modules;
    }

    private static List<PigeonModule> parseModules(String csv) {
        // The early return matters because splitting an empty string on commas yields one empty
        // id, not zero ids.
        if (csv.isEmpty()) {
            return List.of();
        }
        List<PigeonModule> modules = new ArrayList<>();
        for (String id : csv.split(",")) {
            // Ids that Modules no longer knows are dropped, so a stale synched list cannot put a
            // null into the result.
            PigeonModule module = Modules.byId(id);
            if (module != null) {
                modules.add(module);
            }
        }
        return modules;
    }

    /** Resync the module cache after the sockets change. */
    public void refreshModules() {
        // Only the server owns the sockets. Any code that edits the sockets must call this so that
        // the client list and the attributes follow. For example, two modules give the string
        // "a,b" using their ids.
        if (level().isClientSide()) {
            return;
        }
        StringBuilder csv = new StringBuilder();
        for (PigeonModule module : modules()) {
            if (csv.length() > 0) {
                csv.append(',');
            }
            csv.append(module.id());
        }
        entityData.set(DATA_MODULES, csv.toString());
        applyStats();
    }

    @Nullable
    public PigeonModule behaviour() {
        return Modules.behaviourOf(modules());
    }

    public boolean hasModule(PigeonModule module) {
        // On the server this rebuilds the module list from the sockets on every call.
        return modules().contains(module);
    }

    public int cargoSlots() {
        return FlightMath.cargoSlots(modules());
    }

    public int carryLimit() {
        return FlightMath.carryLimit(breed(), modules());
    }

    public int range() {
        return FlightMath.range(breed(), modules());
    }

    /** Blocks travelled per tick in flight. */
    public double speedPerTick() {
        // Also depends on the level, so the same breed and modules can move at different speeds in
        // different worlds.
        return FlightMath.speedPerTick(breed(), modules(), level());
    }

    /** Cruise speed in blocks per second. */
    public double cruiseSpeed() {
        // There are 20 ticks per second, so 0.5 blocks per tick cruises at 10 blocks per second.
        return speedPerTick() * 20.0;
    }

    // ---- State ----------------------------------------------------------

    public PigeonState state() {
        return PigeonState.byOrdinal(entityData.get(DATA_STATE));
    }

    public void setState(PigeonState state) {
        entityData.set(DATA_STATE, state.ordinal());
    }

    public Mission mission() {
        return mission;
    }

    public void setMission(Mission mission) {
        this.mission = mission;
    }

    public int missionTicks() {
        return missionTicks;
    }

    @Nullable
    public BlockPos homePos() {
        return homePos;
    }

    public void setHomePos(@Nullable BlockPos pos) {
        this.homePos = pos;
    }

    @Nullable
    public BlockPos launchPos() {
        return launchPos;
    }

    public void setLaunchPos(@Nullable BlockPos pos) {
        this.launchPos = pos;
    }

    /** True while on station during a combat mission. */
    public boolean isHunting() {
        // Read by the NearestAttackableTargetGoal predicate, so combat targeting switches on only
        // once a combat mission reaches its station.
        return state() == PigeonState.ON_STATION && mission.type() == MissionType.COMBAT;
    }

    /** While watched, a spying bird hovers in place instead of circling. */
    public boolean isWatched() {
        return watched;
    }

    public void setWatched(boolean watched) {
        this.watched = watched;
    }

    public boolean autopilotArmed() {
        return autopilotArmed;
    }

    /** The mission the autopilot re-fires. Set when a delivery mission is dispatched. */
    public Mission lastMission() {
        return lastMission;
    }

    public void setAutopilotArmed(boolean armed) {
        this.autopilotArmed = armed;
    }

    // ---- Dispatch -------------------------------------------------------

    /** Take a mission: fly out from wherever this entity stands. Records it for the autopilot, if it's a job worth repeating. */
    public void dispatch(Mission mission) {
        // Only delivery and player-delivery missions become lastMission, so combat and spy jobs
        // are never repeated by the autopilot. launchPos becomes the current block, which
        // legTarget uses as home when homePos is null.
        this.mission = mission;
        if (mission.type() == MissionType.DELIVERY || mission.type() == MissionType.PLAYER_DELIVERY) {
            this.lastMission = mission;
        }
        this.missionTicks = 0;
        this.launchPos = blockPosition();
        // Clears both the sit order and the pose, so SitWhenOrderedToGoal cannot hold the bird
        // once it leaves.
        setOrderedToSit(false);
        setInSittingPose(false);
        setState(PigeonState.OUTBOUND);
        setTarget(null);
        playSound(SoundEvents.PARROT_FLY, 1f, 1f);
    }

    /** Fly back to the home position, or the launch point if there is none. */
    public void turnForHome() {
        // Resetting missionTicks restarts the thirty-minute flight timeout for the return leg. The
        // mission itself is kept, and legTarget now picks the home point because of the RETURNING
        // state.
        this.missionTicks = 0;
        setState(PigeonState.RETURNING);
        setTarget(null);
    }

    /** End the mission and return to idle. */
    public void standDown() {
        // Gravity and collision are switched back on here because aiStep and holdStation turn them
        // off, and aiStep only restores noPhysics.
        this.mission = Mission.NONE;
        this.missionTicks = 0;
        setState(PigeonState.IDLE);
        this.noPhysics = false;
        setNoGravity(false);
        setTarget(null);
    }

    /** Current leg of the route. */
    public BlockPos legTarget() {
        // Falls back from home to launch point to the bird's own block. With neither set, the leg
        // shrinks to the bird's own column, so it descends and lands where it is.
        if (state() == PigeonState.RETURNING) {
            BlockPos home = homePos != null ? homePos : launchPos;
            return home != null ? home : blockPosition();
        }
        return mission.target();
    }

    // ---- Simulation -----------------------------------------------------

    @Override
    public void tick() {
        // The flap speed decays by 8% each tick on the ground, with a floor of 0.35. Starting from
        // 1, it reaches 0.368 after 12 ticks and then holds at 0.35.
        super.tick();
        this.oFlap = this.flap;
        this.flapSpeed = onGround() && !state().isFlying() ? Math.max(0.35f, flapSpeed * 0.92f) : 1f;
        this.flap += flapSpeed * (state().isFlying() ? 1.6f : 0.9f);

        Vec3 delta = getDeltaMovement();
        // Outside a flying state, an airborne bird keeps only 60% of its downward speed each tick,
        // so it glides instead of dropping.
        if (!onGround() && !state().isFlying() && delta.y < 0.0) {
            setDeltaMovement(delta.multiply(1.0, 0.6, 1.0));
        }

        // Everything below is mission logic, which runs only on the server.
        if (level().isClientSide()) {
            return;
        }
        if (tickCount % 10 == 0) {
            entityData.set(DATA_CARRYING, hasCargo());
        }
        // Idle and other non-busy states only try the autopilot, and missionTicks does not
        // advance.
        if (!state().isBusy()) {
            tickAutopilot();
            return;
        }
        missionTicks++;
        if (state().isFlying()) {
            flyLeg();
        } else {
            holdStation();
        }
        // Checked once every 20 mission ticks and never while watched. When no player is within
        // MATERIALISE_OUT, the entity is handed to FlightManager.absorb.
        if (level() instanceof ServerLevel serverLevel
                && !watched && missionTicks % 20 == 0 && shouldDematerialise(serverLevel)) {
            FlightManager.get(serverLevel).absorb(this);
        }
    }

    /**
     * The autopilot: an armed bird with the autopilot module and cargo on board
     * re-flies its last delivery, if the target is within range.
     */
    private void tickAutopilot() {
        // The checks run at most every 10 ticks and cost nothing for a sitting bird or one with no
        // recorded delivery.
        if (tickCount % 10 != 0 || isOrderedToSit() || lastMission.equals(Mission.NONE)) {
            return;
        }
        if (!autopilotArmed || !hasModule(Modules.AUTOPILOT) || !hasCargo()) {
            return;
        }
        // Only horizontal distance from the bird's current block counts. A target 300 and 400
        // blocks away on X and Z is 500 blocks off, so with a range of 400 the bird stays put.
        BlockPos dest = lastMission.target();
        BlockPos from = blockPosition();
        double dx = dest.getX() - from.getX();
        double dz = dest.getZ() - from.getZ();
        if (Math.sqrt(dx * dx + dz * dz) > range()) {
            return;
        }
        // Re-dispatching records the same mission again and resets launchPos to where the bird
        // stands now.
        dispatch(lastMission);
    }

    // ---- Flight ---------------------------------------------------------

    @Override
    public void aiStep() {
        // Flight states turn off gravity and collision and stop navigation before super.aiStep, so
        // the vanilla movement step cannot push or drop the bird that flyLeg positions directly.
        if (state().isFlying()) {
            setNoGravity(true);
            this.noPhysics = true;
            if (!level().isClientSide()) {
                getNavigation().stop();
            }
        } else {
            this.noPhysics = false;
        }
        if (!level().isClientSide()) {
            boolean flying = state().isFlying();
            // Goals needing MOVE, LOOK or JUMP are blocked while flying, so wandering or following
            // cannot fight flyLeg. The flags are re-enabled as soon as the state stops flying.
            goalSelector.setControlFlag(Goal.Flag.MOVE, !flying);
            goalSelector.setControlFlag(Goal.Flag.LOOK, !flying);
            goalSelector.setControlFlag(Goal.Flag.JUMP, !flying);
        }
        super.aiStep();
    }

    @Override
    public void travel(Vec3 input) {
        // In flight the vanilla movement is skipped entirely. Only the walk-animation bookkeeping
        // runs, and position comes from flyLeg.
        if (state().isFlying()) {
            calculateEntityAnimation(true);
            return;
        }
        super.travel(input);
    }

    /** Move one tick along the leg: climb to cruise altitude, fly over, then descend to land. */
    private void flyLeg() {
        // Once a second an outbound bird pinned to a player is steered at where they are now, as
        // FlightManager does for a bird flown as a record.
        if (state() == PigeonState.OUTBOUND && mission.hasPlayer() && missionTicks % 20 == 0) {
            // A null player, such as one who is offline or in another level, leaves the last known
            // target in place.
            Player recipient = level().getPlayerByUUID(mission.player());
            if (recipient != null) {
                mission = mission.withTarget(recipient.blockPosition());
            }
        }
        BlockPos target = legTarget();
        double step = speedPerTick();
        double cruise = FlightMath.cruiseAltitude(level(), getX(), getZ());

        double dx = target.getX() + 0.5 - getX();
        double dz = target.getZ() + 0.5 - getZ();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // Within 48 blocks the landing height comes from the ground at the target column plus 1.4.
        // Farther out, the target's own Y plus 1.4 is used, since the ground there may not matter
        // yet.
        boolean landing = horizontal < 48.0;
        double landY = landing
                ? FlightMath.groundAt(level(), target.getX(), target.getZ()).getY() + 1.4
                : target.getY() + 1.4;

        Vec3 waypoint;
        // For example, 100 blocks out at Y 60 with cruise at 90, the bird first rises straight up
        // to Y 90. Once near cruise it heads for the target at the higher of the two cruise
        // heights. Within 24 blocks it aims 4.5 above the landing point, and within 6 it drops to
        // the landing height.
        if (horizontal > 24.0 && getY() < cruise - 1.0) {
            waypoint = new Vec3(getX(), cruise, getZ());
        } else if (horizontal > 6.0) {
            double approachY = FlightMath.cruiseAltitude(level(), target.getX(), target.getZ());
            double y = horizontal > 24.0 ? Math.max(cruise, approachY) : landY + 4.5;
            waypoint = new Vec3(target.getX() + 0.5, y, target.getZ() + 0.5);
        } else {
            waypoint = new Vec3(target.getX() + 0.5, landY, target.getZ() + 0.5);
        }

        Vec3 toward = waypoint.subtract(position());
        double distance = toward.length();
        // Snapping when the waypoint is within one step keeps the bird from overshooting and
        // oscillating around it.
        if (distance <= step) {
            setPos(waypoint.x, waypoint.y, waypoint.z);
            setDeltaMovement(Vec3.ZERO);
        } else {
            Vec3 motion = toward.scale(step / distance);
            setPos(getX() + motion.x, getY() + motion.y, getZ() + motion.z);
            setDeltaMovement(motion);
            // Subtracting 90 degrees turns atan2's angle into Minecraft yaw, where 0 faces +Z.
            // Motion along +Z gives atan2(1, 0) = 90, minus 90 = 0. Pitch is negated because
            // negative pitch looks up, so a climbing bird noses upward.
            float yaw = (float) (Mth.atan2(motion.z, motion.x) * Mth.RAD_TO_DEG) - 90f;
            setYRot(yaw);
            setYHeadRot(yaw);
            yBodyRot = yaw;
            setXRot((float) (-Mth.atan2(motion.y, Math.sqrt(motion.x * motion.x + motion.z * motion.z))
                    * Mth.RAD_TO_DEG));
        }

        // Arrival needs both closeness, within 2 blocks horizontally and 2.5 vertically of the
        // landing height. A returning bird that times out calls turnForHome again, which only
        // restarts the count.
        if (horizontal < 2.0 && Math.abs(getY() - landY) < 2.5) {
            arrive();
        } else if (missionTicks > 20 * 60 * 30) {
            turnForHome(); // thirty minutes without arriving
        }
    }

    private void arrive() {
        // Delivery drops a box into the server level, so nothing happens on a client copy.
        if (!(level() instanceof ServerLevel serverLevel)) {
            return;
        }
        if (state() == PigeonState.RETURNING) {
            standDown();
            playSound(SoundEvents.PARROT_AMBIENT, 0.8f, 1.2f);
            return;
        }
        missionTicks = 0;
        switch (mission.type()) {
            // cargoContents hands over copies before clearCargo empties the bay, so this order
            // must stay. Clearing first would deliver an empty list.
            case DELIVERY, PLAYER_DELIVERY -> {
                Deliveries.dropBox(serverLevel, mission.target(), ownerName(), cargoContents(), mission);
                clearCargo();
                turnForHome();
            }
            case COMBAT, SPY -> {
                // The station point becomes where the bird actually arrived, and holdStation
                // circles that point instead of the requested target.
                mission = mission.withTarget(blockPosition());
                setState(PigeonState.ON_STATION);
            }
            default -> {
            }
        }
    }

    /** Station: a slow circuit on SPY (hovering while watched); ordinary physics on COMBAT. */
    private void holdStation() {
        // A spying bird circles at radius 6, about 6 blocks above the point, bobbing by 0.6. At
        // 0.014 radians per tick, one lap takes about 449 ticks, or roughly 22 seconds.
        if (mission.type() == MissionType.SPY) {
            setNoGravity(true);
            this.noPhysics = true;
            BlockPos point = mission.target();
            if (watched) {
                // While watched, the bird stops circling and only drifts up and down by at most
                // 0.02 blocks per tick.
                setPos(getX(), getY() + Math.sin(missionTicks * 0.05) * 0.02, getZ());
                return;
            }
            double angle = missionTicks * 0.014;
            double x = point.getX() + 0.5 + Math.cos(angle) * 6.0;
            double z = point.getZ() + 0.5 + Math.sin(angle) * 6.0;
            double y = point.getY() + 6.0 + Math.sin(missionTicks * 0.03) * 0.6;
            setPos(x, y, z);
            // Yaw points at the circle's centre, and the fixed pitch of 20 degrees tilts the head
            // downward toward the point.
            float yaw = (float) (Mth.atan2(point.getZ() + 0.5 - z, point.getX() + 0.5 - x)
                    * Mth.RAD_TO_DEG) - 90f;
            setYRot(yaw);
            setYHeadRot(yaw);
            yBodyRot = yaw;
            setXRot(20f);
        } else {
            // A combat bird on station uses normal physics and goals, so it can chase targets
            // picked by the target selector.
            noPhysics = false;
            // After four minutes on station with no target, head home.
            if (mission.type() == MissionType.COMBAT && missionTicks > 20 * 60 * 4
                    && getTarget() == null) {
                turnForHome();
            }
        }
    }

    /**
     * Compares squared distances against 116 squared (13456) to avoid a square root. A level with
     * no players returns true at once.
     */
    private boolean shouldDematerialise(ServerLevel level) {
        for (Player player : level.players()) {
            if (player.distanceToSqr(this) < MATERIALISE_OUT * MATERIALISE_OUT) {
                return false;
            }
        }
        return true;
    }

    // ---- Owner interaction ----------------------------------------------

    public String ownerName() {
        // Returns an empty name both when the bird has no owner and when the owner entity is not
        // currently loaded.
        if (getOwnerUUID() == null) {
            return "";
        }
        LivingEntity owner = getOwner();
        return owner != null ? owner.getName().getString() : "";
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Wild birds only respond to taming food, and tame birds ignore everyone but their owner.
        ItemStack stack = player.getItemInHand(hand);
        if (!isTame()) {
            return isTamingFood(stack) ? tameWith(player, stack) : InteractionResult.PASS;
        }
        if (!isOwnedBy(player)) {
            return InteractionResult.PASS;
        }

        // A busy bird consumes the click on both sides, so no later branch can change modules or
        // open the menu mid-mission.
        if (state().isBusy()) {
            if (!level().isClientSide()) {
                player.displayClientMessage(Component.translatable(
                        "message.carrierpigeons.busy", getDisplayName()), true);
            }
            return InteractionResult.sidedSuccess(level().isClientSide());
        }

        // Holding a modulator when one is already fitted falls through to the module and food
        // checks below.
        if (stack.is(ModItems.PIGEON_MODULATOR.get()) && !hasModulator()) {
            if (!level().isClientSide()) {
                setModulator(true);
                stack.consume(1, player);
                playSound(SoundEvents.ARMOR_EQUIP_NETHERITE.value(), 0.8f, 1.4f);
            }
            return InteractionResult.sidedSuccess(level().isClientSide());
        }

        PigeonModule module = ModItems.moduleOf(stack);
        if (module != null) {
            return installModule(player, stack, module);
        }

        // Food first offers love, as for any animal; a bird that cannot fall in love is fed below.
        InteractionResult love = super.mobInteract(player, hand);
        if (love.consumesAction()) {
            return love;
        }

        // Feeding heals 4 points and subtracts 600 ticks from age. A breeding cooldown of 6000
        // drops to 5400, while a baby's negative age clamps to 0 at once.
        if (stack.is(ModItems.PIGEON_FEED.get())) {
            if (!level().isClientSide()) {
                stack.consume(1, player);
                heal(4f);
                setAge(Math.max(0, getAge() - 20 * 30));
            }
            playSound(SoundEvents.PARROT_EAT, 0.9f, 1.3f);
            return InteractionResult.sidedSuccess(level().isClientSide());
        }

        // Sneak-using toggles the sit order and keeps the pose in step with it.
        if (player.isSecondaryUseActive()) {
            if (!level().isClientSide()) {
                setOrderedToSit(!isOrderedToSit());
                setInSittingPose(isOrderedToSit());
            }
            return InteractionResult.sidedSuccess(level().isClientSide());
        }

        if (player instanceof ServerPlayer serverPlayer) {
            // The entity id is written into the open request so the client can find this pigeon
            // when it builds its side of PigeonMenu.
            serverPlayer.openMenu(this, buffer -> buffer.writeVarInt(getId()));
        }
        return InteractionResult.sidedSuccess(level().isClientSide());
    }

    private boolean isTamingFood(ItemStack stack) {
        return stack.is(ItemTags.PARROT_FOOD) || stack.is(ModItems.PIGEON_FEED.get());
    }

    /**
     * The item is consumed on both sides, but the roll happens only on the server. Pigeon feed
     * succeeds one time in 2 and parrot food one time in 5.
     */
    private InteractionResult tameWith(Player player, ItemStack stack) {
        boolean feed = stack.is(ModItems.PIGEON_FEED.get());
        stack.consume(1, player);
        if (!level().isClientSide()) {
            if (random.nextInt(feed ? 2 : 5) == 0) {
                tame(player);
                setOrderedToSit(false);
                level().broadcastEntityEvent(this, (byte) 7);
            } else {
                level().broadcastEntityEvent(this, (byte) 6);
            }
        }
        playSound(SoundEvents.PARROT_EAT, 0.9f, 1.3f);
        return InteractionResult.sidedSuccess(level().isClientSide());
    }

    /**
     * Rejections come in a fixed order: no modulator, then a second behaviour module, then full
     * sockets. Each still consumes the click so the item is not used elsewhere.
     */
    private InteractionResult installModule(Player player, ItemStack stack, PigeonModule module) {
        if (!hasModulator()) {
            if (!level().isClientSide()) {
                player.displayClientMessage(Component.translatable("message.carrierpigeons.no_modulator"), true);
            }
            return InteractionResult.sidedSuccess(level().isClientSide());
        }
        PigeonModule existingBehaviour = behaviour();
        if (module.kind() == ModuleKind.BEHAVIOUR && existingBehaviour != null) {
            if (!level().isClientSide()) {
                player.displayClientMessage(Component.translatable("message.carrierpigeons.one_job",
                        existingBehaviour.displayName()), true);
            }
            return InteractionResult.sidedSuccess(level().isClientSide());
        }
        for (int i = 0; i < sockets.getContainerSize(); i++) {
            if (sockets.getItem(i).isEmpty()) {
                if (!level().isClientSide()) {
                    // split(1) takes one item off the held stack into the first empty socket.
                    // refreshModules then syncs the list and recomputes stats.
                    sockets.setItem(i, stack.split(1));
                    refreshModules();
                    playSound(SoundEvents.AMETHYST_BLOCK_CHIME, 0.7f, 1.6f);
                }
                return InteractionResult.sidedSuccess(level().isClientSide());
            }
        }
        if (!level().isClientSide()) {
            player.displayClientMessage(Component.translatable("message.carrierpigeons.sockets_full"), true);
        }
        return InteractionResult.sidedSuccess(level().isClientSide());
    }

    @Override
    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        MobSpawnType reason, @Nullable SpawnGroupData groupData) {
        // The breed is set before super.finalizeSpawn, so health is already filled to the breed's
        // maximum when vanilla spawn setup runs.
        setBreed(wildBreedFor(level, blockPosition()));
        return super.finalizeSpawn(level, difficulty, reason, groupData);
    }

    private static PigeonBreed wildBreedFor(ServerLevelAccessor level, BlockPos pos) {
        var biome = level.getBiome(pos);
        // The checks go in order, so a cold mountain biome yields SNOW and never ROCK_DOVE, and
        // any Nether biome yields ASH whatever its temperature.
        if (biome.is(BiomeTags.IS_NETHER)) {
            return Pigeons.ASH;
        }
        if (biome.value().getBaseTemperature() < 0.15f) {
            return Pigeons.SNOW;
        }
        if (biome.is(BiomeTags.IS_MOUNTAIN)) {
            return Pigeons.ROCK_DOVE;
        }
        return Pigeons.COMMON;
    }

    @Override
    public boolean shouldTryTeleportToOwner() {
        // Keeps a mission flight or an airborne bird from being teleported back to its owner.
        return onGround() && !state().isBusy() && super.shouldTryTeleportToOwner();
    }

    @Override
    public boolean isFood(ItemStack stack) {
        return isTamingFood(stack);
    }

    // ---- Breeding -------------------------------------------------------

    @Override
    @Nullable
    public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) {
        PigeonEntity child = ModEntities.PIGEON.get().create(level);
        if (child == null) {
            return null;
        }
        PigeonBreed a = breed();
        // A partner that is not a pigeon counts as this bird's own breed, so the child repeats it
        // unless a mutation fires.
        PigeonBreed b = partner instanceof PigeonEntity other ? other.breed() : a;
        child.setBreed(rollOffspring(a, b));
        // Ownership comes from this parent only. An owned parent makes the child tame under the
        // same owner, whoever owns the partner.
        if (getOwnerUUID() != null) {
            child.setOwnerUUID(getOwnerUUID());
            child.setTame(true, true);
        }
        return child;
    }

    private PigeonBreed rollOffspring(PigeonBreed a, PigeonBreed b) {
        Pigeons.Cross cross = Pigeons.mutation(a, b);
        // The mutation result wins with probability cross.chance(). Otherwise each parent's breed
        // is equally likely.
        if (cross != null && random.nextFloat() < cross.chance()) {
            return cross.result();
        }
        return random.nextBoolean() ? a : b;
    }

    // ---- Combat ---------------------------------------------------------

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // The module multiplier scales raw damage before vanilla armour and invulnerability
        // handling, so 4 damage with a multiplier of 0.5 enters the normal path as 2.
        return super.hurt(source, (float) (amount * Modules.damageTakenMultiplier(modules())));
    }

    @Override
    public boolean fireImmune() {
        return breed().fireproof() || super.fireImmune();
    }

    @Override
    public boolean canFreeze() {
        return !breed().freezeproof() && super.canFreeze();
    }

    // ---- Lifecycle / persistence ----------------------------------------

    @Override
    public boolean isFlying() {
        // Reports flying whenever off the ground, regardless of mission state.
        return !onGround();
    }

    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    @Override
    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
    }

    @Override
    public boolean removeWhenFarAway(double distanceSq) {
        // Tame birds and birds on a mission are never despawned for distance.
        return !isTame() && !state().isBusy();
    }

    @Override
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        // Cargo and socket contents are removed from the containers as they drop. The modulator
        // only exists as a flag, so a fresh item is created for it.
        super.dropAllDeathLoot(level, source);
        for (int i = 0; i < cargo.getContainerSize(); i++) {
            spawnAtLocation(cargo.removeItemNoUpdate(i));
        }
        for (int i = 0; i < sockets.getContainerSize(); i++) {
            spawnAtLocation(sockets.removeItemNoUpdate(i));
        }
        if (hasModulator()) {
            spawnAtLocation(new ItemStack(ModItems.PIGEON_MODULATOR.get()));
        }
    }

    public void clearCargo() {
        for (int i = 0; i < cargo.getContainerSize(); i++) {
            cargo.setItem(i, ItemStack.EMPTY);
        }
    }

    public boolean hasCargo() {
        for (int i = 0; i < cargo.getContainerSize(); i++) {
            if (!cargo.getItem(i).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns copies of the non-empty stacks, so changes by the caller do not reach the cargo bay.
     */
    public List<ItemStack> cargoContents() {
        List<ItemStack> stacks = new ArrayList<>();
        for (int i = 0; i < cargo.getContainerSize(); i++) {
            ItemStack stack = cargo.getItem(i);
            if (!stack.isEmpty()) {
                stacks.add(stack.copy());
            }
        }
        return stacks;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Breed is saved by id rather than by synched index, so the save does not depend on
        // registration order in Pigeons.
        tag.putString("Breed", breed().id());
        tag.putInt("State", state().ordinal());
        tag.putBoolean("Modulator", hasModulator());
        tag.putInt("MissionTicks", missionTicks);
        tag.putBoolean("Autopilot", autopilotArmed);
        tag.put("Mission", mission.save());
        tag.put("LastMission", lastMission.save());
        if (launchPos != null) {
            tag.put("Launch", NbtUtils.writeBlockPos(launchPos));
        }
        if (homePos != null) {
            tag.put("Home", NbtUtils.writeBlockPos(homePos));
        }
        tag.put("Cargo", saveContainer(cargo));
        tag.put("Sockets", saveContainer(sockets));
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Writes the breed index directly instead of calling setBreed, so saved health is not
        // reset to maximum. refreshModules at the end recomputes the attributes once the sockets
        // are loaded.
        entityData.set(DATA_BREED, Pigeons.indexOf(Pigeons.byId(tag.getString("Breed"))));
        setState(PigeonState.byOrdinal(tag.getInt("State")));
        setModulator(tag.getBoolean("Modulator"));
        missionTicks = tag.getInt("MissionTicks");
        autopilotArmed = tag.getBoolean("Autopilot");
        // Missing keys fall back to Mission.NONE, so tags without mission data load as an idle
        // bird with nothing for the autopilot.
        mission = tag.contains("Mission") ? Mission.load(tag.getCompound("Mission")) : Mission.NONE;
        lastMission = tag.contains("LastMission")
                ? Mission.load(tag.getCompound("LastMission")) : Mission.NONE;
        launchPos = NbtUtils.readBlockPos(tag, "Launch").orElse(null);
        homePos = NbtUtils.readBlockPos(tag, "Home").orElse(null);
        // Both containers must be filled before refreshModules runs, since it reads the sockets to
        // rebuild the module list and the stats.
        loadContainer(cargo, tag.getList("Cargo", Tag.TAG_COMPOUND));
        loadContainer(sockets, tag.getList("Sockets", Tag.TAG_COMPOUND));
        refreshModules();
    }

    /**
     * Only non-empty slots are written, each tagged with its slot index as a byte, so gaps between
     * stacks are kept on reload.
     */
    private ListTag saveContainer(SimpleContainer container) {
        ListTag list = new ListTag();
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.getItem(i);
            if (!stack.isEmpty()) {
                CompoundTag entry = new CompoundTag();
                entry.putByte("Slot", (byte) i);
                list.add(stack.save(registryAccess(), entry));
            }
        }
        return list;
    }

    private void loadContainer(SimpleContainer container, ListTag list) {
        container.clearContent();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            // Masking reads the byte as unsigned, 0 to 255. Entries whose slot is outside this
            // container are ignored, as are stacks that fail to parse.
            int slot = entry.getByte("Slot") & 255;
            if (slot < container.getContainerSize()) {
                ItemStack.parse(registryAccess(), entry).ifPresent(stack -> container.setItem(slot, stack));
            }
        }
    }

    // ---- Feedback -------------------------------------------------------

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.PARROT_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.PARROT_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.PARROT_DEATH;
    }

    @Override
    protected float getSoundVolume() {
        return 0.6f;
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        // The sweep sound plays only when the vanilla attack reports a hit.
        boolean hit = super.doHurtTarget(target);
        if (hit) {
            playSound(SoundEvents.PLAYER_ATTACK_SWEEP, 0.7f, 1.6f);
        }
        return hit;
    }

    @Override
    public Component getDisplayName() {
        // A custom name takes precedence over the breed's display name, which is also what the
        // busy message shows.
        Component custom = getCustomName();
        return custom != null ? custom : breed().displayName();
    }

    // ---- Menu -----------------------------------------------------------

    @Override
    @Nullable
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        // Opened from mobInteract through ServerPlayer.openMenu, with this pigeon as the menu's
        // source of cargo and sockets.
        return new PigeonMenu(containerId, playerInventory, this);
    }
}

/*
 * Exercises combat pigeons end to end. Birds are fitted through the player's item uses and sent
 * with the same Dispatch packet the map screen sends, and the server is ticked until states
 * change. The tests cover target choice on station, loyalty to the owner, the idle return home,
 * damage scaling by modules, breed resistance to fire and frost, and what a dying bird drops.
 * tickUntil returns tick counts that are summed to time the return home.
 */
package net.valreren.carrierpigeons.pigeon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;
import net.valreren.carrierpigeons.HostTest;
import net.valreren.carrierpigeons.module.Modules;
import net.valreren.carrierpigeons.module.PigeonModule;
import net.valreren.carrierpigeons.net.Packets;
import net.valreren.carrierpigeons.registry.ModItems;

import org.junit.jupiter.api.Test;

class CombatTest extends HostTest {

    /** A tame pigeon the player fits with a modulator and the modules. */
    private PigeonEntity fitted(PigeonBreed breed, int x, int z, PigeonModule... modules) {
        // The modulator has to be used first; each module item is then used on the bird in turn.
        PigeonEntity bird = pigeon(breed, x, z);
        hold(new ItemStack(ModItems.PIGEON_MODULATOR.get()));
        use(bird);
        for (PigeonModule module : modules) {
            hold(new ItemStack(ModItems.module(module)));
            use(bird);
        }
        return bird;
    }

    /** Ticks until the condition holds (at most limit ticks); returns the ticks it took. */
    private int tickUntil(BooleanSupplier done, int limit) {
        // The condition is checked before each tick, so this returns 0 if it already holds. The
        // assertion fails once limit ticks have passed.
        int ticks = 0;
        while (!done.getAsBoolean()) {
            assertTrue(ticks++ < limit, "timed out");
            tick(1);
        }
        return ticks;
    }

    /** Dispatches a COMBAT mission as the map screen does. */
    private void send(PigeonEntity bird, int x, int z, String target) {
        // The mission type travels as its ordinal, and the target y is always 64.
        PacketDistributor.sendToServer(new Packets.Dispatch(bird.getId(), MissionType.COMBAT.ordinal(), new BlockPos(x, 64, z), target));
    }

    @Test
    void onStationACombatBirdDivesAtHostilesOrItsNamedPlayerAndGoesHomeWhenIdle() {
        ServerPlayer rival = login("Rival");
        // The rival stands 60 blocks west of the guard's station at 0, 0.
        rival.teleportTo(level, -60.5, 64, 0.5, Set.of(), 0, 0);
        PigeonEntity hunter = fitted(Pigeons.COMMON, 3, 0, Modules.COMBAT);
        PigeonEntity guard = fitted(Pigeons.COMMON, -3, 0, Modules.COMBAT);
        PigeonEntity idler = fitted(Pigeons.COMMON, 0, -3, Modules.COMBAT);
        BlockPos home = idler.blockPosition();
        // A COMBAT mission naming the owner is turned down, so the guard is still IDLE.
        send(guard, 0, 0, "Owner");
        assertEquals(PigeonState.IDLE, guard.state());
        // The hunter names nobody, so on station it should pick a hostile. The zombie below
        // appears 4 blocks from its station at 40, 0.
        send(hunter, 40, 0, "");
        send(guard, 0, 0, "Rival");
        send(idler, 0, -60, "");
        tickUntil(() -> idler.state() == PigeonState.ON_STATION, 400);
        // Ticks counted from the moment the idler came on station.
        int waited = tickUntil(() -> hunter.state() == PigeonState.ON_STATION && guard.state() == PigeonState.ON_STATION, 400);
        // Both the zombie and the rival must have lost health before the targets are checked.
        Zombie zombie = EntityType.ZOMBIE.spawn(level, new BlockPos(44, 64, 4), MobSpawnType.NATURAL);
        waited += tickUntil(() -> zombie.getHealth() < zombie.getMaxHealth() && rival.getHealth() < rival.getMaxHealth(), 400);
        assertEquals(zombie, hunter.getTarget());
        assertEquals(rival, guard.getTarget());
        // The owner strikes the guard: it keeps to its named player and never turns on its owner.
        player.teleportTo(level, -58.5, 64, 0.5, Set.of(), 0, 0);
        // The owner is moved within two blocks of the rival and strikes the guard. The guard still
        // targets the rival, and the owner's health stays full.
        player.connection.handleAttack(guard);
        tick(100);
        assertEquals(rival, guard.getTarget());
        assertEquals(player.getMaxHealth(), player.getHealth());
        // The idler had nothing to fight: four minutes after arriving it heads home.
        waited += 100 + tickUntil(() -> idler.state() != PigeonState.ON_STATION, 5000);
        // Four minutes is 20 × 60 × 4 = 4800 ticks. waited sums the ticks counted since the idler
        // came on station, including the 100-tick pause, and may be off by up to 4.
        assertTrue(Math.abs(waited - 20 * 60 * 4) < 5, "went home after " + waited);
        assertEquals(PigeonState.RETURNING, idler.state());
        tickUntil(() -> idler.state() == PigeonState.IDLE, 400);
        // The extra 40 ticks let the bird settle. distSqr below 4 means it ends within two blocks
        // of where it started.
        tick(40);
        assertTrue(idler.blockPosition().distSqr(home) < 4, idler.blockPosition().toString());
    }

    @Test
    void modulesScaleDamageBreedsResistFireAndFrostAndDeathDropsWhatTheBirdHeld() {
        PigeonEntity plain = pigeon(Pigeons.COMMON, 0, 3), armoured = fitted(Pigeons.COMMON, 3, 3, Modules.ARMOUR);
        plain.hurt(level.damageSources().generic(), 4);
        assertEquals(4, plain.getHealth());
        float before = armoured.getHealth();
        armoured.hurt(level.damageSources().generic(), 4);
        // ARMOUR halves the blow; the host then takes its 8 armour points (32%) off.
        assertEquals(4 * 0.5f * 0.68f, before - armoured.getHealth(), 1e-4);
        // hurt returns true when the damage lands. An ASH bird gets false from fire.
        assertTrue(plain.hurt(level.damageSources().inFire(), 1));
        PigeonEntity ash = pigeon(Pigeons.ASH, 6, 3);
        assertFalse(ash.hurt(level.damageSources().inFire(), 4));
        List<PigeonEntity> frozen = List.of(pigeon(Pigeons.COMMON, 9, 3), pigeon(Pigeons.SNOW, 12, 3), pigeon(Pigeons.DUSK, 15, 3));
        // All three birds are frozen for 140 ticks. After 40 more, only COMMON has lost health,
        // while SNOW and DUSK have not.
        frozen.forEach(bird -> bird.setTicksFrozen(140));
        tick(40);
        assertEquals(List.of(true, false, false), frozen.stream().map(b -> b.getHealth() < b.getMaxHealth()).toList());
        armoured.cargo().setItem(2, new ItemStack(Items.BREAD, 3));
        // 100 damage kills the bird. The drops are expected in the order cargo item, socketed
        // module, then the modulator.
        armoured.hurt(level.damageSources().generic(), 100);
        List<ItemStack> drops = level.getEntitiesOfClass(ItemEntity.class, armoured.getBoundingBox().inflate(2))
                .stream().map(ItemEntity::getItem).toList();
        assertEquals(List.of(Items.BREAD, ModItems.module(Modules.ARMOUR), ModItems.PIGEON_MODULATOR.get()),
                drops.stream().map(ItemStack::getItem).toList());
        assertEquals(3, drops.get(0).getCount());
    }
}

/*
 * Checks that a pigeon's saved tag reloads to an identical tag, and that unknown stored values
 * fall back to defaults. It also checks the lookup helpers for missions, states and breeds on
 * out-of-range input. save and load run the entity through the game's own tag writing and
 * EntityType creation.
 */
package net.valreren.carrierpigeons.pigeon;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.valreren.carrierpigeons.HostTest;
import net.valreren.carrierpigeons.module.Modules;
import net.valreren.carrierpigeons.registry.ModItems;

import org.junit.jupiter.api.Test;

class PigeonRulesTest extends HostTest {

    @Test
    void aPigeonTagComesBackKeyForKeyAndUnknownValuesFallBack() {
        PigeonEntity bird = pigeon(Pigeons.WAR, 3, 4);
        // Every saved part is filled in first (modulator, a socket, cargo, home, mission, state
        // and autopilot), so the round trip covers them all.
        bird.setModulator(true);
        bird.sockets().setItem(2, new ItemStack(ModItems.module(Modules.COMBAT)));
        bird.refreshModules();
        bird.cargo().setItem(3, new ItemStack(Items.DIAMOND, 9));
        bird.setHomePos(new BlockPos(-9, 64, 9));
        bird.dispatch(Mission.toCoordinates(MissionType.DELIVERY, new BlockPos(-40, 64, 12)));
        // Ticking after dispatch lets flight state build up before the mission and state are
        // overwritten.
        tick(3);
        bird.setMission(Mission.toPlayer(MissionType.COMBAT, UUID.randomUUID(), "Foe", new BlockPos(5, 70, -5)));
        bird.setState(PigeonState.ON_STATION);
        bird.setAutopilotArmed(true);
        CompoundTag tag = save(bird);
        // Saving, loading and saving again must give an equal tag.
        assertEquals(tag, save(load(tag)));

        // An unknown breed name and a state ordinal one past the last fall back to COMMON and
        // IDLE.
        tag.putString("Breed", "no_such_breed");
        tag.putInt("State", PigeonState.values().length);
        PigeonEntity odd = load(tag);
        assertEquals(Pigeons.COMMON, odd.breed());
        assertEquals(PigeonState.IDLE, odd.state());
        assertEquals(Mission.NONE, Mission.load(new CompoundTag()));
        assertEquals(MissionType.SPY, MissionType.byName("spy"));
        assertEquals(PigeonState.IDLE, PigeonState.byOrdinal(-1));
        assertEquals(Pigeons.COMMON, Pigeons.byIndex(-1));
        // An index equal to the list size is past the end, and it gives COMMON just as -1 does.
        assertEquals(Pigeons.COMMON, Pigeons.byIndex(Pigeons.ALL.size()));
        // A breed built outside Pigeons is not in ALL, so indexOf returns -1.
        PigeonBreed stray = new PigeonBreed("stray", 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, false, false, false, false);
        assertEquals(-1, Pigeons.indexOf(stray));
    }

    private static CompoundTag save(PigeonEntity bird) {
        CompoundTag tag = new CompoundTag();
        bird.save(tag);
        return tag;
    }

    private PigeonEntity load(CompoundTag tag) {
        // Creation fails the test if the tag names no known entity type.
        return (PigeonEntity) EntityType.create(tag, level).orElseThrow();
    }
}

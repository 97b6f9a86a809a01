/*
 * Tests how pigeons are obtained and cared for: wild breed by dimension and biome, hatching from
 * eggs, taming odds, fitting modules, feeding, sitting and breeding. Each action goes through
 * HostTest's player helpers (hold, use, useOn), so the results show what a real player would see.
 * The odds tests run hundreds of trials and check counts against bounds about four standard
 * deviations wide.
 */
package net.valreren.carrierpigeons.pigeon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.valreren.carrierpigeons.HostTest;
import net.valreren.carrierpigeons.module.Modules;
import net.valreren.carrierpigeons.registry.ModEntities;
import net.valreren.carrierpigeons.registry.ModItems;

import org.junit.jupiter.api.Test;

class PigeonCareTest extends HostTest {

    private PigeonBreed wild(ServerLevel where) {
        // Spawning as NATURAL lets the entity choose its own breed from where it spawns.
        return ModEntities.PIGEON.get().spawn(where, new BlockPos(0, 64, 0), MobSpawnType.NATURAL).breed();
    }

    @Test
    void aWildPigeonTakesTheBreedOfItsBiome() {
        assertEquals(Pigeons.COMMON, wild(level));
        assertEquals(Pigeons.ASH, wild(server.getLevel(Level.NETHER)));
        // A biome built with -0.5f gives SNOW. One built with 0.3f gives ROCK_DOVE only once it is
        // added to the mountain tag.
        level.setBiome(Holder.direct(new Biome(-0.5f)));
        assertEquals(Pigeons.SNOW, wild(level));
        Biome mountain = new Biome(0.3f);
        BiomeTags.IS_MOUNTAIN.members().add(mountain);
        level.setBiome(Holder.direct(mountain));
        assertEquals(Pigeons.ROCK_DOVE, wild(level));
    }

    @Test
    void anEggHatchesItsBreedAboveTheFaceAndIsUsedUp() {
        for (PigeonBreed breed : Pigeons.ALL) {
            // Breeds are placed 3 blocks apart, so each hatchling can be found by its centred x of
            // x + 0.5.
            int x = 3 * Pigeons.indexOf(breed);
            ItemStack eggs = new ItemStack(ModItems.egg(breed), 2);
            hold(eggs);
            // Using the egg on the block at y 63 hatches the bird one block higher, at y 64, and
            // takes one egg from the stack of two.
            useOn(new BlockPos(x, 63, 5));
            PigeonEntity hatched = level.getEntities(ModEntities.PIGEON.get(), p -> p.getX() == x + 0.5).get(0);
            assertEquals(breed, hatched.breed());
            assertEquals(new BlockPos(x, 64, 5), hatched.blockPosition());
            assertEquals(1, eggs.getCount());
        }
        ItemStack egg = new ItemStack(ModItems.egg(Pigeons.WAR));
        hold(egg);
        // In instabuild mode the egg is not spent. The final count of nine is one hatchling per
        // breed from the loop plus this one.
        player.getAbilities().instabuild = true;
        useOn(new BlockPos(0, 63, 9));
        assertEquals(1, egg.getCount());
        assertEquals(9, level.getEntities(ModEntities.PIGEON.get(), p -> true).size());
    }

    /** Feeds wild pigeons one item each; returns how many were tamed to the player. */
    private int tamed(Item food, int trials) {
        // One item per trial. The stack is expected to be empty afterward, so every feeding used
        // exactly one item.
        ItemStack stack = new ItemStack(food, trials);
        hold(stack);
        int tamed = 0;
        for (int i = 0; i < trials; i++) {
            PigeonEntity bird = ModEntities.PIGEON.get().spawn(level, new BlockPos(4, 64, 4), MobSpawnType.NATURAL);
            use(bird);
            tamed += bird.isTame() && bird.isOwnedBy(player) ? 1 : 0;
            // Each bird is removed before the next spawns, so every trial starts with a fresh wild
            // bird.
            bird.discard();
        }
        assertTrue(stack.isEmpty());
        return tamed;
    }

    @Test
    void feedTamesHalfTheTimeAndSeedsOneTimeInFive() {
        // 300 trials each: the bounds lie four standard deviations around 150 and 60.
        int feed = tamed(ModItems.PIGEON_FEED.get(), 300), seeds = tamed(Items.WHEAT_SEEDS, 300);
        // Feed: 150 ± 35, where the binomial standard deviation √(300 × 0.5 × 0.5) ≈ 8.7. Seeds:
        // 60 ± 28, where √(300 × 0.2 × 0.8) ≈ 6.9.
        assertTrue(feed > 115 && feed < 185, "feed tamed " + feed);
        assertTrue(seeds > 32 && seeds < 88, "seeds tamed " + seeds);
    }

    @Test
    void theOwnerFitsModulesFeedsAndSitsABirdThatIsNotBusy() {
        PigeonEntity bird = pigeon(Pigeons.COMMON, 2, 2);
        // A module used on a bird that has no modulator is refused with the no_modulator message.
        hold(new ItemStack(ModItems.module(Modules.COMBAT)));
        use(bird);
        assertEquals(text("message.carrierpigeons.no_modulator"), lastMessage(player));
        ItemStack modulators = new ItemStack(ModItems.PIGEON_MODULATOR.get(), 2);
        hold(modulators);
        // The bird is used twice with modulators, yet only one is spent, and the count ends at 1.
        use(bird);
        use(bird);
        player.closeContainer();
        assertTrue(bird.hasModulator());
        assertEquals(1, modulators.getCount());
        // COMBAT fits, but SPY is refused as a second job, with the one_job message naming COMBAT.
        // CARGO and BEACON fill the rest, and ARMOUR then finds the sockets full, leaving three
        // modules.
        for (var module : List.of(Modules.COMBAT, Modules.SPY, Modules.CARGO, Modules.BEACON, Modules.ARMOUR)) {
            hold(new ItemStack(ModItems.module(module), 2));
            use(bird);
        }
        assertEquals(text("message.carrierpigeons.sockets_full"), lastMessage(player));
        assertEquals(List.of(Modules.COMBAT, Modules.CARGO, Modules.BEACON), bird.modules());
        assertTrue(player.messages.stream().anyMatch(m -> m.getString().equals(
                text("message.carrierpigeons.one_job", Modules.COMBAT.displayName()))));
        // A bird that bred lately (age above zero) cannot fall in love, so feed heals and ages it.
        bird.setAge(1000);
        // Feeding takes health from 2 to 6 and age from 1000 to 400, using one of the two feed
        // items.
        bird.setHealth(2);
        ItemStack feed = new ItemStack(ModItems.PIGEON_FEED.get(), 2);
        hold(feed);
        use(bird);
        assertEquals(6, bird.getHealth());
        assertEquals(400, bird.getAge());
        assertEquals(1, feed.getCount());
        hold(ItemStack.EMPTY);
        // Sneaking with an empty hand toggles sitting on and off with each use.
        player.setShiftKeyDown(true);
        use(bird);
        assertTrue(bird.isOrderedToSit());
        use(bird);
        assertFalse(bird.isOrderedToSit());
        // A bird that is OUTBOUND refuses feed with the busy message, and nothing is consumed.
        bird.setState(PigeonState.OUTBOUND);
        hold(feed);
        use(bird);
        assertEquals(text("message.carrierpigeons.busy", bird.getDisplayName()), lastMessage(player));
        assertEquals(1, feed.getCount());
    }

    @Test
    void tameParentsBreedAChildOfTheCrossesTableTameToTheirOwner() {
        // SNOW x COMMON: DUSK 12% of the time, otherwise either parent's breed.
        int pairs = 300;
        // The 300 pairs sit 12 blocks apart on a 20 × 15 grid, spanning x -120 to 108 and z -90 to
        // 78, so each bird finds only its own mate.
        ItemStack seeds = new ItemStack(Items.WHEAT_SEEDS, 2 * pairs);
        hold(seeds);
        List<PigeonEntity> parents = new ArrayList<>();
        for (int i = 0; i < pairs; i++) {
            int x = 12 * (i % 20) - 120, z = 12 * (i / 20) - 90;
            parents.add(pigeon(Pigeons.SNOW, x, z));
            parents.add(pigeon(Pigeons.COMMON, x + 1, z));
        }
        // Every parent gets one seed, and all 600 are used.
        parents.forEach(this::use);
        assertTrue(seeds.isEmpty());
        tick(80);
        List<PigeonEntity> children = level.getEntities(ModEntities.PIGEON.get(), PigeonEntity::isBaby);
        assertEquals(pairs, children.size());
        assertTrue(children.stream().allMatch(child -> child.isTame() && child.isOwnedBy(player)));
        Map<PigeonBreed, Long> breeds = children.stream().collect(Collectors.groupingBy(PigeonEntity::breed, Collectors.counting()));
        assertEquals(3, breeds.size(), breeds.toString());
        // 12% of 300 is 36 DUSK chicks expected. The other 264 or so split between SNOW and
        // COMMON, about 132 each, well above 90.
        assertTrue(breeds.get(Pigeons.DUSK) > 14 && breeds.get(Pigeons.DUSK) < 60, breeds.toString());
        assertTrue(breeds.get(Pigeons.SNOW) > 90 && breeds.get(Pigeons.COMMON) > 90, breeds.toString());
    }
}

/*
 * Covers spying through a pigeon. spyOnStation fits a spy module and sends the bird to its
 * station, and watch opens the viewer and picks its row. The tests check the bird's circling
 * orbit, and that while watching the camera sits on the bird and the player is invisible and
 * invulnerable and cannot break, use or attack. They also check that the movement keys steer the
 * bird, and that sneaking, the bird turning home or a reload ends the session and puts the player
 * back.
 */
package net.valreren.carrierpigeons.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.valreren.carrierpigeons.HostTest;
import net.valreren.carrierpigeons.module.Modules;
import net.valreren.carrierpigeons.pigeon.Mission;
import net.valreren.carrierpigeons.pigeon.MissionType;
import net.valreren.carrierpigeons.pigeon.PigeonEntity;
import net.valreren.carrierpigeons.pigeon.PigeonState;
import net.valreren.carrierpigeons.pigeon.Pigeons;
import net.valreren.carrierpigeons.registry.ModItems;
import net.valreren.carrierpigeons.server.SpySessions;

import org.junit.jupiter.api.Test;

class SpyTest extends HostTest {

    /** A spy pigeon sent on a SPY mission to 5, 5 and left to reach its station. */
    private PigeonEntity spyOnStation() {
        PigeonEntity spy = pigeon(Pigeons.COMMON, 2, 2);
        hold(new ItemStack(ModItems.PIGEON_MODULATOR.get()));
        use(spy);
        hold(new ItemStack(ModItems.module(Modules.SPY)));
        use(spy);
        spy.dispatch(Mission.toCoordinates(MissionType.SPY, new BlockPos(5, 64, 5)));
        tick(20);
        assertEquals(PigeonState.ON_STATION, spy.state());
        return spy;
    }

    /** Picks the bird's row on the viewer board. */
    private void watch() {
        hold(new ItemStack(ModItems.PIGEON_VIEWER.get()));
        useItem();
        // The same row point as BoardTest's viewer click: the first listed bird.
        mc.screen.mouseClicked(320, 90, 0);
    }

    @Test
    void spyingLooksThroughTheCirclingBirdUntilSneakOrItLeaves() {
        PigeonEntity spy = spyOnStation();
        BlockPos point = spy.mission().target();
        Vec3 before = spy.position();
        for (int i = 0; i < 3; i++) {
            tick(30);
            // Every 30 ticks the bird is exactly 6 blocks horizontally from the target block's
            // centre (hence the 0.5) and within 0.61 of 6 blocks above it.
            assertEquals(6, Math.hypot(spy.getX() - point.getX() - 0.5, spy.getZ() - point.getZ() - 0.5), 1e-6);
            assertEquals(point.getY() + 6, spy.getY(), 0.61);
        }
        assertTrue(spy.distanceToSqr(before.x, before.y, before.z) > 1, "it circles");

        PigeonEntity other = pigeon(Pigeons.SNOW, 0, 3);
        // The Snow pigeon and the zombie near the player are targets for the blocked interactions
        // below.
        Mob zombie = EntityType.ZOMBIE.spawn(level, new BlockPos(1, 64, -2), MobSpawnType.COMMAND);
        Vec3 origin = player.position();
        watch();
        assertSame(spy, mc.getCameraEntity());
        assertTrue(player.isInvisible() && player.isInvulnerable());
        List<String> drawn = frame("spy_frame", 0, 0);
        assertTrue(drawn.containsAll(List.of(text("gui.carrierpigeons.spy.live"), "Common Pigeon", text("gui.carrierpigeons.spy.exit"))));
        // no hand, hotbar or crosshair over the sky; the frame's top-left bracket instead
        BufferedImage image = mc.renderFrame(0, 0).image();
        assertEquals(List.of(0xFF78A7FF, 0xFF78A7FF, 0xFF78A7FF),
                List.of(image.getRGB(540, 330), image.getRGB(320, 350), image.getRGB(320, 180)));
        assertEquals(0xFF46ACA3, image.getRGB(30, 15), "bracket, 80% over the sky");

        BlockPos ground = new BlockPos(0, 63, 3);
        // Breaking the block under the player fails and the block stays. Using the block, the
        // other pigeon or the held item each returns PASS, and no screen opens.
        assertFalse(player.gameMode.destroyBlock(ground) || level.getBlockState(ground).isAir());
        assertEquals(InteractionResult.PASS, useOn(ground));
        assertEquals(InteractionResult.PASS, use(other));
        assertEquals(InteractionResult.PASS, useItem());
        assertNull(mc.screen);
        // An attack on the zombie leaves it at full health.
        player.connection.handleAttack(zombie);
        assertEquals(zombie.getMaxHealth(), zombie.getHealth());

        // With yaw 90 and level pitch, five ticks of forward turn the bird to yaw 90 and move it
        // more than a block toward negative x, the direction that yaw faces.
        player.setYRot(90);
        player.setXRot(0);
        double x = spy.getX();
        mc.options.keyUp.setDown(true);
        tick(5);
        mc.options.keyUp.setDown(false);
        assertEquals(90, spy.getYRot());
        assertTrue(spy.getX() < x - 1, "flies along the look");

        // One tick of sneak ends the session: the camera goes back to the player, both flags
        // clear, and the player stands exactly where it started.
        mc.options.keyShift.setDown(true);
        tick(1);
        mc.options.keyShift.setDown(false);
        assertFalse(SpySessions.isWatching(player));
        assertSame(player, mc.getCameraEntity());
        assertFalse(player.isInvisible() || player.isInvulnerable());
        assertEquals(0, origin.distanceToSqr(player.position()));

        watch();
        assertSame(spy, mc.getCameraEntity());
        // Turning the bird for home ends the session on the next tick without any sneak.
        spy.turnForHome();
        tick(1);
        assertSame(player, mc.getCameraEntity());
        assertFalse(player.isInvisible() || SpySessions.isWatching(player));
    }

    @Test
    void aCrashWhileSpyingIsUndoneAtTheNextLogin() {
        spyOnStation();
        Vec3 origin = player.position();
        watch();
        // The player is moved away while still watching, and the world is reloaded with the
        // session open. Afterwards the player gets the spy_recovered message, is back at the
        // origin and has neither invulnerability nor flight.
        player.setPos(origin.x + 30, origin.y + 40, origin.z);
        reload();
        assertEquals(text("message.carrierpigeons.spy_recovered"), lastMessage(player));
        assertEquals(0, origin.distanceToSqr(player.position()));
        assertFalse(player.isInvulnerable() || player.getAbilities().flying || player.getAbilities().mayfly);
    }
}

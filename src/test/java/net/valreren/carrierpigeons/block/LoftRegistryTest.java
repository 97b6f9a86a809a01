/*
 * Checks how LoftRegistry picks a player's home loft: nearest(owner, from) considers only lofts
 * registered to that owner and within range, and returns null when none qualifies.
 */
package net.valreren.carrierpigeons.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.valreren.carrierpigeons.HostTest;

import org.junit.jupiter.api.Test;

class LoftRegistryTest extends HostTest {

    @Test
    void theHomeIsTheNearestOwnLoftWithinRange() {
        UUID owner = player.getUUID();
        BlockPos from = new BlockPos(0, 64, 0);
        LoftRegistry lofts = LoftRegistry.get(level);
        lofts.add(new BlockPos(96, 64, 0), owner);
        lofts.add(new BlockPos(0, 64, 10), UUID.randomUUID());
        // Exactly 96 blocks off is out of range; another owner's loft never counts.
        assertNull(lofts.nearest(owner, from));
        // With one loft 50 blocks away on x and one 30 blocks away on z, the 30-block loft wins,
        // so distance decides and not the order the lofts were added.
        lofts.add(new BlockPos(50, 64, 0), owner);
        lofts.add(new BlockPos(0, 64, -30), owner);
        assertEquals(new BlockPos(0, 64, -30), lofts.nearest(owner, from));
    }
}

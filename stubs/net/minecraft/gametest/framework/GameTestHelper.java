// Stand-in for Minecraft's GameTestHelper: a test's view of its floor, its checks and its schedule.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

public class GameTestHelper {
    private final ServerLevel level;
    private final BlockPos origin;
    private final List<Object[]> scheduled = new ArrayList<>();
    private final List<Runnable> successConditions = new ArrayList<>();
    private boolean succeeded;
    @Nullable
    String failure;
    @Nullable
    String lastAssertion;

    GameTestHelper(ServerLevel level, BlockPos origin) {
        this.level = level;
        this.origin = origin;
    }

    public ServerLevel getLevel() {
        return level;
    }

    /**
     * This just adds the origin; the game's helper also turns the position by the test structure's
     * rotation.
     */
    public BlockPos absolutePos(BlockPos relative) {
        return origin.offset(relative.getX(), relative.getY(), relative.getZ());
    }

    public void setBlock(BlockPos relative, Block block) {
        level.setBlockAndUpdate(absolutePos(relative), block.defaultBlockState());
    }

    public void assertTrue(boolean condition, String message) {
        if (!condition) {
            throw new GameTestAssertException(message);
        }
    }

    public <N> void assertValueEqual(N actual, N expected, String name) {
        if (!Objects.equals(actual, expected)) {
            throw new GameTestAssertException("Expected " + name + " to be " + expected + ", but was " + actual);
        }
    }

    public void fail(String message) {
        throw new GameTestAssertException(message);
    }

    public void succeed() {
        succeeded = true;
    }

    /** Checked every tick; the test passes on the first tick the check does not throw. */
    public void succeedWhen(Runnable condition) {
        successConditions.add(condition);
    }

    public void runAtTickTime(long tick, Runnable task) {
        scheduled.add(new Object[] {tick, task});
    }

    boolean done() {
        return succeeded || failure != null;
    }

    /** Runs what is due at this tick of the test. */
    void tick(long tick) {
        try {
            for (Object[] entry : List.copyOf(scheduled)) {
                if ((long) entry[0] == tick) {
                    ((Runnable) entry[1]).run();
                }
            }
            for (Runnable condition : successConditions) {
                try {
                    condition.run();
                    succeed();
                    return;
                } catch (GameTestAssertException e) {
                    lastAssertion = e.getMessage();
                }
            }
        } catch (GameTestAssertException e) {
            failure = e.getMessage();
        } catch (RuntimeException e) {
            failure = e.toString();
        }
    }
}

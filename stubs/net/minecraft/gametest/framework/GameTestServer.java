// Stand-in for Minecraft's game-test server: runs each @GameTest of the holder classes on its own stone floor and reports.
package net.minecraft.gametest.framework;

import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;

public final class GameTestServer {
    /** Floors lie this far apart along x, in place of the overworld's top layer and the air above it. */
    private static final int SPACING = 64;

    /** Runs every test, printing a line for each and then the totals; returns how many failed. */
    public static int runTests(MinecraftServer server, List<Class<?>> holders, PrintStream out) {
        int passed = 0;
        int failed = 0;
        int index = 0;
        for (Class<?> holder : holders) {
            Method[] methods = holder.getDeclaredMethods();
            Arrays.sort(methods, Comparator.comparing(Method::getName));
            for (Method method : methods) {
                GameTest test = method.getAnnotation(GameTest.class);
                if (test == null || !Modifier.isStatic(method.getModifiers())) {
                    continue;
                }
                // Tests run one after another, each to its end, where the game runs them in
                // parallel batches.
                String failure = run(server, method, test, index++);
                String name = holder.getSimpleName() + "." + method.getName();
                if (failure == null) {
                    passed++;
                    out.println("PASS " + name);
                } else {
                    failed++;
                    out.println("FAIL " + name + ": " + failure);
                }
            }
        }
        out.println(passed + " passed, " + failed + " failed");
        return failed;
    }

    /** Null when the test passed, else why it failed. */
    private static String run(MinecraftServer server, Method method, GameTest test, int index) {
        ServerLevel level = server.overworld();
        // The annotation's template is never read: each test gets a flat stone floor, 16 by 16 and
        // two blocks deep, where the game builds the named structure.
        BlockPos origin = new BlockPos(index * SPACING, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, index * SPACING, 0) - 1, 0);
        for (int cx = (origin.getX() >> 4) - 1; cx <= (origin.getX() >> 4) + 2; cx++) {
            for (int cz = -1; cz <= 2; cz++) {
                level.setChunkForced(cx, cz, true);
            }
        }
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                for (int y = 0; y < 2; y++) {
                    level.setBlockAndUpdate(origin.offset(x, y, z), Blocks.STONE.defaultBlockState());
                }
            }
        }
        GameTestHelper helper = new GameTestHelper(level, origin);
        try {
            method.invoke(null, helper);
        } catch (InvocationTargetException e) {
            return e.getCause() instanceof GameTestAssertException assertion ? assertion.getMessage() : e.getCause().toString();
        } catch (IllegalAccessException e) {
            return e.toString();
        }
        for (long tick = 0; !helper.done() && tick < test.timeoutTicks(); tick++) {
            server.tickServer();
            helper.tick(tick + 1);
        }
        if (helper.failure != null) {
            return helper.failure;
        }
        return helper.done() ? null : "timed out after " + test.timeoutTicks() + " ticks"
                + (helper.lastAssertion != null ? ": " + helper.lastAssertion : "");
    }

    private GameTestServer() {
    }
}

// Starts the mod on the stand-in host: loads it as NeoForge would, then runs its game tests in a fresh world.
package example;

import net.minecraft.gametest.framework.GameTestServer;
import net.minecraft.server.MinecraftServer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

public final class Start {
    public static void main(String[] args) {
        ModLoader.load(Dist.CLIENT);
        int failed = GameTestServer.runTests(new MinecraftServer(), ModLoader.gameTestHolders(), System.out);
        System.exit(failed == 0 ? 0 : 1);
    }
}

package net.valreren.carrierpigeons;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.valreren.carrierpigeons.pigeon.PigeonBreed;
import net.valreren.carrierpigeons.pigeon.PigeonEntity;
import net.valreren.carrierpigeons.registry.ModEntities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/**
 * Boots the mod through the stand-in host, as the start command does, and gives each test a fresh
 * world with one logged-in player, the client's own.
 */
public abstract class HostTest {
    protected final Minecraft mc = Minecraft.getInstance();
    protected MinecraftServer server;
    protected ServerLevel level;
    protected ServerPlayer player;

    @BeforeAll
    static void loadMod() {
        ModLoader.load(Dist.CLIENT);
    }

    @BeforeEach
    void startWorld() {
        server = new MinecraftServer();
        level = server.overworld();
        player = login("Owner");
    }

    @AfterEach
    void stopWorld() {
        for (ServerPlayer online : List.copyOf(server.getPlayerList().getPlayers())) {
            server.getPlayerList().remove(online);
        }
    }

    protected ServerPlayer login(String name) {
        return server.getPlayerList().placeNewPlayer(new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
    }

    /** Saves, shuts the world down without logging anyone out, and starts it again from the save. */
    protected void reload() {
        MinecraftServer.SavedWorld saved = server.saveAll();
        mc.leaveWorld();
        server = new MinecraftServer(saved);
        level = server.overworld();
        player = login("Owner");
    }

    /** Server ticks, each followed by a client tick. */
    protected void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            mc.tick();
        }
    }

    /** The y of the first free block above the ground. */
    protected int ground(int x, int z) {
        return level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
    }

    /** A tame pigeon of that breed standing at x, z, owned by the player. */
    protected PigeonEntity pigeon(PigeonBreed breed, int x, int z) {
        PigeonEntity pigeon = ModEntities.PIGEON.get().create(level);
        pigeon.setBreed(breed);
        pigeon.moveTo(x + 0.5, ground(x, z), z + 0.5, 0, 0);
        pigeon.tame(player);
        level.addFreshEntity(pigeon);
        return pigeon;
    }

    protected void hold(ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
    }

    /** The player uses the entity with what they hold. */
    protected InteractionResult use(Entity target) {
        return player.connection.handleInteract(target, InteractionHand.MAIN_HAND);
    }

    /** The player uses what they hold on the top face of the block at pos. */
    protected InteractionResult useOn(BlockPos pos) {
        return player.gameMode.useItemOn(player, level, player.getItemInHand(InteractionHand.MAIN_HAND),
                InteractionHand.MAIN_HAND, new BlockHitResult(pos.getCenter(), Direction.UP, pos, false));
    }

    /** The player uses what they hold in the air. */
    protected InteractionResult useItem() {
        return player.gameMode.useItem(player, level, player.getItemInHand(InteractionHand.MAIN_HAND), InteractionHand.MAIN_HAND);
    }

    /** The last message the player was shown. */
    protected static String lastMessage(ServerPlayer to) {
        return to.messages.isEmpty() ? "" : to.messages.get(to.messages.size() - 1).getString();
    }

    protected static String text(String key, Object... args) {
        return Component.translatable(key, args).getString();
    }

    /** The open screen's widget whose label is that translation. */
    protected AbstractWidget widget(String key, Object... args) {
        String label = text(key, args);
        return mc.screen.children().stream().filter(w -> w.getMessage().getString().equals(label)).findFirst()
                .orElseThrow(() -> new AssertionError("no widget labelled " + label));
    }

    protected void click(AbstractWidget widget) {
        mc.screen.mouseClicked(widget.getX() + 1, widget.getY() + 1, 0);
    }

    /** Renders a frame with the mouse at x, y, and keeps it as target/frames/name.png to look at. */
    protected List<String> frame(String name, int mouseX, int mouseY) {
        var graphics = mc.renderFrame(mouseX, mouseY);
        try {
            Files.createDirectories(Path.of("target/frames"));
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        graphics.save(Path.of("target/frames/" + name + ".png"));
        return graphics.drawnText();
    }
}

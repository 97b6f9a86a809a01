// Stand-in for NeoForge's mod loader: finds the mod on the classpath, constructs it, wires its subscribers and posts the registration events.
package net.neoforged.fml;

import java.io.File;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private static final List<Class<?>> GAME_TEST_HOLDERS = new ArrayList<>();
    private static boolean loaded;

    /** Loads every mod found on the classpath, once per JVM. */
    public static synchronized void load(Dist dist) {
        if (loaded) {
            return;
        }
        loaded = true;
        // The vanilla content is in its registries before any mod's.
        List.of(Blocks.AIR, Items.AIR, EntityType.PLAYER);
        List<Class<?>> classes = scan();
        // All mods share this one bus here, whereas NeoForge gives each mod its own mod bus.
        IEventBus modBus = BusBuilder.builder().build();
        List<String> modIds = new ArrayList<>();
        try {
            for (Class<?> type : classes) {
                // A mod here is any class on the scanned directories that carries @Mod, while
                // NeoForge finds mods through their mod metadata files.
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null) {
                    // Only a public constructor taking exactly an IEventBus, a ModContainer and a
                    // Dist, in that order, is accepted here, while NeoForge also takes
                    // constructors with fewer of these parameters.
                    Constructor<?> constructor = type.getConstructor(IEventBus.class, ModContainer.class, Dist.class);
                    constructor.newInstance(modBus, new ModContainer(), dist);
                    modIds.add(mod.value());
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not construct a mod", e);
        }
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && modIds.contains(subscriber.modid()) && Arrays.asList(subscriber.value()).contains(dist)) {
                NeoForge.EVENT_BUS.register(type);
            }
            GameTestHolder holder = type.getAnnotation(GameTestHolder.class);
            if (holder != null && modIds.contains(holder.value())) {
                GAME_TEST_HOLDERS.add(type);
            }
        }
        BuiltInRegistries.FILL_ORDER.forEach(registry -> modBus.post(new RegisterEvent(registry)));
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new RegisterSpawnPlacementsEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        if (dist.isClient()) {
            modBus.post(new RegisterMenuScreensEvent());
            modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions());
            modBus.post(new EntityRenderersEvent.RegisterRenderers());
            modBus.post(new RegisterGuiLayersEvent(Minecraft.getInstance().guiLayers));
        }
    }

    /** The loaded mods' @GameTestHolder classes. */
    public static List<Class<?>> gameTestHolders() {
        return GAME_TEST_HOLDERS;
    }

    /** Every class in the classpath's directories (jars are libraries, not mods). */
    private static List<Class<?>> scan() {
        List<Class<?>> classes = new ArrayList<>();
        try {
            ClassLoader loader = ModLoader.class.getClassLoader();
            Enumeration<URL> roots = loader.getResources("");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (!url.getProtocol().equals("file")) {
                    continue;
                }
                Path root = new File(url.toURI()).toPath();
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                        String name = root.relativize(file).toString().replace(File.separatorChar, '.');
                        if (!name.contains("-")) {
                            classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, loader));
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not scan the classpath for mods", e);
        }
        return classes;
    }

    private ModLoader() {
    }
}

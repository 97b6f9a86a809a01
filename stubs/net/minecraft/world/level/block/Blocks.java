// Stand-in for Minecraft's Blocks: the vanilla blocks the world and the tests use.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.MapColor;

public final class Blocks {
    public static final Block AIR = register("air", Properties.of().mapColor(MapColor.NONE).noCollission().replaceable());
    public static final Block STONE = register("stone", Properties.of().mapColor(MapColor.STONE).strength(1.5f, 6f));
    public static final Block BEDROCK = register("bedrock", Properties.of().mapColor(MapColor.STONE).strength(-1f, 3600000f));
    public static final Block DIRT = register("dirt", Properties.of().mapColor(MapColor.DIRT).strength(0.5f));
    public static final Block GRASS_BLOCK = register("grass_block", Properties.of().mapColor(MapColor.GRASS).strength(0.6f));
    public static final Block NETHERRACK = register("netherrack", Properties.of().mapColor(MapColor.NETHER).strength(0.4f));
    /**
     * Water is a plain block here, while Minecraft's water is a liquid block with a fluid and a
     * level property.
     */
    public static final Block WATER = register("water", Properties.of().mapColor(MapColor.WATER).noCollission().replaceable().liquid());

    private static Block register(String name, Properties properties) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(name), new Block(properties));
    }

    private Blocks() {
    }
}

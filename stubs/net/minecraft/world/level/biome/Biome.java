// Stand-in for Minecraft's Biome: just the temperature the mod reads; its tags live in the TagKeys.
package net.minecraft.world.level.biome;

public final class Biome {
    private final float temperature;

    public Biome(float temperature) {
        this.temperature = temperature;
    }

    public float getBaseTemperature() {
        return temperature;
    }
}

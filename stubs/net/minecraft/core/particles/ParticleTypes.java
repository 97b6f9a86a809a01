// Stand-in for Minecraft's ParticleTypes: particles are drawn nowhere here.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleTypes CLOUD = new ParticleTypes();

    private ParticleTypes() {
    }
}

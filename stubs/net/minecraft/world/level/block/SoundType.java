// Stand-in for Minecraft's SoundType: the sounds of a block, which play nowhere here.
package net.minecraft.world.level.block;

public final class SoundType {
    public static final SoundType WOOL = new SoundType();
    public static final SoundType WOOD = new SoundType();
    public static final SoundType STONE = new SoundType();

    private SoundType() {
    }
}

// Stand-in for Minecraft's IntArrayTag.
package net.minecraft.nbt;

public final class IntArrayTag {
    private IntArrayTag() {
    }

    public static Tag of(int... values) {
        // This copies the values; the game's int array tag keeps the array it is given.
        return new ValueTag(Tag.TAG_INT_ARRAY, values.clone());
    }
}

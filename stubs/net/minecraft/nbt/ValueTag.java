// Stand-in for Minecraft's primitive NBT tags (byte, int, long, float, double, string, arrays), one class for all.
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.Objects;

final class ValueTag implements Tag {
    final byte id;
    final Object value;

    ValueTag(byte id, Object value) {
        this.id = id;
        this.value = value;
    }

    @Override
    public byte getId() {
        return id;
    }

    @Override
    public Tag copy() {
        if (value instanceof byte[] bytes) {
            return new ValueTag(id, bytes.clone());
        }
        return value instanceof int[] ints ? new ValueTag(id, ints.clone()) : this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ValueTag t && t.id == id && Objects.deepEquals(t.value, value);
    }

    @Override
    public int hashCode() {
        return Arrays.deepHashCode(new Object[] {value});
    }

    @Override
    public String toString() {
        // These are plain values; the game writes SNBT, with type suffixes such as 1b or 2.0f,
        // quoted strings and typed arrays like [I;1,2].
        return value instanceof int[] ints ? Arrays.toString(ints) : String.valueOf(value);
    }
}

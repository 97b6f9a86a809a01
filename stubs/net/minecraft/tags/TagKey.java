// Stand-in for Minecraft's TagKey: a named set of registry entries, filled by the stand-in's data.
package net.minecraft.tags;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Minecraft's TagKey holds only a registry and a name, but this record also holds its members,
 * which equals and hashCode ignore.
 */
public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location, Set<Object> members) {

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location, ConcurrentHashMap.newKeySet());
    }

    public boolean contains(T value) {
        return members.contains(value);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TagKey<?> tag && tag.location.equals(location) && tag.registry.equals(registry);
    }

    @Override
    public int hashCode() {
        return location.hashCode();
    }
}

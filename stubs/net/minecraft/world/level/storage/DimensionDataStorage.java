// Stand-in for Minecraft's DimensionDataStorage: one SavedData per name, loaded from the saved tags on first use.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> saved;

    public DimensionDataStorage(Map<String, CompoundTag> saved) {
        this.saved = new HashMap<>(saved);
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            CompoundTag tag = saved.get(name);
            data = tag != null ? factory.deserializer().apply(tag.copy(), HolderLookup.Provider.BUILT_IN)
                    : factory.constructor().get();
            cache.put(name, data);
        }
        return (T) data;
    }

    /** As the game does, only data marked dirty is written through its own save; the rest keeps its last save. */
    public Map<String, CompoundTag> save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) {
                saved.put(name, data.save(new CompoundTag(), HolderLookup.Provider.BUILT_IN).copy());
                data.setDirty(false);
            }
        });
        return new HashMap<>(saved);
    }
}

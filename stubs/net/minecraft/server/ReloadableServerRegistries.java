// Stand-in for Minecraft's ReloadableServerRegistries: loot tables read by id from data/<namespace>/loot_table.
package net.minecraft.server;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public final class ReloadableServerRegistries {
    public static class Holder {
        /** The table with that id; EMPTY when its file is missing or is not a table with pools. */
        public LootTable getLootTable(ResourceKey<LootTable> key) {
            String path = "data/" + key.location().getNamespace() + "/loot_table/" + key.location().getPath() + ".json";
            try (InputStream in = Holder.class.getClassLoader().getResourceAsStream(path)) {
                if (in == null) {
                    return LootTable.EMPTY;
                }
                JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                return json.has("pools") && json.get("pools").isJsonArray() ? new LootTable(json) : LootTable.EMPTY;
            } catch (Exception e) {
                return LootTable.EMPTY;
            }
        }
    }

    private ReloadableServerRegistries() {
    }
}

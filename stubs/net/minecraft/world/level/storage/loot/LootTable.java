// Stand-in for Minecraft's LootTable: a table read from the shipped JSON; the stand-in draws no loot from it.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonObject;

public final class LootTable {
    public static final LootTable EMPTY = new LootTable(new JsonObject());

    private final JsonObject json;

    public LootTable(JsonObject json) {
        this.json = json;
    }

    public JsonObject json() {
        return json;
    }
}

// Stand-in for Minecraft's RecipeManager: recipes read by id from the shipped data/<namespace>/recipe JSON.
package net.minecraft.world.item.crafting;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class RecipeManager {
    /** The recipe, if its file exists, parses, has a type and makes a registered item. */
    public Optional<JsonObject> byKey(ResourceLocation id) {
        String path = "data/" + id.getNamespace() + "/recipe/" + id.getPath() + ".json";
        try (InputStream in = RecipeManager.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                return Optional.empty();
            }
            JsonObject recipe = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            ResourceLocation result = ResourceLocation.tryParse(recipe.getAsJsonObject("result").get("id").getAsString());
            boolean valid = recipe.has("type") && result != null && BuiltInRegistries.ITEM.containsKey(result);
            return valid ? Optional.of(recipe) : Optional.empty();
        } catch (Exception e) {
            return Optional.empty();
        }
    }
}

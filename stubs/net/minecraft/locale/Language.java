// Stand-in for Minecraft's Language: en_us strings read from every assets/<namespace>/lang/en_us.json on the classpath.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public final class Language {
    private static Language instance;

    private final Map<String, String> strings = new HashMap<>();

    /**
     * This is built on first call from the classpath and is always en_us; the game's instance
     * follows the chosen language and is replaced when resources reload.
     */
    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language();
        }
        return instance;
    }

    private Language() {
        // The host's own strings first, so a mod may override them.
        strings.put("gui.done", "Done");
        // Of the game's own strings, the stub sets only these two itself.
        strings.put("container.inventory", "Inventory");
        try {
            Enumeration<URL> files = Language.class.getClassLoader().getResources("assets");
            while (files.hasMoreElements()) {
                java.io.File root = new java.io.File(files.nextElement().toURI());
                java.io.File[] namespaces = root.listFiles();
                if (namespaces == null) {
                    continue;
                }
                for (java.io.File namespace : namespaces) {
                    java.io.File lang = new java.io.File(namespace, "lang/en_us.json");
                    if (lang.isFile()) {
                        try (Reader reader = new InputStreamReader(new java.io.FileInputStream(lang), StandardCharsets.UTF_8)) {
                            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                                strings.put(e.getKey(), e.getValue().getAsString());
                            }
                        }
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Could not read the lang files", e);
        }
    }

    public boolean has(String key) {
        return strings.containsKey(key);
    }

    /** The translation, or the key itself when there is none, as the game shows a missing one. */
    public String getOrDefault(String key) {
        return strings.getOrDefault(key, key);
    }
}

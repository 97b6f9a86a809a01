// Stand-in for Minecraft's MutableComponent: a Component with a style colour.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

import org.jetbrains.annotations.Nullable;

public class MutableComponent implements Component {
    private static final Pattern ARGUMENT = Pattern.compile("%(?:(\\d+)\\$)?([s%])");

    @Nullable
    private final String literal;
    @Nullable
    private final String key;
    private final Object[] args;
    @Nullable
    private ChatFormatting colour;

    MutableComponent(@Nullable String literal, @Nullable String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    /**
     * Only the last formatting given is kept, so a second call replaces the first; the game merges
     * each format into the style, so bold and a colour can apply together.
     */
    public MutableComponent withStyle(ChatFormatting formatting) {
        this.colour = formatting;
        return this;
    }

    @Nullable
    public ChatFormatting colour() {
        return colour;
    }

    /** The translation key, or null for literal text. */
    @Nullable
    public String key() {
        return key;
    }

    @Override
    public String getString() {
        if (literal != null) {
            return literal;
        }
        String pattern = Language.getInstance().getOrDefault(key);
        Matcher matcher = ARGUMENT.matcher(pattern);
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (matcher.find()) {
            String replacement;
            if (matcher.group(2).equals("%")) {
                replacement = "%";
            } else {
                int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
                replacement = index < args.length ? text(args[index]) : "";
            }
            matcher.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    private static String text(Object arg) {
        return arg instanceof Component component ? component.getString() : String.valueOf(arg);
    }

    @Override
    public String toString() {
        return literal != null ? literal : key + Arrays.toString(args);
    }
}

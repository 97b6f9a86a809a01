// Stand-in for Minecraft's EditBox: a one-line text field that takes typing while focused.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    /** The GLFW key code of backspace. */
    public static final int KEY_BACKSPACE = 259;

    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Consumer<String> responder = value -> {
    };

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        responder.accept(value);
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        setFocused(true);
    }

    @Override
    public boolean charTyped(char c) {
        if (!isFocused() || !active || Character.isISOControl(c)) {
            return false;
        }
        // Typed characters always go at the end because this stub has no cursor, unlike
        // Minecraft's, which inserts at the cursor and replaces a selection.
        setValue(value + c);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode) {
        // Only backspace is handled here, always deleting the last character, while Minecraft's
        // EditBox also handles a cursor, selection, arrow keys, delete and the clipboard.
        if (isFocused() && keyCode == KEY_BACKSPACE && !value.isEmpty()) {
            setValue(value.substring(0, value.length() - 1));
            return true;
        }
        return false;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(x, y, x + width, y + height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
        graphics.drawString(font, font.plainSubstrByWidth(value, width - 8), x + 4, y + (height - 8) / 2, 0xE0E0E0, true);
    }
}

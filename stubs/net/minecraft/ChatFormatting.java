// Stand-in for Minecraft's ChatFormatting: text colours, as ARGB.
package net.minecraft;

public enum ChatFormatting {
    GRAY(0xFFAAAAAA), GOLD(0xFFFFAA00), AQUA(0xFF55FFFF), WHITE(0xFFFFFFFF);

    private final int colour;

    ChatFormatting(int colour) {
        this.colour = colour;
    }

    public int getColor() {
        return colour;
    }
}

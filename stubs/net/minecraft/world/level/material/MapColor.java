// Stand-in for Minecraft's MapColor: the colour a block shows on a map, packed with a brightness into one byte.
package net.minecraft.world.level.material;

public final class MapColor {
    private static final MapColor[] BY_ID = new MapColor[64];

    public static final MapColor NONE = new MapColor(0, 0);
    public static final MapColor GRASS = new MapColor(1, 0x7FB238);
    public static final MapColor WATER = new MapColor(12, 0x4040FF);
    public static final MapColor WOOD = new MapColor(13, 0x8F7748);
    public static final MapColor STONE = new MapColor(11, 0x707070);
    public static final MapColor DIRT = new MapColor(10, 0x976D4D);
    public static final MapColor NETHER = new MapColor(35, 0x700200);
    public static final MapColor COLOR_BROWN = new MapColor(26, 0x664C33);

    public final int id;
    public final int col;

    private MapColor(int id, int col) {
        this.id = id;
        this.col = col;
        BY_ID[id] = this;
    }

    public byte getPackedId(Brightness brightness) {
        return (byte) (id << 2 | brightness.id);
    }

    /** The shaded colour of a packed id as ABGR, the layout map textures use; 0 for no colour. */
    public static int getColorFromPackedId(int packedId) {
        MapColor colour = BY_ID[(packedId & 0xFF) >> 2];
        if (colour == null || colour == NONE) {
            return 0;
        }
        int shade = Brightness.values()[packedId & 3].modifier;
        int r = (colour.col >> 16 & 0xFF) * shade / 255;
        int g = (colour.col >> 8 & 0xFF) * shade / 255;
        int b = (colour.col & 0xFF) * shade / 255;
        return 0xFF000000 | b << 16 | g << 8 | r;
    }

    public enum Brightness {
        LOW(0, 180), NORMAL(1, 220), HIGH(2, 255), LOWEST(3, 135);

        public final int id;
        public final int modifier;

        Brightness(int id, int modifier) {
            this.id = id;
            this.modifier = modifier;
        }
    }
}

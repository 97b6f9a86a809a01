/*
 * Draws a scrollable board of pigeon rows inside a centred dark panel, in either the loft or the
 * viewer context fixed at construction. The list comes from the constructor and can be swapped
 * through update. render, rowAt and mouseScrolled all read the same birds list and scroll offset,
 * so a visible row always maps to list index scroll plus row. init and render take every position
 * from the same geometry helpers, so buttons and rows line up. In the viewer, a left click on a
 * row starts spying on that bird; in the loft, a button sends a recall action.
 */
package net.valreren.carrierpigeons.client.screen;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;
import net.valreren.carrierpigeons.client.SpyClient;
import net.valreren.carrierpigeons.net.Packets;
import net.valreren.carrierpigeons.net.PigeonStatus;
import net.valreren.carrierpigeons.pigeon.MissionType;
import net.valreren.carrierpigeons.pigeon.PigeonState;
import net.valreren.carrierpigeons.pigeon.Pigeons;
import net.valreren.carrierpigeons.server.Dispatching;

/**
 * A status board with one row per pigeon: name and breed at the top, a state
 * line underneath, and for flying birds a progress bar with an ETA on the right.
 *
 * <p>Serves both the loft (with a recall-all button) and the viewer. The list
 * is pushed in by the server and scrolls with the mouse wheel. In the viewer,
 * rows are selectable and spy on the chosen bird.
 */
public class BoardScreen extends Screen {

    private static final int PANEL_WIDTH = 300;
    private static final int ROW_HEIGHT = 36;
    // Rows that fit between the title block and the button bar.
    private static final int VISIBLE_ROWS = 6;

    private static final int INK = 0xFFD5DCE6;
    private static final int MUTED = 0xFF7C8494;

    private final int context; // Packets.BoardRequest.LOFT or VIEWER
    private List<PigeonStatus> birds;
    private int scroll;

    public BoardScreen(int context, List<PigeonStatus> birds) {
        super(Component.translatable(context == Packets.BoardRequest.VIEWER ? "gui.carrierpigeons.viewer.title" : "gui.carrierpigeons.loft.title"));
        this.context = context;
        this.birds = birds;
    }

    public void update(List<PigeonStatus> birds) {
        this.birds = birds;
        // Keeps the offset valid for a shorter list: with scroll 4 and a new list of 7 birds, the
        // maximum is 7 - 6 = 1, so scroll becomes 1; an empty list gives 0.
        scroll = Math.min(scroll, Math.max(0, birds.size() - VISIBLE_ROWS));
    }

    public int context() { return context; }

    private int panelHeight() {
        // With the current constants, 98 + 6 * 36 = 314, so the cap applies and the panel is 302
        // pixels tall.
        return Math.min(302, 98 + VISIBLE_ROWS * ROW_HEIGHT);
    }
    private int panelX() { return (width - PANEL_WIDTH) / 2; }
    /**
     * On a screen shorter than the panel, this is clamped to 0, so the panel starts at the top
     * edge instead of going off screen above it.
     */
    private int panelY() { return Math.max(0, (height - panelHeight()) / 2); }
    /**
     * The list starts below the title at +12 and the bird count at +26.
     */
    private int listTop() { return panelY() + 44; }

    @Override
    protected void init() {
        // Only the loft gets a recall button; its action carries -1 as the id.
        if (context == Packets.BoardRequest.LOFT) {
            addRenderableWidget(Button.builder(Component.translatable("gui.carrierpigeons.loft.recall_all"),
                            b -> PacketDistributor.sendToServer(new Packets.PigeonAction(Packets.PigeonAction.RECALL, -1)))
                    .bounds(panelX() + 14, panelY() + panelHeight() - 26, 140, 20).build());
        }
        // The button ends 14 pixels inside the right edge (300 - 84 + 70 = 286), which mirrors the
        // 14-pixel left margin used for the text.
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(panelX() + PANEL_WIDTH - 84, panelY() + panelHeight() - 26, 70, 20).build());
    }

    @Override
    public boolean mouseScrolled(double x, double y, double dx, double dy) {
        int max = Math.max(0, birds.size() - VISIBLE_ROWS);
        // Each wheel event moves the list by one row, whatever the size of dy; a positive dy
        // scrolls up. For example, with 8 birds the offset stays between 0 and 2.
        scroll = Math.max(0, Math.min(max, scroll - (int) Math.signum(dy)));
        return true;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // In the viewer, clicking a row spies on that bird directly.
        if (context == Packets.BoardRequest.VIEWER && button == 0) {
            int row = rowAt(mouseX, mouseY);
            if (row >= 0) {
                PigeonStatus bird = birds.get(row);
                // The id is passed to SpyClient.remember before the request is sent and the screen
                // closes.
                SpyClient.remember(bird.pigeonId());
                PacketDistributor.sendToServer(new Packets.Spy(Packets.Spy.START, bird.pigeonId(), 0F, 0F, false));
                onClose();
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /** The index of the bird under the cursor, or -1 when the cursor is not over a listed bird. */
    private int rowAt(double mouseX, double mouseY) {
        if (mouseX < panelX() + 10 || mouseX > panelX() + PANEL_WIDTH - 10) return -1;
        // floor matters for points just above the list: at 10 pixels above listTop, -10 / 36
        // floors to -1 and is rejected. A plain int cast would truncate that to 0 and hit the
        // first row.
        int visible = (int) Math.floor((mouseY - listTop()) / ROW_HEIGHT);
        int index = scroll + visible;
        // The index check covers a final page with fewer than six birds, where the lower slots are
        // empty.
        if (visible < 0 || visible >= VISIBLE_ROWS || index >= birds.size()) return -1;
        return index;
    }

    // The background is drawn once, under the panel, at the top of render(); super.render() then
    // draws the widgets alone.
    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The overridden renderBackground is empty, so the parent version is called directly,
        // before anything else is drawn.
        super.renderBackground(g, mouseX, mouseY, partialTick);
        int px = panelX();
        int py = panelY();
        GuiPainter.darkPanel(g, px, py, PANEL_WIDTH, panelHeight());

        g.drawString(font, title, px + 14, py + 12, INK, false);
        g.drawString(font, Component.translatable("gui.carrierpigeons.loft.count", birds.size()),
                px + 14, py + 26, MUTED, false);

        if (birds.isEmpty()) {
            g.drawCenteredString(font,
                    Component.translatable(context == Packets.BoardRequest.VIEWER ? "gui.carrierpigeons.viewer.empty" : "gui.carrierpigeons.loft.empty"),
                    px + PANEL_WIDTH / 2, py + 90, MUTED);
            // The empty state still calls super.render so the buttons appear; it then returns
            // before the row and scroll-hint drawing.
            super.render(g, mouseX, mouseY, partialTick);
            return;
        }

        int hovered = rowAt(mouseX, mouseY);
        for (int row = 0; row < VISIBLE_ROWS && scroll + row < birds.size(); row++) {
            // hovered holds an absolute list index, so it is compared with scroll + row, not with
            // row.
            drawRow(g, birds.get(scroll + row), px + 10, listTop() + row * ROW_HEIGHT, PANEL_WIDTH - 20, hovered == scroll + row);
        }

        // Scroll affordance, shown only when it is actually needed.
        if (birds.size() > VISIBLE_ROWS) {
            g.drawString(font, Component.translatable("gui.carrierpigeons.loft.scroll"),
                    px + 14, py + panelHeight() - 40, MUTED, false);
        }
        super.render(g, mouseX, mouseY, partialTick);
    }

    private void drawRow(GuiGraphics g, PigeonStatus bird, int x, int y, int width, boolean hovered) {
        // Rows are drawn 3 pixels shorter than ROW_HEIGHT, which leaves a gap between stacked
        // rows.
        g.fill(x, y, x + width, y + ROW_HEIGHT - 3, hovered ? 0xFF2A303B : 0xFF232830);
        GuiPainter.outline(g, x, y, width, ROW_HEIGHT - 3, hovered ? 0xFF4E5A6B : 0xFF191D24);

        // These colours carry no alpha; the detail text ORs in 0xFF000000, and GuiPainter.bar adds
        // alpha itself.
        int stateColour = switch (PigeonState.byOrdinal(bird.state())) {
            case OUTBOUND -> 0x6FD48A;
            case RETURNING -> 0x6BB7E8;
            case ON_STATION -> 0x3AAE8C;
            default -> 0x8A8F98;
        };

        // Text column leaves room for the two bars on the right.
        int textRoom = width - 110;
        // With the usual width of 280, textRoom is 170, so names are cut at 96 pixels.
        String name = font.plainSubstrByWidth(bird.name(), Math.min(textRoom, 96));
        g.drawString(font, name, x + 6, y + 5, INK, false);
        // The breed follows the name 2 pixels after it and is skipped unless more than 12 pixels
        // are left.
        int breedRoom = textRoom - font.width(name) - 4;
        if (breedRoom > 12) {
            String breed = font.plainSubstrByWidth(Pigeons.byId(bird.breedId()).displayName().getString(), breedRoom);
            g.drawString(font, breed, x + 8 + font.width(name), y + 5, MUTED, false);
        }

        String detail = font.plainSubstrByWidth(detailFor(bird, PigeonState.byOrdinal(bird.state())).getString(), textRoom);
        g.drawString(font, detail, x + 6, y + 17,
                0xFF000000 | stateColour, false);

        if (PigeonState.byOrdinal(bird.state()).isFlying()) {
            // Flying birds get a progress bar and an ETA in the right-hand column, which starts 96
            // pixels from the row edge.
            GuiPainter.bar(g, x + width - 96, y + 6, 88, 4, bird.progress(), stateColour);
            g.drawString(font, Dispatching.formatTime(bird.etaSeconds()), x + width - 96, y + 15, MUTED, false);
        }

        // Health strip, for birds with a known max health.
        if (bird.maxHealth() > 0F) {
            // The positive maxHealth check guards the division; bar clamps the fraction to 0..1,
            // so health above max draws a full strip.
            GuiPainter.bar(g, x + width - 96, y + 26, 88, 3, bird.health() / bird.maxHealth(), 0xD05B5B);
        }

        if (bird.carrying()) {
            // The carrying marker sits just left of the bar column, at the top line.
            g.drawString(font, "\u25A0", x + width - 108, y + 5, 0xFFB07A3C, false);
        }
    }

    private Component detailFor(PigeonStatus bird, PigeonState state) {
        // Birds that are not busy show their own position, not a target.
        if (!state.isBusy()) {
            return Component.translatable("gui.carrierpigeons.loft.resting", bird.position().getX(), bird.position().getZ());
        }
        // The mission ordinal is clamped into the enum's range, so -3 maps to the first mission
        // type and any value past the end maps to the last.
        MissionType mission = MissionType.values()[Math.max(0, Math.min(MissionType.values().length - 1, bird.missionType()))];
        if (state == PigeonState.RETURNING) {
            return Component.translatable("gui.carrierpigeons.loft.returning", bird.target().getX(), bird.target().getZ());
        }
        if (state == PigeonState.ON_STATION) {
            return Component.translatable("gui.carrierpigeons.loft.on_station", Component.translatable(mission.translationKey()), bird.target().getX(), bird.target().getZ());
        }
        // Any busy state other than RETURNING and ON_STATION is shown with the outbound text.
        return Component.translatable("gui.carrierpigeons.loft.outbound", Component.translatable(mission.translationKey()), bird.target().getX(), bird.target().getZ());
    }

    /**
     * Returning false means the board does not pause the game while it is open.
     */
    @Override
    public boolean isPauseScreen() { return false; }
}

/*
 * Client screen for choosing where a pigeon is sent on its mission, using a terrain image and
 * markers that MapClient holds for a view that the screen requests from the server. The view is
 * described by centreX, centreZ and zoomIndex: panning, zooming and re-centring set the dirty
 * flag, and tick() then sends a new MapRequest; without changes it re-requests every REFRESH_TICKS
 * ticks. Left clicks on the map or typing in the coordinate fields set the target block, and
 * right-drag pans. tick() recomputes the dispatch button's label and enabled state because range,
 * cargo and busy state can change while the screen is open. A valid dispatch sends one Dispatch
 * packet and closes the screen.
 */
package net.valreren.carrierpigeons.client.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.network.PacketDistributor;
import net.valreren.carrierpigeons.client.MapClient;
import net.valreren.carrierpigeons.map.MapSampler;
import net.valreren.carrierpigeons.net.MapMarker;
import net.valreren.carrierpigeons.net.Packets;
import net.valreren.carrierpigeons.pigeon.MissionType;
import net.valreren.carrierpigeons.pigeon.PigeonEntity;
import net.valreren.carrierpigeons.server.Dispatching;

/**
 * The survey screen.
 *
 * <p>Lets the player pick a target for a pigeon's mission on a map whose
 * terrain image is requested from the server and refreshed periodically.
 */
public class MapScreen extends Screen {
    private static final int PANEL_WIDTH = 268;
    private static final int MAP_INSET = 14;
    private static final int MAP_TOP = 36;
    /**
     * Lower bound for the map side; on very short windows the panel can then be taller than the
     * screen, which is why panelY() clamps to zero.
     */
    private static final int MIN_MAP = 96;
    /**
     * At the usual 20 ticks per second this refreshes the map about once a second.
     */
    private static final int REFRESH_TICKS = 20;

    private static final int INK = 0xFFD5DCE6;
    private static final int MUTED = 0xFF7C8494;
    private static final int GOOD = 0xFF6FD48A;
    private static final int BAD = 0xFFE0685A;

    private final PigeonEntity pigeon;
    private final MissionType mission;
    /**
     * Captured once at construction, so distance, range ring and re-centring use where the pigeon
     * stood when the screen opened, not where it is later.
     */
    private final BlockPos origin;

    private int centreX;
    private int centreZ;
    /**
     * Index into MapSampler.ZOOMS, the blocks drawn per map pixel; every read goes through
     * MapSampler.clampZoom.
     */
    private int zoomIndex = MapSampler.DEFAULT_ZOOM;
    /**
     * Starts at the origin, so the first readout shows a distance of zero.
     */
    private BlockPos target;
    private String recipient = "";
    /**
     * Starts at 0 and is advanced before use, so the first cycle with three online names selects
     * the second name (index 1).
     */
    private int recipientIndex;

    private int refreshTimer;
    /**
     * Set by any view change; tick() turns it into a map request on its next call.
     */
    private boolean dirty = true;
    private boolean dragging;

    private EditBox xField;
    private EditBox zField;
    private Button dispatchButton;
    private Button recipientButton;

    public MapScreen(PigeonEntity pigeon, MissionType mission) {
        super(Component.translatable("gui.carrierpigeons.map.title"));
        this.pigeon = pigeon;
        this.mission = mission;
        this.origin = pigeon.blockPosition();
        this.centreX = origin.getX();
        this.centreZ = origin.getZ();
        this.target = origin;
    }

    // --- Layout --------------------------------------------------------

    private boolean needsRecipient() {
        // Only player delivery refuses to dispatch without a recipient, while combat also shows
        // the recipient row but treats an empty recipient as valid.
        return mission == MissionType.PLAYER_DELIVERY;
    }

    private boolean acceptsRecipient() {
        return mission == MissionType.PLAYER_DELIVERY || mission == MissionType.COMBAT;
    }

    private int footerHeight() {
        // Text lines, optional 22px recipient row, 20px dispatch button and padding: 82 px
        // normally, 104 px for delivery or combat.
        return 52 + (acceptsRecipient() ? 22 : 0) + 20 + 10;
    }

    private int mapSize() {
        // Fills the height left after the title area, footer and an 8px margin, limited to
        // [MIN_MAP, MapSampler.VIEW]; for a 360px-high window and an 82px footer that is 360 - 36
        // - 82 - 8 = 234 before clamping.
        return Mth.clamp(height - MAP_TOP - footerHeight() - 8, MIN_MAP, MapSampler.VIEW);
    }

    private int panelHeight() {
        return MAP_TOP + mapSize() + footerHeight();
    }

    private int panelX() {
        return (width - PANEL_WIDTH) / 2;
    }

    private int panelY() {
        return Math.max(0, (height - panelHeight()) / 2);
    }

    private int mapX() {
        // Centres the square map horizontally inside the fixed-width panel.
        return panelX() + (PANEL_WIDTH - mapSize()) / 2;
    }

    private int mapY() {
        return panelY() + MAP_TOP;
    }

    private int mapBottom() {
        return mapY() + mapSize();
    }

    private int blocksPerPixel() {
        return MapSampler.ZOOMS[MapSampler.clampZoom(zoomIndex)];
    }

    // --- Lifecycle -----------------------------------------------------

    @Override
    protected void init() {
        // Leaves room under the map for the two footer text lines drawn at mapBottom() + 6 and +
        // 17.
        int row = mapBottom() + 30;
        int left = panelX() + MAP_INSET;
        int right = panelX() + PANEL_WIDTH - MAP_INSET;

        xField = addRenderableWidget(new EditBox(font, left, row, 54, 18,
                Component.translatable("gui.carrierpigeons.map.x")));
        zField = addRenderableWidget(new EditBox(font, left + 58, row, 54, 18,
                Component.translatable("gui.carrierpigeons.map.z")));
        xField.setValue(String.valueOf(target.getX()));
        zField.setValue(String.valueOf(target.getZ()));
        // Each keystroke re-parses both fields; the target only changes once both hold whole
        // numbers.
        xField.setResponder(value -> applyTypedCoordinates());
        zField.setResponder(value -> applyTypedCoordinates());

        // "-" raises the zoom index by one and "+" lowers it; scrolling up on the map also lowers
        // it.
        addRenderableWidget(Button.builder(Component.literal("-"), button -> zoom(1))
                .bounds(left + 118, row, 20, 18).build());
        addRenderableWidget(Button.builder(Component.literal("+"), button -> zoom(-1))
                .bounds(left + 140, row, 20, 18).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.carrierpigeons.map.centre"), button -> centreOnPigeon())
                .bounds(left + 164, row, 76, 18).build());

        int dispatchY = row + 22;
        // The extra 22px row here is the same 22 that footerHeight() adds, which keeps the
        // dispatch button inside the panel.
        if (acceptsRecipient()) {
            recipientButton = addRenderableWidget(Button.builder(recipientLabel(), button -> cycleRecipient())
                    .bounds(left, row + 22, right - left, 18).build());
            dispatchY = row + 44;
        }
        dispatchButton = addRenderableWidget(Button.builder(dispatchLabel(), button -> dispatch())
                .bounds(left, dispatchY, right - left, 20).build());

        // init() runs again when the window is resized, so widgets are rebuilt from the stored
        // target and a fresh map is requested.
        requestMap();
    }

    private void zoom(int delta) {
        // Only a change that survives clamping marks the view dirty, so pressing a zoom button at
        // its limit sends nothing.
        int updated = MapSampler.clampZoom(zoomIndex + delta);
        if (updated != zoomIndex) {
            zoomIndex = updated;
            dirty = true;
        }
    }

    /**
     * Moves only the view back to the origin; the chosen target is kept.
     */
    private void centreOnPigeon() {
        centreX = origin.getX();
        centreZ = origin.getZ();
        dirty = true;
    }

    private void requestMap() {
        // The request carries the view centre, zoom index and pigeon entity id, and resets both
        // the periodic timer and the dirty flag.
        PacketDistributor.sendToServer(new Packets.MapRequest(centreX, centreZ, zoomIndex, pigeon.getId()));
        refreshTimer = 0;
        dirty = false;
    }

    @Override
    public void tick() {
        // When dirty, short-circuiting skips the timer increment; otherwise the counter reaches 20
        // and triggers a periodic refresh.
        if (dirty || ++refreshTimer >= REFRESH_TICKS) {
            requestMap();
        }
        if (dispatchButton != null) {
            dispatchButton.setMessage(dispatchLabel());
            dispatchButton.active = canDispatch();
        }
        if (recipientButton != null) {
            recipientButton.setMessage(recipientLabel());
        }
    }

    // --- Target --------------------------------------------------------

    private void applyTypedCoordinates() {
        // If either field is empty or not a number, the target keeps its last valid value; Y is
        // always the origin's height.
        Integer x = parse(xField.getValue());
        Integer z = parse(zField.getValue());
        if (x == null || z == null) {
            return;
        }
        target = new BlockPos(x, origin.getY(), z);
    }

    /**
     * Surrounding spaces are trimmed; empty text, non-digits or values outside int range yield
     * null.
     */
    private static Integer parse(String value) {
        try {
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    /**
     * Used by map clicks; writing both fields keeps the typed coordinates in step with the clicked
     * target.
     */
    private void setTarget(int x, int z) {
        target = new BlockPos(x, origin.getY(), z);
        xField.setValue(String.valueOf(x));
        zField.setValue(String.valueOf(z));
    }

    /**
     * Horizontal distance only, ignoring Y: from origin (0, 0) to target (30, 40) gives 50.
     */
    private double distanceToTarget() {
        double dx = target.getX() - origin.getX();
        double dz = target.getZ() - origin.getZ();
        return Math.sqrt(dx * dx + dz * dz);
    }

    private boolean inRange() {
        return distanceToTarget() <= pigeon.range();
    }

    private boolean carrying() {
        return pigeon.hasCargo() || pigeon.isCarrying();
    }

    /**
     * Checks run in order: busy or out of range, then a missing required recipient, then a
     * delivery without cargo.
     */
    private boolean canDispatch() {
        if (pigeon.state().isBusy() || !inRange()) {
            return false;
        }
        if (needsRecipient() && recipient.isEmpty()) {
            return false;
        }
        return mission != MissionType.DELIVERY || carrying();
    }

    private void dispatch() {
        if (!canDispatch()) {
            return;
        }
        // The mission travels as its enum ordinal, so the receiver must decode it with the same
        // MissionType constant order.
        PacketDistributor.sendToServer(new Packets.Dispatch(pigeon.getId(), mission.ordinal(), target, recipient));
        onClose();
    }

    // --- Recipients ----------------------------------------------------

    private List<String> onlinePlayers() {
        List<String> names = new ArrayList<>();
        // With no client or connection the list is empty, which cycleRecipient() treats as
        // clearing the recipient.
        if (minecraft == null || minecraft.getConnection() == null) {
            return names;
        }
        minecraft.getConnection().getOnlinePlayers().forEach(entry -> {
            String name = entry.getProfile().getName();
            // The local player's own name is left out so a pigeon is never addressed to its
            // sender.
            if (minecraft.player == null || !name.equals(minecraft.player.getGameProfile().getName())) {
                names.add(name);
            }
        });
        return names;
    }

    private void cycleRecipient() {
        List<String> names = onlinePlayers();
        // The list is re-read on every press, so an index can land on a different player after
        // someone joins or leaves.
        if (names.isEmpty()) {
            recipient = "";
            return;
        }
        // Combat adds one extra slot that means no recipient: with two names the index goes 0, 1,
        // 2 (empty), 0, while delivery with two names alternates 0, 1.
        recipientIndex = (recipientIndex + 1) % (names.size() + (mission == MissionType.COMBAT ? 1 : 0));
        recipient = recipientIndex < names.size() ? names.get(recipientIndex) : "";
    }

    private Component recipientLabel() {
        // For combat an empty recipient reads as targeting hostiles; for delivery it prompts for a
        // choice.
        if (recipient.isEmpty()) {
            return Component.translatable(mission == MissionType.COMBAT
                    ? "gui.carrierpigeons.map.hostiles"
                    : "gui.carrierpigeons.map.pick_recipient");
        }
        return Component.translatable("gui.carrierpigeons.map.recipient", recipient);
    }

    private Component dispatchLabel() {
        // Same order of checks as canDispatch(), so the label names the first reason the button is
        // disabled; a busy pigeon still shows the travel time.
        if (!inRange()) {
            return Component.translatable("gui.carrierpigeons.map.too_far",
                    (int) distanceToTarget(), pigeon.range());
        }
        if (needsRecipient() && recipient.isEmpty()) {
            return Component.translatable("gui.carrierpigeons.map.pick_recipient");
        }
        if (mission == MissionType.DELIVERY && !carrying()) {
            return Component.translatable("gui.carrierpigeons.map.empty");
        }
        return Component.translatable("gui.carrierpigeons.map.dispatch",
                Dispatching.formatTime(pigeon.breed().travelSeconds(distanceToTarget())));
    }

    // --- Interaction ---------------------------------------------------

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (overMap(mouseX, mouseY)) {
            // Converts the click into a pixel offset from the map centre and scales it to blocks:
            // with a 200px map and scale 4, a click at mapX() + 150 gives px = 50 and a target 200
            // blocks east of centreX.
            if (button == 0) {
                int scale = blocksPerPixel();
                int px = (int) (mouseX - mapX()) - mapSize() / 2;
                int pz = (int) (mouseY - mapY()) - mapSize() / 2;
                setTarget(centreX + px * scale, centreZ + pz * scale);
                return true;
            }
            if (button == 1) {
                // Right button only starts panning; the movement itself is applied in
                // mouseDragged().
                dragging = true;
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Any button release ends panning, not only the right button.
        dragging = false;
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (dragging) {
            int scale = blocksPerPixel();
            // Subtracting makes the terrain follow the cursor: a 3px drag to the right at scale 4
            // moves the centre 12 blocks west. Each event is rounded separately.
            centreX -= (int) Math.round(dragX * scale);
            centreZ -= (int) Math.round(dragY * scale);
            dirty = true;
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (overMap(mouseX, mouseY)) {
            zoom(scrollY > 0 ? -1 : 1);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    private boolean overMap(double mouseX, double mouseY) {
        // Half-open bounds match the blitted area of side by side pixels.
        return mouseX >= mapX() && mouseX < mapX() + mapSize()
                && mouseY >= mapY() && mouseY < mapY() + mapSize();
    }

    // --- Rendering -----------------------------------------------------

    // The background is drawn once, under the panel, at the top of render(); super.render() then
    // draws the widgets alone.
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Because renderBackground() is empty, the backdrop is drawn here explicitly, before the
        // panel.
        super.renderBackground(graphics, mouseX, mouseY, partialTick);

        int px = panelX();
        int py = panelY();
        int inner = PANEL_WIDTH - MAP_INSET * 2;

        GuiPainter.darkPanel(graphics, px, py, PANEL_WIDTH, panelHeight());
        graphics.drawString(font, title, px + MAP_INSET, py + 10, INK, false);
        Component subtitle = Component.translatable("gui.carrierpigeons.map.subtitle",
                pigeon.getDisplayName(), Component.translatable(mission.translationKey()));
        graphics.drawString(font, clip(subtitle, inner), px + MAP_INSET, py + 22, MUTED, false);

        drawMap(graphics, mouseX, mouseY);
        drawFooter(graphics);

        super.render(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Measures the plain text; if it is too wide it is cut to leave room for "..." and returned as
     * a literal, which drops any styling of the original component.
     */
    private Component clip(Component text, int maxWidth) {
        String plain = text.getString();
        if (font.width(plain) <= maxWidth) {
            return text;
        }
        return Component.literal(font.plainSubstrByWidth(plain, maxWidth - font.width("...")) + "...");
    }

    private void drawMap(GuiGraphics graphics, int mouseX, int mouseY) {
        int x = mapX();
        int y = mapY();
        int side = mapSize();

        GuiPainter.outline(graphics, x - 1, y - 1, side + 2, side + 2, 0xFF454C5A);

        ResourceLocation texture = MapClient.textureId();
        // Until MapClient reports a texture, a dark placeholder with a loading message is shown
        // and no markers are drawn.
        if (!MapClient.ready() || texture == null) {
            graphics.fill(x, y, x + side, y + side, 0xFF15171C);
            graphics.drawCenteredString(font, Component.translatable("gui.carrierpigeons.map.loading"),
                    x + side / 2, y + side / 2 - 4, MUTED);
            return;
        }

        int sent = MapClient.size();
        // The received image can be larger than the visible square; starting the blit at the same
        // inset on both axes keeps the view centre in the middle (256 received, 234 shown gives
        // inset 11).
        int inset = Math.max(0, (sent - side) / 2);
        graphics.blit(texture, x, y, 0, inset, inset, side, side, sent, sent);

        // Scissoring keeps the ring, markers and target crosshair inside the map square even when
        // their positions fall outside it.
        graphics.enableScissor(x, y, x + side, y + side);
        drawRangeRing(graphics, x, y, side);
        for (MapMarker marker : MapClient.markers()) {
            drawMarker(graphics, x, y, side, marker);
        }
        drawTarget(graphics, x, y, side);
        graphics.disableScissor();

        drawCompass(graphics, x, y, side);

        if (overMap(mouseX, mouseY)) {
            int scale = blocksPerPixel();
            // Same pixel-to-block mapping as a left click, so the hover readout shows the block a
            // click would target.
            int worldX = centreX + (mouseX - x - side / 2) * scale;
            int worldZ = centreZ + (mouseY - y - side / 2) * scale;
            graphics.drawString(font, worldX + ", " + worldZ, x + 4, y + side - 12, INK, true);
        }
    }

    private void drawRangeRing(GuiGraphics graphics, int x, int y, int side) {
        // Range in pixels at the current zoom; the ring is skipped when it would be under 4px or
        // over 2000px.
        double radius = pigeon.range() / (double) blocksPerPixel();
        if (radius < 4 || radius > 2000) {
            return;
        }
        // Integer division rounds toward zero, so projected points can be off by up to a pixel
        // relative to the terrain.
        int centrePx = x + side / 2 + (origin.getX() - centreX) / blocksPerPixel();
        int centrePy = y + side / 2 + (origin.getZ() - centreZ) / blocksPerPixel();
        // Between 64 and 720 angular steps; the loop skips every other step, giving a dotted ring
        // of steps/2 points.
        int steps = (int) Math.min(720, Math.max(64, radius * 2));
        for (int step = 0; step < steps; step += 2) {
            double angle = step * 2.0 * Math.PI / steps;
            int dotX = centrePx + (int) Math.round(Math.cos(angle) * radius);
            int dotY = centrePy + (int) Math.round(Math.sin(angle) * radius);
            graphics.fill(dotX, dotY, dotX + 1, dotY + 1, 0xB0FFD37A);
        }
    }

    private void drawMarker(GuiGraphics graphics, int x, int y, int side, MapMarker marker) {
        int scale = blocksPerPixel();
        // Same block-to-pixel projection as drawTarget(), relative to the view centre.
        int px = x + side / 2 + (marker.x() - centreX) / scale;
        int py = y + side / 2 + (marker.z() - centreZ) / scale;

        switch (marker.kind()) {
            case LOFT -> {
                graphics.fill(px - 3, py - 3, px + 4, py + 4, 0xFF000000);
                graphics.fill(px - 2, py - 2, px + 3, py + 3, 0xFF9A6B3A);
            }
            case OUTBOUND -> pigeonMarker(graphics, px, py, GOOD, marker.label());
            case RETURNING -> pigeonMarker(graphics, px, py, 0xFF6BB7E8, marker.label());
            case ON_STATION -> pigeonMarker(graphics, px, py, 0xFF3AAE8C, marker.label());
            case DESTINATION -> {
                GuiPainter.outline(graphics, px - 3, py - 3, 7, 7, 0xFF000000);
                GuiPainter.outline(graphics, px - 2, py - 2, 5, 5, 0xFFE8B84B);
            }
            case SELF -> {
                GuiPainter.diamond(graphics, px, py, 3, 0xFF000000);
                GuiPainter.diamond(graphics, px, py, 2, 0xFFFFFFFF);
            }
            // Marker kinds without a case are not drawn.
            default -> {
            }
        }
    }

    private void pigeonMarker(GuiGraphics graphics, int px, int py, int colour, String label) {
        GuiPainter.diamond(graphics, px, py, 3, 0xFF000000);
        GuiPainter.diamond(graphics, px, py, 2, colour);
        if (!label.isEmpty()) {
            // Labels are cut to 60px without an ellipsis.
            graphics.drawString(font, font.plainSubstrByWidth(label, 60), px + 5, py - 4, colour, true);
        }
    }

    private void drawTarget(GuiGraphics graphics, int x, int y, int side) {
        int scale = blocksPerPixel();
        int px = x + side / 2 + (target.getX() - centreX) / scale;
        int py = y + side / 2 + (target.getZ() - centreZ) / scale;
        // The crosshair turns red once the target lies beyond the pigeon's range; its four arms
        // leave a gap around the centre box.
        int colour = inRange() ? 0xFFFFFFFF : BAD;
        graphics.fill(px - 7, py, px - 2, py + 1, colour);
        graphics.fill(px + 3, py, px + 8, py + 1, colour);
        graphics.fill(px, py - 7, px + 1, py - 2, colour);
        graphics.fill(px, py + 3, px + 1, py + 8, colour);
        GuiPainter.outline(graphics, px - 3, py - 3, 7, 7, colour);
    }

    private void drawCompass(GuiGraphics graphics, int x, int y, int side) {
        graphics.drawString(font, "N", x + side - 10, y + 4, INK, true);
        // The scale bar runs from side - 70 to side - 6, exactly 64 pixels, so its label is blocks
        // per pixel times 64.
        graphics.fill(x + side - 70, y + side - 8, x + side - 6, y + side - 7, 0xFFFFFFFF);
        graphics.fill(x + side - 70, y + side - 11, x + side - 69, y + side - 6, 0xFFFFFFFF);
        graphics.fill(x + side - 7, y + side - 11, x + side - 6, y + side - 6, 0xFFFFFFFF);
        graphics.drawString(font, (blocksPerPixel() * 64) + "m", x + side - 70, y + side - 22, INK, true);
    }

    private void drawFooter(GuiGraphics graphics) {
        int left = panelX() + MAP_INSET;
        int inner = PANEL_WIDTH - MAP_INSET * 2;

        Component readout = Component.translatable("gui.carrierpigeons.map.readout",
                target.getX(), target.getZ(), (int) distanceToTarget(), pigeon.range());
        graphics.drawString(font, clip(readout, inner), left, mapBottom() + 6,
                inRange() ? GOOD : BAD, false);

        Component zoom = Component.translatable("gui.carrierpigeons.map.zoom",
                blocksPerPixel(), mapSize() * blocksPerPixel());
        graphics.drawString(font, clip(zoom, inner), left, mapBottom() + 17, MUTED, false);
    }

    @Override
    public boolean isPauseScreen() {
        // Not a pause screen, so a singleplayer world keeps ticking and the map refresh keeps
        // receiving answers.
        return false;
    }
}

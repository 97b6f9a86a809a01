/*
 * Client container screen for a pigeon's menu: it draws the panel, cargo slots, module sockets,
 * player inventory and the bird's stats, all read from the entity the menu holds. init lays out a
 * send button, a sit button and, when the bird has the autopilot module, an autopilot button.
 * render re-reads their labels from live entity state on every frame and locks sending while the
 * bird is busy. Send opens a MapScreen for the mission type picked from the bird's behaviour
 * module. Sit and autopilot send a PigeonAction packet carrying the entity id to the server.
 */
package net.valreren.carrierpigeons.client.screen;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import net.valreren.carrierpigeons.flight.PigeonCargo;
import net.valreren.carrierpigeons.menu.PigeonMenu;
import net.valreren.carrierpigeons.module.Modules;
import net.valreren.carrierpigeons.module.PigeonModule;
import net.valreren.carrierpigeons.net.Packets;
import net.valreren.carrierpigeons.pigeon.Mission;
import net.valreren.carrierpigeons.pigeon.MissionType;
import net.valreren.carrierpigeons.pigeon.PigeonBreed;
import net.valreren.carrierpigeons.pigeon.PigeonEntity;
import net.valreren.carrierpigeons.registry.ModItems;

/**
 * The pigeon GUI: stats, cargo, module sockets and the mission buttons.
 */
public class PigeonScreen extends AbstractContainerScreen<PigeonMenu> {

    /**
     * Text colours: LABEL for headings and stat names, VALUE for stat values, MUTED for the breed
     * and state subtitle.
     */
    private static final int LABEL = 0x404040;
    private static final int VALUE = 0x2A5C8A;
    private static final int MUTED = 0x7A7A7A;

    /**
     * Created in init; autopilotButton stays null for a bird without the autopilot module, which
     * render and its hover check test before use.
     */
    private Button sendButton;
    private Button sitButton;
    private Button autopilotButton;

    public PigeonScreen(PigeonMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = PigeonMenu.WIDTH;
        this.imageHeight = PigeonMenu.HEIGHT;
        // Places the player-inventory title that renderLabels draws.
        this.inventoryLabelY = 121;
    }

    @Override
    protected void init() {
        // Whether the autopilot button exists is decided only here, so a module change while the
        // screen is open takes effect only when init runs again.
        super.init();
        // Pigeons with the autopilot module gain the autopilot button.
        boolean autopilot = pigeon() != null && pigeon().hasModule(Modules.AUTOPILOT);

        // Both layouts end at x 168: with autopilot, send 8..94, sit 98..138 and autopilot
        // 142..168; without it, send 8..108 and sit 112..168, each with a 4 px gap.
        sendButton = addRenderableWidget(Button.builder(sendLabel(),
                        button -> openMap())
                .bounds(leftPos + 8, topPos + 100, autopilot ? 86 : 100, 18).build());

        sitButton = addRenderableWidget(Button.builder(sitLabel(),
                        button -> action(Packets.PigeonAction.SIT))
                .bounds(leftPos + (autopilot ? 98 : 112), topPos + 100, autopilot ? 40 : 56, 18).build());

        if (autopilot) {
            autopilotButton = addRenderableWidget(Button.builder(autopilotLabel(),
                            button -> action(Packets.PigeonAction.AUTOPILOT))
                    .bounds(leftPos + 142, topPos + 100, 26, 18).build());
        }
    }

    private PigeonEntity pigeon() {
        return menu.pigeon();
    }

    /** The mission this screen would send for the bird's current behaviour. */
    private MissionType missionType() {
        // A null pigeon, a null behaviour or any behaviour other than combat, spy or player falls
        // through to plain delivery.
        PigeonEntity pigeon = pigeon();
        PigeonModule behaviour = pigeon == null ? null : pigeon.behaviour();
        if (behaviour == Modules.COMBAT) return MissionType.COMBAT;
        if (behaviour == Modules.SPY) return MissionType.SPY;
        if (behaviour == Modules.PLAYER) return MissionType.PLAYER_DELIVERY;
        return MissionType.DELIVERY;
    }

    private Component sendLabel() {
        // The key is built from the enum name lower-cased with Locale.ROOT, so PLAYER_DELIVERY
        // gives gui.carrierpigeons.send.player_delivery whatever the user's locale.
        return Component.translatable("gui.carrierpigeons.send."
                + missionType().name().toLowerCase(Locale.ROOT));
    }

    private Component autopilotLabel() {
        PigeonEntity pigeon = pigeon();
        return Component.translatable(pigeon != null && pigeon.autopilotArmed()
                ? "gui.carrierpigeons.auto_on" : "gui.carrierpigeons.auto_off");
    }

    private Component sitLabel() {
        PigeonEntity pigeon = pigeon();
        return Component.translatable(pigeon != null && pigeon.isOrderedToSit()
                ? "gui.carrierpigeons.stand" : "gui.carrierpigeons.sit");
    }

    private void openMap() {
        PigeonEntity pigeon = pigeon();
        if (pigeon != null && minecraft != null) {
            // The mission type is computed at click time, so the map screen gets whatever
            // behaviour the bird has at that moment.
            minecraft.setScreen(new MapScreen(pigeon, missionType()));
        }
    }

    private void action(int action) {
        PigeonEntity pigeon = pigeon();
        if (pigeon != null) {
            // Only the action code and entity id travel; the server side must look the entity up
            // again.
            PacketDistributor.sendToServer(new Packets.PigeonAction(action, pigeon.getId()));
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // super.render draws the widgets before the labels below are updated, so a label change
        // shows from the following frame.
        super.render(graphics, mouseX, mouseY, partialTick);
        sendButton.setMessage(sendLabel());
        sitButton.setMessage(sitLabel());
        if (autopilotButton != null) {
            autopilotButton.setMessage(autopilotLabel());
        }
        // Sending is locked while the bird is busy.
        sendButton.active = pigeon() != null && !pigeon().state().isBusy();
        // Item tooltip for the hovered slot; the socket and autopilot tooltips below are drawn
        // after it.
        renderTooltip(graphics, mouseX, mouseY);

        // Explain the sockets when the bird has no modulator.
        renderSocketTooltip(graphics, mouseX, mouseY);

        // Autopilot hint, with the result of the last run.
        if (autopilotButton != null && autopilotButton.isHovered()) {
            graphics.renderTooltip(font,
                    Component.translatable("gui.carrierpigeons.auto_hint", describeLastRun()),
                    mouseX, mouseY);
        }
    }

    /** An empty socket only explains itself when the bird can't take a module. */
    private void renderSocketTooltip(GuiGraphics g, int mouseX, int mouseY) {
        PigeonEntity pigeon = pigeon();
        if (pigeon == null || pigeon.hasModulator()) return;
        int x = leftPos + PigeonMenu.SOCKET_X, y = topPos + PigeonMenu.SOCKET_Y;
        // The hover box starts 1 px left of and above SOCKET_X/SOCKET_Y and spans SOCKETS cells of
        // 18 px, matching the cells renderBg draws; right and bottom edges are exclusive.
        if (mouseX < x - 1 || mouseX >= x - 1 + PigeonCargo.SOCKETS * 18 || mouseY < y - 1 || mouseY >= y - 1 + 18) return;
        g.renderTooltip(font, Component.translatable("gui.carrierpigeons.needs_modulator"), mouseX, mouseY);
    }

    /** The label of the last mission, or a note that there was none. */
    private Component describeLastRun() {
        PigeonEntity pigeon = pigeon();
        // Mission.NONE marks a bird that has never flown a mission.
        if (pigeon == null || pigeon.lastMission().equals(Mission.NONE)) {
            return Component.translatable("gui.carrierpigeons.auto_never");
        }
        return Component.literal(pigeon.lastMission().label());
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        GuiPainter.panel(graphics, leftPos, topPos, imageWidth, imageHeight);

        // Cargo slots.  Slots past the bird's live carry size are drawn dead.
        PigeonEntity pigeon = pigeon();
        // Without a pigeon, BASE_SLOTS are shown as usable; if cargoSlots() returns 3, indices 3
        // up to MAX_SLOTS - 1 are drawn dead.
        int live = pigeon != null ? pigeon.cargoSlots() : PigeonCargo.BASE_SLOTS;
        for (int i = 0; i < PigeonCargo.MAX_SLOTS; i++) {
            int x = leftPos + PigeonMenu.CARGO_X - 1 + i * 18;
            int y = topPos + PigeonMenu.CARGO_Y - 1;
            if (i < live) GuiPainter.slot(graphics, x, y);
            else GuiPainter.deadSlot(graphics, x, y);
        }

        // Module sockets, tinted by the fitted module's colour.  A bird with
        // no modulator gets dead slots instead.
        boolean sockets = pigeon != null && pigeon.hasModulator();
        for (int i = 0; i < PigeonCargo.SOCKETS; i++) {
            int x = leftPos + PigeonMenu.SOCKET_X - 1 + i * 18;
            int y = topPos + PigeonMenu.SOCKET_Y - 1;
            if (!sockets) {
                GuiPainter.deadSlot(graphics, x, y);
                continue;
            }
            // Module slots follow the five cargo slots in the menu.
            ItemStack socketed = menu.getSlot(PigeonCargo.MAX_SLOTS + i).getItem();
            PigeonModule module = ModItems.moduleOf(socketed);
            // An empty socket or a non-module item gives colour 0 and the unfitted look.
            GuiPainter.socket(graphics, x, y, module != null ? module.colour() : 0, module != null);
        }

        // Player inventory, then the hotbar.
        for (int row = 0; row < 3; row++) {
            // Three rows of nine cells from INVENTORY_Y, each cell 18 px, offset 1 px to frame the
            // item.
            for (int col = 0; col < 9; col++) {
                GuiPainter.slot(graphics, leftPos + PigeonMenu.INVENTORY_X - 1 + col * 18, topPos + PigeonMenu.INVENTORY_Y - 1 + row * 18);
            }
        }
        // The hotbar row uses its own HOTBAR_Y rather than continuing the three rows above.
        for (int col = 0; col < 9; col++) {
            GuiPainter.slot(graphics, leftPos + PigeonMenu.INVENTORY_X - 1 + col * 18, topPos + PigeonMenu.HOTBAR_Y - 1);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        PigeonEntity pigeon = pigeon();

        // Coordinates here are relative to the panel's top-left corner, not the window.
        graphics.drawString(font, title, 8, 6, LABEL, false);
        graphics.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, LABEL, false);

        // Without a pigeon only the two titles are drawn.
        if (pigeon == null) return;

        PigeonBreed breed = pigeon.breed();
        Component subtitle = Component.translatable("gui.carrierpigeons.subtitle",
                breed.displayName(), Component.translatable(pigeon.state().translationKey()));
        // The subtitle is cut to 160 px so a long breed or state name stays inside the panel.
        graphics.drawString(font, font.plainSubstrByWidth(subtitle.getString(), 160), 8, 17, MUTED, false);

        // Two columns of stats, two rows.
        String speed = String.format("%.0f", pigeon.cruiseSpeed());
        drawStat(graphics, 8, 29, "gui.carrierpigeons.stat.speed", speed + " b/s");
        drawStat(graphics, 90, 29, "gui.carrierpigeons.stat.range", String.valueOf(pigeon.range()));
        // Hold reads as slot count times per-slot carry limit, e.g. "3 x 16".
        drawStat(graphics, 8, 39, "gui.carrierpigeons.stat.hold",
                pigeon.cargoSlots() + " x " + pigeon.carryLimit());
        drawStat(graphics, 90, 39, "gui.carrierpigeons.stat.health",
                Math.round(pigeon.getHealth()) + "/" + Math.round(pigeon.getMaxHealth()));

        graphics.drawString(font, Component.translatable("gui.carrierpigeons.cargo"), 8, 57, LABEL, false);
        graphics.drawString(font, Component.translatable("gui.carrierpigeons.modules"), 8, 83, LABEL, false);
    }

    private void drawStat(GuiGraphics graphics, int x, int y, String label, String value) {
        Component labelText = Component.translatable(label);
        graphics.drawString(font, labelText, x, y, LABEL, false);
        // The value may run only up to x 168, the same right edge as the buttons: at x 90 with a
        // 30 px label, room is 168 - 124 = 44 px; Math.max keeps a label wider than that from
        // giving a negative width.
        int room = 168 - (x + font.width(labelText) + 4);
        graphics.drawString(font, font.plainSubstrByWidth(value, Math.max(0, room)),
                x + font.width(labelText) + 4, y, VALUE, false);
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps the world running in single player while the screen is open.
        return false;
    }
}

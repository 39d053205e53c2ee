/*
 * Provides a scrollable, searchable editor for per-ore generation and vein-size multipliers and
 * sends the edited table to the server on Done. init builds one OreEntry per map entry, each
 * holding two numeric edit boxes registered as widgets, plus a search box and Done and Cancel
 * buttons. On each frame, extractRenderState moves the boxes to match the current filter and
 * scroll offset, draws the widgets, then draws clipped row labels and a scrollbar. The filter,
 * scrolling and drawing code share searchQuery, scrollOffset and visibleContentHeight, so
 * onSearchChanged recomputes the height and clamps the offset whenever the query changes.
 */
package com.syletro.client.richorevein.gui;

import com.syletro.richorevein.Config.ROVConfig;
import com.syletro.richorevein.networking.UpdateConfigPayload;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.ActiveTextCollector;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.TextAlignment;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class RichOreVeinConfigScreen extends Screen {

    private static final Component TITLE = Component.translatable("gui.rich-ore-vein.title");
    private static final Component SEARCH_HINT = Component.translatable("gui.rich-ore-vein.search_hint");
    private static final int ENTRY_HEIGHT = 28;
    private static final int SEARCH_BAR_HEIGHT = 18;
    private static final int HEADER_Y = 34;
    private static final int SEPARATOR_Y = 48;
    private static final int FIELD_WIDTH = 72;
    private static final int BUTTON_AREA_HEIGHT = 44;

    private final Screen parent;
    /**
     * Only read; the edits go into a new map built in onDone.
     */
    private final Map<String, ROVConfig.OreVeinMultipliers> oreVeins;
    private final List<OreEntry> entries = new ArrayList<>();

    /**
     * Number of pixels the list is scrolled down, kept between 0 and visibleContentHeight -
     * viewportHeight.
     */
    private int scrollOffset;
    /**
     * contentTop, listBottom and viewportHeight bound the scroll area between the header separator
     * and the button strip, and init sets them from the screen size.
     */
    private int contentTop;
    private int listBottom;
    private int viewportHeight;
    private int labelWidth;
    private int fieldStartX;
    private EditBox searchBox;
    private String searchQuery = "";
    /**
     * Height in pixels of the rows that pass the current filter, equal to their count times
     * ENTRY_HEIGHT.
     */
    private int visibleContentHeight;

    public RichOreVeinConfigScreen(Screen parent, Map<String, ROVConfig.OreVeinMultipliers> oreVeins) {
        super(TITLE);
        this.parent = parent;
        this.oreVeins = oreVeins;
    }

    @Override
    protected void init() {
        // init can run again on the same screen, so old entries and widgets are dropped first and
        // rebuilt from oreVeins, which resets any typed text to the map's values.
        entries.clear();
        clearWidgets();

        // For example, width 480 gives labelWidth 140 (the smaller of 160 and 140) and fieldStartX
        // 300, where the generation column starts.
        labelWidth = Math.min(width / 3, 140);
        fieldStartX = labelWidth + 160;
        contentTop = SEPARATOR_Y + 4;
        // With height 240, listBottom is 196 and viewportHeight is 196 - 52 = 144.
        listBottom = height - BUTTON_AREA_HEIGHT;
        viewportHeight = listBottom - contentTop;

        for (Map.Entry<String, ROVConfig.OreVeinMultipliers> pair : oreVeins.entrySet()) {
            entries.add(new OreEntry(pair.getKey(), pair.getValue()));
        }

        recalcVisibleContentHeight();

        searchBox = new EditBox(font, 10, HEADER_Y - 12, Math.min(100, width / 4),
                SEARCH_BAR_HEIGHT, Component.translatable("gui.rich-ore-vein.search"));
        searchBox.setMaxLength(64);
        searchBox.setHint(SEARCH_HINT);
        searchBox.setResponder(this::onSearchChanged);
        addRenderableWidget(searchBox);

        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE,
                btn -> onDone()).bounds(width / 2 - 120, height - 28, 100, 20).build());
        addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL,
                btn -> onClose()).bounds(width / 2 + 20, height - 28, 100, 20).build());
    }

    private void onSearchChanged(String query) {
        // Matching ignores case and looks for a substring of the full id, so typing "minecraft:"
        // matches even though that prefix is hidden on screen.
        searchQuery = query.trim().toLowerCase();
        recalcVisibleContentHeight();
        // Clamps the offset so a shorter filtered list is not scrolled past its end; for example,
        // 3 matches give a height of 84, which fits a viewport of 144, so maxScroll is 0 and the
        // offset becomes 0.
        if (visibleContentHeight > 0) {
            int maxScroll = Math.max(0, visibleContentHeight - viewportHeight);
            scrollOffset = Math.min(scrollOffset, maxScroll);
        } else {
            scrollOffset = 0;
        }
    }

    private boolean matchesFilter(String id) {
        // An empty query matches every entry.
        return searchQuery.isEmpty() || id.toLowerCase().contains(searchQuery);
    }

    private void recalcVisibleContentHeight() {
        int count = 0;
        for (OreEntry entry : entries) {
            if (matchesFilter(entry.id)) {
                count++;
            }
        }
        visibleContentHeight = count * ENTRY_HEIGHT;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        ActiveTextCollector text = graphics.textRenderer();
        text.accept(TextAlignment.CENTER, width / 2, 8, TITLE);

        text.accept(10, 24, Component.translatable("gui.rich-ore-vein.column_ore_id"));
        text.accept(fieldStartX, 24, Component.translatable("gui.rich-ore-vein.column_generation"));
        text.accept(fieldStartX + FIELD_WIDTH + 5, 24, Component.translatable("gui.rich-ore-vein.column_vein_size"));

        // Separator line below header (fixed, above scroll area)
        graphics.fill(0, SEPARATOR_Y, width, SEPARATOR_Y + 1, 0xFFFFFFFF);

        // Must run before super draws the widgets, so the edit boxes appear at this frame's scroll
        // position.
        updateWidgetPositions();

        // Render all widgets
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);

        // Scissor for scrollable entry area only
        graphics.enableScissor(0, contentTop, width, listBottom);

        // Entry backgrounds and labels
        int visibleIdx = 0;
        for (int i = 0; i < entries.size(); i++) {
            if (!matchesFilter(entries.get(i).id)) continue;

            // Rows are placed by their index among matching entries, not in the full list, so
            // filtered-out entries leave no gaps.
            int rowY = contentTop + visibleIdx * ENTRY_HEIGHT - scrollOffset;
            int textY = rowY + 6;
            // Only rows whose text overlaps the scroll area are drawn, and the scissor clips rows
            // that are partly visible.
            if (textY + font.lineHeight >= contentTop && textY <= listBottom) {
                // Zebra stripe background
                if (visibleIdx % 2 == 0) {
                    graphics.fill(0, rowY, width, rowY + ENTRY_HEIGHT, 0x15FFFFFF);
                }
                String displayName = entries.get(i).id;
                if (displayName.startsWith("minecraft:")) {
                    displayName = displayName.substring("minecraft:".length());
                }
                text.accept(10, textY, Component.literal(displayName));
            }
            // Counted even for rows skipped because they are off screen, so later rows keep their
            // positions and stripe parity.
            visibleIdx++;
        }

        graphics.disableScissor();

        // Scrollbar
        if (visibleContentHeight > viewportHeight) {
            // The thumb length matches the visible fraction of the list, with a minimum of 12 px.
            // For example, a viewport of 144 and content of 288 give a thumb of 72, and a
            // scrollOffset of 72 out of a maxScroll of 144 puts the thumb at contentTop + 36.
            int sbHeight = Math.max(12, (int) ((float) viewportHeight / visibleContentHeight * viewportHeight));
            int maxScroll = visibleContentHeight - viewportHeight;
            int sbY = contentTop + (maxScroll > 0 ? (int) ((float) scrollOffset / maxScroll * (viewportHeight - sbHeight)) : 0);
            graphics.fill(width - 6, sbY, width - 2, sbY + sbHeight, 0xFF808080);
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (visibleContentHeight > viewportHeight) {
            int maxScroll = visibleContentHeight - viewportHeight;
            int oldOffset = scrollOffset;
            // Each wheel notch scrolls one row height (28 px), clamped to the range 0 to
            // maxScroll, and the event counts as handled only if the offset actually moved.
            scrollOffset = (int) Math.clamp(scrollOffset - scrollY * ENTRY_HEIGHT, 0, maxScroll);
            return scrollOffset != oldOffset;
        }
        // When all rows fit, scrolling is left to the base screen.
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    private void updateWidgetPositions() {
        int visibleIdx = 0;
        for (int i = 0; i < entries.size(); i++) {
            OreEntry entry = entries.get(i);
            if (matchesFilter(entry.id)) {
                int rowY = contentTop + visibleIdx * ENTRY_HEIGHT - scrollOffset;
                // Boxes of rows that lie fully outside the scroll area are hidden, because widgets
                // are drawn before the scissor is set.
                boolean inViewport = rowY + ENTRY_HEIGHT > contentTop && rowY < listBottom;
                entry.genBox.setY(rowY + 4);
                entry.sizeBox.setY(rowY + 4);
                entry.genBox.setVisible(inViewport);
                entry.sizeBox.setVisible(inViewport);
                visibleIdx++;
            } else {
                // Boxes of filtered-out rows are moved far off screen as well as hidden.
                entry.genBox.setY(-5000);
                entry.sizeBox.setY(-5000);
                entry.genBox.setVisible(false);
                entry.sizeBox.setVisible(false);
            }
        }
    }

    @Override
    public void onClose() {
        // Returns to the parent screen; when the screen was opened by the client receiver the
        // parent is null, which closes the screen.
        minecraft.gui.setScreen(parent);
    }

    private void onDone() {
        Map<String, ROVConfig.OreVeinMultipliers> updated = new LinkedHashMap<>();
        // Every entry is saved, including those hidden by the search filter.
        for (OreEntry entry : entries) {
            // An empty box keeps the default of 1.0.
            double gen = 1.0;
            double size = 1.0;
            // If parsing throws, for example on ".", the rest of the try is skipped: a bad
            // generation value leaves both multipliers at 1.0, while a bad size value keeps the
            // parsed generation.
            try {
                if (entry.genBox != null) {
                    String genText = entry.genBox.getValue().trim();
                    if (!genText.isEmpty()) {
                        gen = Double.parseDouble(genText);
                    }
                }
                if (entry.sizeBox != null) {
                    String sizeText = entry.sizeBox.getValue().trim();
                    if (!sizeText.isEmpty()) {
                        size = Double.parseDouble(sizeText);
                    }
                }
            } catch (NumberFormatException ignored) {
            }
            updated.put(entry.id, new ROVConfig.OreVeinMultipliers(gen, size));
        }

        // Nothing is sent when the server cannot receive the update payload, but the screen still
        // closes.
        if (ClientPlayNetworking.canSend(UpdateConfigPayload.TYPE)) {
            ClientPlayNetworking.send(new UpdateConfigPayload(updated));
        }

        onClose();
    }

    /**
     * Keeps digits and the first '.' and drops everything else, so "1.5.x2" becomes "1.52"; a
     * minus sign or an exponent is also removed.
     */
    private static String sanitizeNumericInput(String input) {
        StringBuilder sb = new StringBuilder();
        boolean hasDot = false;
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c == '.' && !hasDot) {
                sb.append(c);
                hasDot = true;
            } else if (c >= '0' && c <= '9') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Holds the editors for one row; its boxes are added as widgets when it is built, so entries
     * are created inside init after clearWidgets.
     */
    private class OreEntry {
        final String id;
        final EditBox genBox;
        final EditBox sizeBox;

        OreEntry(String id, ROVConfig.OreVeinMultipliers mults) {
            this.id = id;

            // Only X is fixed here; updateWidgetPositions sets Y on every frame.
            genBox = new EditBox(font, fieldStartX, 0, FIELD_WIDTH, 20,
                    Component.translatable("gui.rich-ore-vein.gen"));
            genBox.setValue(String.valueOf(mults.generation_multiplier));
            // Rewrites the text when it holds any other character; sanitizing text that is already
            // clean returns it unchanged, so the equals check stops repeated rewrites.
            genBox.setResponder(s -> {
                String sanitized = sanitizeNumericInput(s);
                if (!sanitized.equals(s)) {
                    genBox.setValue(sanitized);
                }
            });
            addRenderableWidget(genBox);

            // The vein-size column sits 5 px to the right of the generation column.
            sizeBox = new EditBox(font, fieldStartX + FIELD_WIDTH + 5, 0, FIELD_WIDTH, 20,
                    Component.translatable("gui.rich-ore-vein.size"));
            sizeBox.setValue(String.valueOf(mults.vein_size_multiplier));
            sizeBox.setResponder(s -> {
                String sanitized = sanitizeNumericInput(s);
                if (!sanitized.equals(s)) {
                    sizeBox.setValue(sanitized);
                }
            });
            addRenderableWidget(sizeBox);
        }
    }
}

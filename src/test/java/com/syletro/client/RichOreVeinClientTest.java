/*
 * Runs the mod's "main" and "client" entrypoints against a missing config, then works the config
 * screen as a player would. The screen is drawn into a 480 by 270 image through
 * GuiGraphicsExtractor, and rows() reads back the labels it drew. click() presses at a pixel
 * position and returns the edit box that took focus. CLIENT.gui.screen is shared state: setScreen,
 * the config command, and the save and cancel buttons all change it, and saving writes the file
 * that ROVConfig.load reads.
 */
package com.syletro.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syletro.client.richorevein.gui.RichOreVeinConfigScreen;
import com.syletro.richorevein.Config.ROVConfig;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A client with the mod, joined to a server with the mod, as in single player. */
class RichOreVeinClientTest {
    private static final Minecraft CLIENT = Minecraft.getInstance();
    private static MinecraftServer server;

    @BeforeAll
    static void start() throws IOException {
        Files.deleteIfExists(Path.of("config", "rich-ore-vein.json"));
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        // Both entrypoints run, so the client receiver exists and /richore config opens the screen
        // here, unlike in RichOreVeinTest.
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        server = new MinecraftServer();
        // The client's player is a server player, so payloads the screen sends arrive on the
        // server as Steve.
        CLIENT.player = new ServerPlayer(server, "Steve", 2);
    }

    /** The row labels drawn: each starts with ore_ once minecraft: is left off. */
    private static List<String> rows() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(new BufferedImage(480, 270, BufferedImage.TYPE_INT_RGB).createGraphics());
        CLIENT.gui.screen.extractRenderState(graphics, 0, 0, 0);
        // The first four texts drawn are the title and the three column headings, whatever the
        // list shows.
        assertEquals(List.of("Rich Ore Vein Config", "Ore ID", "Generation", "Vein Size"), graphics.texts.subList(0, 4));
        // Keeps row labels only: vanilla ids are drawn without minecraft: and so start with ore_,
        // and labels from other namespaces are matched by their colon.
        return graphics.texts.stream().filter(text -> text.startsWith("ore_") || text.contains(":")).toList();
    }

    private static EditBox click(int x, int y) {
        Screen screen = CLIENT.gui.screen;
        // The click must land on a widget; the result is null when that widget is not an edit box,
        // as for the save and cancel buttons.
        assertTrue(screen.mouseClicked(x, y));
        return screen.getFocused() instanceof EditBox box ? box : null;
    }

    @Test
    void configCommandOpensTheScreen() {
        List<String> said = new ArrayList<>();
        server.getCommands().performPrefixedCommand(new CommandSourceStack("Steve", CLIENT.player, 2, text -> said.add(text.getString())), "/richore config");
        // The server sees the client's receiver, so it reports the opening and the payload it
        // sends puts the screen up.
        assertEquals(List.of("Opening the Rich Ore Vein config screen"), said);
        assertInstanceOf(RichOreVeinConfigScreen.class, CLIENT.gui.screen);
    }

    @Test
    void screenListsSearchesScrollsFiltersTypingAndSends() {
        CLIENT.gui.setScreen(new RichOreVeinConfigScreen(null, ROVConfig.createDefaultConfig().oreVeins));
        // With the default map, seven rows show, in the defaults' order rather than sorted:
        // ore_coal_upper comes before ore_coal.
        assertEquals(List.of("ore_coal_upper", "ore_coal_lower", "ore_coal", "ore_coal_buried", "ore_iron_upper", "ore_iron_middle", "ore_iron_small"), rows());
        // Scrolling by -2 moves the list down two rows, so the third default, ore_coal, is now on
        // top.
        assertTrue(CLIENT.gui.screen.mouseScrolled(0, 0, 0, -2));
        assertEquals("ore_coal", rows().get(0));

        // The search box at the top left ignores case: DIAMOND finds the five diamond rows.
        click(12, 25).setValue("DIAMOND");
        assertEquals(List.of("ore_diamond", "ore_diamond_medium", "ore_diamond_large", "ore_diamond_buried", "ore_diamond_small"), rows());
        EditBox generation = click(310, 60);
        // Input is kept to a number: the x and the second dot are dropped, so 2.x5.0 becomes 2.5.0
        // and then 2.50.
        generation.setValue("2.x5.0");
        assertEquals("2.50", generation.getValue());
        // Rows are 28 pixels apart: y 60 was the first row's generation box, and y 88 is the
        // second row's vein-size box, ore_diamond_medium; left empty, it saves as 1.0.
        click(380, 88).setValue("");

        // Save closes the screen to its null parent and sends the edits; rows the search hid are
        // kept, so coal still has its default 1.5 on disk.
        click(170, 250);
        assertNull(CLIENT.gui.screen);
        ROVConfig saved = ROVConfig.load();
        assertEquals(2.5, saved.getGenerationMultiplier("minecraft:ore_diamond"));
        assertEquals(1.0, saved.getVeinSizeMultiplier("minecraft:ore_diamond_medium"));
        assertEquals(1.5, saved.getVeinSizeMultiplier("minecraft:ore_coal"));
    }

    @Test
    void cancelReturnsToTheParentScreen() {
        Screen parent = new Screen(Component.literal("Game Menu")) {};
        CLIENT.gui.setScreen(new RichOreVeinConfigScreen(parent, ROVConfig.createDefaultConfig().oreVeins));
        // Cancel returns to the given parent instead of null.
        click(300, 250);
        assertSame(parent, CLIENT.gui.screen);
    }
}

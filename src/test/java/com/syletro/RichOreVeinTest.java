/*
 * Boots the mod the way a dedicated server does: it plants an unterminated JSON config, runs only
 * the "main" entrypoints, then drives the mod through server commands and serverbound payloads.
 * Commands go through run(), which collects every feedback line the source is sent. Payloads go
 * through ClientPlayNetworking.send, which delivers them as whichever ServerPlayer is set on
 * Minecraft.getInstance().player. All tests share one config file on disk, the ROVConfig singleton
 * and OreModifier's runtime multipliers, so what one test leaves behind is what the next one sees
 * unless it rewrites the file.
 */
package com.syletro;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syletro.richorevein.Config.ROVConfig;
import com.syletro.richorevein.Registry.OreModifier;
import com.syletro.richorevein.networking.UpdateConfigPayload;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The server side as a dedicated server runs it: the main entrypoint only, so no client has the mod's receivers. */
class RichOreVeinTest {
	/**
	 * Relative to the working directory, the same "config" folder FabricLoader reports, so the
	 * tests edit the file that ROVConfig.load reads.
	 */
	private static final Path CONFIG = Path.of("config", "rich-ore-vein.json");
	private static MinecraftServer server;
	private static ServerPlayer player;

	@BeforeAll
	static void start() throws IOException {
		Files.createDirectories(CONFIG.getParent());
		// Unterminated JSON, so the entrypoint below starts against a config that cannot be
		// parsed; the first test then expects the file to exist and a reload to succeed.
		Files.writeString(CONFIG, "{\"oreVeins\": [");
		FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
		server = new MinecraftServer();
		player = new ServerPlayer(server, "Steve", 2);
		// ClientPlayNetworking.send takes its sender from this field, so payloads arrive as Steve
		// unless the field is swapped.
		Minecraft.getInstance().player = player;
	}

	/**
	 * Runs a command as the given player, or as the console when source is null, and returns every
	 * feedback line in order; the expected strings show that a failed parse comes back as feedback
	 * with the leading slash dropped, not as a thrown error.
	 */
	private static List<String> run(ServerPlayer source, int permissionLevel, String command) {
		List<String> said = new ArrayList<>();
		String name = source == null ? "Server" : "Steve";
		server.getCommands().performPrefixedCommand(new CommandSourceStack(name, source, permissionLevel, text -> said.add(text.getString())), command);
		return said;
	}

	@Test
	void startWritesDefaultsOverABrokenConfigAndRegistersTheCommand() {
		assertTrue(Files.exists(CONFIG));
		assertEquals(List.of("Rich Ore Vein config reloaded"), run(player, 2, "/richore reload"));
	}

	@Test
	void configFileDefaultsEditsAndMissingFields() throws IOException {
		Files.deleteIfExists(CONFIG);
		ROVConfig.reload();
		assertEquals(ROVConfig.createDefaultConfig().oreVeins.keySet(), ROVConfig.load().oreVeins.keySet());
		// An empty file falls back to the full default set: iron's vein size is the default 1.5
		// and the entry count matches createDefaultConfig.
		Files.writeString(CONFIG, "");
		assertEquals(1.5, ROVConfig.load().getVeinSizeMultiplier("minecraft:ore_iron"));
		assertEquals(ROVConfig.createDefaultConfig().oreVeins.size(), ROVConfig.load().oreVeins.size());

		// One ore with one field: the missing vein_size_multiplier reads 1.0, not iron's default
		// 1.5, and gold, absent from the file, reads 1.0, so defaults are not merged into a file
		// that parses.
		Files.writeString(CONFIG, "{\"oreVeins\": {\"minecraft:ore_iron\": {\"generation_multiplier\": 3.0}}}");
		ROVConfig config = ROVConfig.load();
		assertEquals(3.0, config.getGenerationMultiplier("minecraft:ore_iron"));
		assertEquals(1.0, config.getVeinSizeMultiplier("minecraft:ore_iron"));
		assertEquals(1.0, config.getGenerationMultiplier("minecraft:ore_gold"));
	}

	@Test
	void reloadRereadsTheFileAndRefreshesTheMultipliers() throws IOException {
		Files.writeString(CONFIG, "{\"oreVeins\": {\"minecraft:ore_gold\": {\"generation_multiplier\": 2.0, \"vein_size_multiplier\": 3.0}}}");
		// The console at level 4 may reload too; afterwards the runtime map holds only gold, so a
		// reload replaces the earlier entries instead of merging with them.
		assertEquals(List.of("Rich Ore Vein config reloaded"), run(null, 4, "richore reload"));
		assertEquals(Set.of("minecraft:ore_gold"), OreModifier.getRuntimeMultipliers().keySet());
		assertEquals(3.0, OreModifier.getRuntimeVeinSizeMultiplier("minecraft:ore_gold"));
	}

	@Test
	void reloadFailuresAndPermissions() throws IOException {
		Files.writeString(CONFIG, "{\"oreVeins\": [");
		// The broken file from start() is written again; the message starts with the fixed prefix
		// and carries more text after it.
		String failed = run(player, 2, "/richore reload").get(0);
		assertTrue(failed.startsWith("Failed to reload the Rich Ore Vein config: "), failed);
		// A parseable file goes back so the shared config is not left broken; the next two
		// failures come from dispatch: level 1 does not reach reload, and /richore alone has
		// nothing to run.
		Files.writeString(CONFIG, "{}");
		assertEquals(List.of("Unknown or incomplete command: richore reload"), run(player, 1, "/richore reload"));
		assertEquals(List.of("Unknown or incomplete command: richore"), run(player, 4, "/richore"));
	}

	@Test
	void configCommandNeedsAPlayerWhoseClientHasTheMod() {
		// The console is refused because it has no player; a player whose client lacks the
		// receiver gets no feedback at all, and no screen is opened.
		assertEquals(List.of("Only a player can open the config screen"), run(null, 4, "richore config"));
		assertEquals(List.of(), run(player, 2, "/richore config"));
		assertNull(Minecraft.getInstance().gui.screen);
	}

	@Test
	void screenEditsAreAppliedAndSaved() {
		// Alex at permission level 0 becomes the sender; his edit of gold to 9.0 must not reach
		// the config, and Steve is restored before anything else is sent.
		Minecraft.getInstance().player = new ServerPlayer(server, "Alex", 0);
		ClientPlayNetworking.send(new UpdateConfigPayload(Map.of("minecraft:ore_gold", new ROVConfig.OreVeinMultipliers(9.0, 9.0))));
		Minecraft.getInstance().player = player;
		assertNotEquals(9.0, ROVConfig.getInstance().getGenerationMultiplier("minecraft:ore_gold"));
		// Steve's edit is applied: the in-memory map is replaced by the sent one, saved to disk,
		// and the runtime multipliers hold {generation, vein size} as {4.0, 0.5}.
		ClientPlayNetworking.send(new UpdateConfigPayload(Map.of("minecraft:ore_coal", new ROVConfig.OreVeinMultipliers(4.0, 0.5))));
		assertEquals(Set.of("minecraft:ore_coal"), ROVConfig.getInstance().oreVeins.keySet());
		assertEquals(0.5, ROVConfig.load().getVeinSizeMultiplier("minecraft:ore_coal"));
		assertArrayEquals(new double[] {4.0, 0.5}, OreModifier.getRuntimeMultipliers().get("minecraft:ore_coal"));
	}
}

// Stand-in for the game with Fabric Loader: it loads the mods, freezes a small vanilla-like worldgen, then takes chat,
// console commands and screen input from standard input. The worldgen below is the host's stand-in, not the game's data.
package net.minecraft.client.main;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.OreConfiguration;
import net.minecraft.world.level.levelgen.placement.CountPlacement;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.placement.PlacementModifier;
import net.minecraft.world.level.levelgen.placement.RarityFilter;

public class Main {
	private static final MappedRegistry<ConfiguredFeature<?, ?>> CONFIGURED = new MappedRegistry<>(Registries.CONFIGURED_FEATURE);
	private static final MappedRegistry<PlacedFeature> PLACED = new MappedRegistry<>(Registries.PLACED_FEATURE);
	private static final List<Holder.Reference<PlacedFeature>> PLACED_HOLDERS = new ArrayList<>();

	public static void main(String[] args) throws IOException {
		FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
		FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);

		Holder<ConfiguredFeature<?, ?>> coal = ore("minecraft", "ore_coal", Feature.ORE, 17);
		Holder<ConfiguredFeature<?, ?>> iron = ore("minecraft", "ore_iron", Feature.ORE, 9);
		Holder<ConfiguredFeature<?, ?>> diamondSmall = ore("minecraft", "ore_diamond_small", Feature.ORE, 4);
		Holder<ConfiguredFeature<?, ?>> diamondLarge = ore("minecraft", "ore_diamond_large", Feature.ORE, 12);
		Holder<ConfiguredFeature<?, ?>> emerald = ore("minecraft", "ore_emerald", Feature.ORE, 3);
		Holder<ConfiguredFeature<?, ?>> debris = ore("minecraft", "ore_ancient_debris_large", Feature.SCATTERED_ORE, 3);
		Holder<ConfiguredFeature<?, ?>> tin = ore("examplemod", "ore_tin", Feature.ORE, 8);
		Holder<ConfiguredFeature<?, ?>> spring = CONFIGURED.register(Identifier.fromNamespaceAndPath("minecraft", "spring_water"),
				new ConfiguredFeature<>(new Feature<>(), "minecraft:water"));
		placed("minecraft", "ore_coal_upper", coal, CountPlacement.of(30));
		placed("minecraft", "ore_iron_middle", iron, CountPlacement.of(new UniformInt(6, 14)));
		placed("minecraft", "ore_diamond", diamondSmall, CountPlacement.of(7));
		placed("minecraft", "ore_diamond_large", diamondLarge, RarityFilter.onAverageOnceEvery(9));
		placed("minecraft", "ore_emerald", emerald, CountPlacement.of(100));
		placed("minecraft", "ore_ancient_debris_large", debris, CountPlacement.of(1));
		placed("examplemod", "ore_tin", tin, CountPlacement.of(8));
		placed("minecraft", "spring_water", spring, CountPlacement.of(25));
		// Unlike Minecraft, where registering into a frozen registry throws, this stub's freeze
		// only binds each holder to its value and never blocks later register calls.
		CONFIGURED.freeze();
		PLACED.freeze();
		for (Holder.Reference<PlacedFeature> holder : PLACED_HOLDERS) {
			Object config = holder.value().feature().value().config();
			System.out.println(holder.key() + ": " + (config instanceof OreConfiguration ore ? "size " + ore.size + ", " : "") + holder.value().placement());
		}

		MinecraftServer server = new MinecraftServer();
		Minecraft client = Minecraft.getInstance();
		client.player = new ServerPlayer(server, "Player", 4);
		CommandSourceStack player = client.player.createCommandSourceStack();
		CommandSourceStack console = new CommandSourceStack("Server", null, 4, text -> System.out.println(text));
		System.out.println("Type /richore reload or /richore config as the player, richore reload at the console;"
				+ " on a screen: click X Y, type TEXT, scroll N");

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null; ) {
			line = line.trim();
			Screen screen = client.gui.screen;
			String[] words = line.split(" ", 3);
			if (screen != null && words[0].equals("click") && words.length == 3) {
				screen.mouseClicked(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
			} else if (screen != null && words[0].equals("type") && screen.getFocused() instanceof EditBox box) {
				box.setValue(line.substring(4).trim());
			} else if (screen != null && words[0].equals("scroll") && words.length == 2) {
				screen.mouseScrolled(0, 0, 0, Double.parseDouble(words[1]));
			} else if (line.startsWith("/")) {
				server.getCommands().performPrefixedCommand(player, line);
			} else if (!line.isEmpty()) {
				server.getCommands().performPrefixedCommand(console, line);
			}
			if (client.gui.screen != null) {
				draw(client.gui.screen);
			}
		}
	}

	private static Holder<ConfiguredFeature<?, ?>> ore(String namespace, String path, Feature<OreConfiguration> feature, int size) {
		OreConfiguration config = new OreConfiguration(List.of(namespace + ":" + path.substring(4) + "_ore"), size, 0.0F);
		return CONFIGURED.register(Identifier.fromNamespaceAndPath(namespace, path), new ConfiguredFeature<>(feature, config));
	}

	private static void placed(String namespace, String path, Holder<ConfiguredFeature<?, ?>> feature, PlacementModifier count) {
		PLACED_HOLDERS.add(PLACED.register(Identifier.fromNamespaceAndPath(namespace, path), new PlacedFeature(feature, List.of(count))));
	}

	/** Draws the screen at twice the GUI size into screen.png in the game directory. */
	private static void draw(Screen screen) throws IOException {
		BufferedImage image = new BufferedImage(Gui.WIDTH * 2, Gui.HEIGHT * 2, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.scale(2, 2);
		GuiGraphicsExtractor extractor = new GuiGraphicsExtractor(graphics);
		extractor.fill(0, 0, Gui.WIDTH, Gui.HEIGHT, 0xFF202020);
		screen.extractRenderState(extractor, 0, 0, 0);
		graphics.dispose();
		ImageIO.write(image, "png", new File("screen.png"));
	}
}

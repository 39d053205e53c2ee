/*
 * Sets up the mod on the server: it creates the shared config, registers payload types, installs a
 * receiver that replaces the ore-vein table with one a client sends, and registers the command.
 * The receiver checks the sender's permission on the network thread. It then hands the work to the
 * server thread, where the config map is cleared and refilled, saved, and pushed into the running
 * game with OreModifier.applyRuntimeConfig.
 */
package com.syletro;

import com.syletro.richorevein.Command.RichOreVeinCommand;
import com.syletro.richorevein.Config.ROVConfig;
import com.syletro.richorevein.Registry.OreModifier;
import com.syletro.richorevein.networking.ModPayloads;
import com.syletro.richorevein.networking.UpdateConfigPayload;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.commands.Commands;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RichOreVein implements ModInitializer {
	public static final String MOD_ID = "rich-ore-vein";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		LOGGER.info("RichOreVein initializing...");

		// Called only for its side effect, so the shared instance exists before the receiver or
		// the command uses it.
		ROVConfig.getInstance();

		// Payload types are registered before the receiver for UpdateConfigPayload.TYPE below.
		ModPayloads.initialize();

		// Server-side receiver for config updates from client
		ServerPlayNetworking.registerGlobalReceiver(UpdateConfigPayload.TYPE,
				(payload, context) -> {
					// Only players who may run /richore config can change the config through it
					if (!Commands.hasPermission(Commands.LEVEL_GAMEMASTERS).test(context.player().createCommandSourceStack())) {
						return;
					}
					// The config change and the runtime apply run on the server thread, not on the
					// thread that delivered the packet.
					context.server().execute(() -> {
						try {
							ROVConfig config = ROVConfig.getInstance();
							// Clearing and then calling putAll replaces the whole table, so ore
							// ids missing from the payload are dropped.
							config.oreVeins.clear();
							config.oreVeins.putAll(payload.oreVeins());
							ROVConfig.save(config);
							OreModifier.applyRuntimeConfig();
							LOGGER.info("Config updated via GUI by {}", context.player().getName().getString());
						} catch (Exception e) {
							LOGGER.error("Failed to apply config update from client", e);
						}
					});
				});

		RichOreVeinCommand.register();

		LOGGER.info("RichOreVein initialized!");
	}

	/**
	 * Builds an identifier in this mod's namespace, so id("x") gives rich-ore-vein:x.
	 */
	public static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath(MOD_ID, path);
	}
}

/*
 * Registers a /richore command with two subcommands, each gated by gamemaster permission level.
 * "config" sends the live per-feature multiplier map to the executing player's client in an
 * OpenConfigPayload. "reload" rereads the config file, rebuilds OreModifier's runtime multiplier
 * cache, and reports success or the exception message to the command source.
 */
package com.syletro.richorevein.Command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.syletro.RichOreVein;
import com.syletro.richorevein.Config.ROVConfig;
import com.syletro.richorevein.Registry.OreModifier;
import com.syletro.richorevein.networking.OpenConfigPayload;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class RichOreVeinCommand {

    public static final String COMMAND_HEAD = "richore";

    /**
     * Only hooks the Fabric callback; the command tree itself is built inside the callback each
     * time it fires.
     */
    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
            register(dispatcher)
        );
    }

    private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The bare "richore" literal has no executes, so running it with no subcommand gives the
        // dispatcher's usage error.
        dispatcher.register(Commands.literal(COMMAND_HEAD)
            .then(Commands.literal("config")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .executes(RichOreVeinCommand::openConfig))
            .then(Commands.literal("reload")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .executes(RichOreVeinCommand::reloadConfig))
        );
    }

    private static int openConfig(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        if (source.getPlayer() instanceof ServerPlayer player) {
            // A client that has no receiver for this payload type gets nothing, not even a chat
            // message, and the command still returns 1.
            if (!ServerPlayNetworking.canSend(player, OpenConfigPayload.TYPE)) {
                return 1;
            }
            ROVConfig config = ROVConfig.getInstance();
            OpenConfigPayload payload = new OpenConfigPayload(config.oreVeins);
            ServerPlayNetworking.send(player, payload);
            // The false flag keeps this feedback from being broadcast to other operators.
            source.sendSuccess(() -> Component.translatable("commands.rich-ore-vein.config.opening"), false);
        } else {
            source.sendFailure(Component.translatable("commands.rich-ore-vein.config.player_only"));
        }
        return 1;
    }

    private static int reloadConfig(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();

        try {
            // Order matters: applyRuntimeConfig reads ROVConfig.getInstance(), so it must run
            // after reload() or it would rebuild the cache from the old values.
            ROVConfig.reload();
            // Only the runtime multiplier map is rebuilt here; registry entries already rewritten
            // by OreModifier are not touched.
            OreModifier.applyRuntimeConfig();
            // The true flag also broadcasts the success to other operators.
            source.sendSuccess(() -> Component.translatable("commands.rich-ore-vein.reload.success"), true);
            RichOreVein.LOGGER.info("Config reloaded by {}", source.getTextName());
        } catch (Exception e) {
            source.sendFailure(Component.translatable("commands.rich-ore-vein.reload.failed", e.getMessage()));
            RichOreVein.LOGGER.error("Failed to reload config", e);
        }

        return 1;
    }
}

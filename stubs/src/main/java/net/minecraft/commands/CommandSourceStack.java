// Stand-in for Minecraft's CommandSourceStack: who runs a command, their permission level and where replies go.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
	private final String textName;
	private final ServerPlayer player;
	private final int permissionLevel;
	private final Consumer<Component> output;

	/** player is null for the server console. */
	public CommandSourceStack(String textName, ServerPlayer player, int permissionLevel, Consumer<Component> output) {
		this.textName = textName;
		this.player = player;
		this.permissionLevel = permissionLevel;
		this.output = output;
	}

	public ServerPlayer getPlayer() {
		return player;
	}

	public String getTextName() {
		return textName;
	}

	public boolean hasPermission(int level) {
		return permissionLevel >= level;
	}

	/** A broadcast also goes to the server log, where operators see "[name: message]". */
	public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
		Component text = message.get();
		output.accept(text);
		if (broadcastToOps && player != null) {
			System.out.println("[" + textName + ": " + text.getString() + "]");
		}
	}

	public void sendFailure(Component message) {
		output.accept(message);
	}
}

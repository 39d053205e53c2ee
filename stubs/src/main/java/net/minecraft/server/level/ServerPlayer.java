// Stand-in for Minecraft's ServerPlayer: a connected player as the server knows them.
package net.minecraft.server.level;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

public class ServerPlayer {
	public final MinecraftServer server;
	private final String name;
	private final int permissionLevel;

	public ServerPlayer(MinecraftServer server, String name, int permissionLevel) {
		this.server = server;
		this.name = name;
		this.permissionLevel = permissionLevel;
	}

	/** The player as a command source, with their permission level; replies go to their chat, printed here. */
	public CommandSourceStack createCommandSourceStack() {
		return new CommandSourceStack(name, this, permissionLevel, text -> System.out.println("[chat] " + text));
	}

	public Component getName() {
		return Component.literal(name);
	}
}

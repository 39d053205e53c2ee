// Stand-in for Minecraft's ServerPlayer: a connected player as the server knows them.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

public class ServerPlayer {
	public final MinecraftServer server;
	private final String name;

	public ServerPlayer(MinecraftServer server, String name) {
		this.server = server;
		this.name = name;
	}

	public Component getName() {
		return Component.literal(name);
	}
}

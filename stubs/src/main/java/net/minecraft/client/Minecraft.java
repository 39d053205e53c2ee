// Stand-in for Minecraft's client: its GUI, its font and the local player; tasks run on its thread, the caller's here.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.server.level.ServerPlayer;

public class Minecraft {
	private static final Minecraft INSTANCE = new Minecraft();

	public final Gui gui = new Gui();
	public final Font font = new Font();
	/** The local player as the server in this process knows them. */
	public ServerPlayer player;

	public static Minecraft getInstance() {
		return INSTANCE;
	}

	public void execute(Runnable task) {
		task.run();
	}
}

// Stand-in for Minecraft's server: it builds its commands when it starts and runs tasks on its thread, the caller's here.
package net.minecraft.server;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.Commands;

public class MinecraftServer {
	private final Commands commands = new Commands(Commands.CommandSelection.ALL, new CommandBuildContext() {});

	public Commands getCommands() {
		return commands;
	}

	public void execute(Runnable task) {
		task.run();
	}
}

// Stand-in for Minecraft's CommandBuildContext, which the mod's commands do not read.
package net.minecraft.commands;

public interface CommandBuildContext {
}

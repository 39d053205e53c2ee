// Stand-in for Minecraft's CommonComponents; the game's own language file is not here, so these are plain text.
package net.minecraft.network.chat;

public class CommonComponents {
	public static final Component GUI_DONE = Component.literal("Done");
	public static final Component GUI_CANCEL = Component.literal("Cancel");
}

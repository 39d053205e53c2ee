// Stand-in for Minecraft's Font; text is drawn by GuiGraphicsExtractor.
package net.minecraft.client.gui;

public class Font {
	public final int lineHeight = 9;
}

// Stand-in for Minecraft's TextAlignment.
package net.minecraft.client.gui;

public enum TextAlignment {
	LEFT, CENTER, RIGHT
}

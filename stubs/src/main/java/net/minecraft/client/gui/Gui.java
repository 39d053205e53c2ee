// Stand-in for Minecraft's Gui: holds the open screen and sets it up at the GUI-scaled window size.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
	/** A 1920 x 1080 window at GUI scale 4. */
	public static final int WIDTH = 480;
	public static final int HEIGHT = 270;

	public Screen screen;

	public void setScreen(Screen screen) {
		this.screen = screen;
		if (screen != null) {
			screen.init(Minecraft.getInstance(), WIDTH, HEIGHT);
		}
	}
}

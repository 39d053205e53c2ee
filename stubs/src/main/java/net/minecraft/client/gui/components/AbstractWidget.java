// Stand-in for Minecraft's AbstractWidget: a box on a screen that can be clicked and drawn.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
	protected final int x;
	protected int y;
	protected final int width;
	protected final int height;
	protected final Component message;
	public boolean visible = true;

	protected AbstractWidget(int x, int y, int width, int height, Component message) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.message = message;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isMouseOver(double mouseX, double mouseY) {
		// Minecraft also requires the widget to be active here; this stub has no such flag and
		// checks only visibility and bounds.
		return visible && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
	}

	public void onClick() {
	}

	public abstract void extractRenderState(GuiGraphicsExtractor graphics);
}

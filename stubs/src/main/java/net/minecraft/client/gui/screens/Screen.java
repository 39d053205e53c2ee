// Stand-in for Minecraft's Screen: its widgets, the focused one, and the mouse.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
	protected final Component title;
	protected Minecraft minecraft;
	protected Font font;
	public int width;
	public int height;
	private final List<AbstractWidget> widgets = new ArrayList<>();
	private AbstractWidget focused;

	protected Screen(Component title) {
		this.title = title;
	}

	public final void init(Minecraft minecraft, int width, int height) {
		this.minecraft = minecraft;
		this.font = minecraft.font;
		this.width = width;
		this.height = height;
		init();
	}

	protected void init() {
	}

	protected void clearWidgets() {
		widgets.clear();
		focused = null;
	}

	protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
		widgets.add(widget);
		return widget;
	}

	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		for (AbstractWidget widget : widgets) {
			if (widget.visible) {
				widget.extractRenderState(graphics);
			}
		}
	}

	/** The visible widget under the mouse takes the focus and the click. */
	public boolean mouseClicked(double mouseX, double mouseY) {
		for (AbstractWidget widget : widgets) {
			if (widget.isMouseOver(mouseX, mouseY)) {
				focused = widget;
				widget.onClick();
				return true;
			}
		}
		return false;
	}

	public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
		// Minecraft passes a scroll to the child under the mouse; this stub ignores it unless a
		// subclass overrides this method.
		return false;
	}

	public AbstractWidget getFocused() {
		return focused;
	}

	public void onClose() {
		minecraft.gui.setScreen(null);
	}
}

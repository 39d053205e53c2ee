// Stand-in for Minecraft's GuiGraphicsExtractor: draws fills and text with Java 2D, in GUI coordinates, and keeps the text drawn.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
	private final Graphics2D graphics;
	/** Every text drawn, in order. */
	public final List<String> texts = new ArrayList<>();

	public GuiGraphicsExtractor(Graphics2D graphics) {
		this.graphics = graphics;
		// Text is drawn in an 8-point Java sans-serif font, not the game's own font, so text
		// widths and positions differ from Minecraft's.
		graphics.setFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8));
		graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
	}

	public void fill(int x1, int y1, int x2, int y2, int color) {
		graphics.setColor(new Color(color, true));
		graphics.fillRect(x1, y1, x2 - x1, y2 - y1);
	}

	public void enableScissor(int x1, int y1, int x2, int y2) {
		graphics.setClip(x1, y1, x2 - x1, y2 - y1);
	}

	public void disableScissor() {
		graphics.setClip(null);
	}

	public void text(Component text, int x, int y, int color, TextAlignment alignment) {
		String string = text.getString();
		int width = graphics.getFontMetrics().stringWidth(string);
		int left = alignment == TextAlignment.LEFT ? x : alignment == TextAlignment.CENTER ? x - width / 2 : x - width;
		graphics.setColor(new Color(color, true));
		graphics.drawString(string, left, y + 7);
		texts.add(string);
	}

	public ActiveTextCollector textRenderer() {
		return (alignment, x, y, text) -> text(text, x, y, 0xFFFFFFFF, alignment);
	}
}

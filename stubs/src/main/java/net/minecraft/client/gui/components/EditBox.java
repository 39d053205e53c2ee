// Stand-in for Minecraft's EditBox: a text field whose responder hears every change of its value.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.TextAlignment;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
	private String value = "";
	private int maxLength = 32;
	private Component hint;
	private Consumer<String> responder;

	public EditBox(Font font, int x, int y, int width, int height, Component message) {
		super(x, y, width, height, message);
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public void setHint(Component hint) {
		this.hint = hint;
	}

	public void setResponder(Consumer<String> responder) {
		this.responder = responder;
	}

	/** What typing ends in too: the value, cut to the maximum length, goes to the responder. */
	public void setValue(String text) {
		value = text.length() > maxLength ? text.substring(0, maxLength) : text;
		if (responder != null) {
			responder.accept(value);
		}
	}

	public String getValue() {
		return value;
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics) {
		graphics.fill(x, y, x + width, y + height, 0xFFA0A0A0);
		graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
		boolean showHint = value.isEmpty() && hint != null;
		graphics.text(showHint ? hint : Component.literal(value), x + 4, y + (height - 8) / 2, showHint ? 0xFF808080 : 0xFFE0E0E0, TextAlignment.LEFT);
	}
}

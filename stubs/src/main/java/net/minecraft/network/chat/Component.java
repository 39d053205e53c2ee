// Stand-in for Minecraft's Component: literal text, or a key that the loaded mods' en_us.json translate.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

public class Component {
	private static Map<String, String> language;

	private final String text;
	private final Object[] args;

	private Component(String text, Object[] args) {
		this.text = text;
		this.args = args;
	}

	public static Component literal(String text) {
		return new Component(text, null);
	}

	public static Component translatable(String key, Object... args) {
		return new Component(key, args);
	}

	public String getString() {
		return args == null ? text : String.format(translate(text), args);
	}

	@Override
	public String toString() {
		return getString();
	}

	private static synchronized String translate(String key) {
		if (language == null) {
			language = new HashMap<>();
			// Only the loaded mods' en_us.json files are read, with no game language file and no
			// other locale, so keys they lack come back as the key itself.
			for (JsonObject mod : FabricLoader.getInstance().getAllMods()) {
				InputStream in = ClassLoader.getSystemResourceAsStream("assets/" + mod.get("id").getAsString() + "/lang/en_us.json");
				if (in != null) {
					language.putAll(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), new TypeToken<Map<String, String>>() {}.getType()));
				}
			}
		}
		return language.getOrDefault(key, key);
	}
}

// Stand-in for Fabric Loader: the mods are the fabric.mod.json files on the class path, the game directory is the working directory.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FabricLoader {
	private static FabricLoader instance;

	private final List<JsonObject> mods = new ArrayList<>();

	private FabricLoader() {
		try {
			for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
				try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
					mods.add(JsonParser.parseReader(reader).getAsJsonObject());
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static synchronized FabricLoader getInstance() {
		if (instance == null) {
			instance = new FabricLoader();
		}
		return instance;
	}

	public Path getConfigDir() {
		return Path.of("config");
	}

	/** Each loaded mod's fabric.mod.json. */
	public List<JsonObject> getAllMods() {
		return mods;
	}

	/** Creates the classes that the mods name under this entrypoint key. */
	public <T> List<T> getEntrypoints(String key, Class<T> type) {
		List<T> entrypoints = new ArrayList<>();
		for (JsonObject mod : mods) {
			if (mod.has("entrypoints") && mod.getAsJsonObject("entrypoints").has(key)) {
				for (JsonElement name : mod.getAsJsonObject("entrypoints").getAsJsonArray(key)) {
					try {
						// Each element must be a plain class name here; Fabric also accepts an
						// object with value and adapter fields, and Class::member references.
						entrypoints.add(type.cast(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()));
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException("Cannot create entrypoint " + name, e);
					}
				}
			}
		}
		return entrypoints;
	}
}

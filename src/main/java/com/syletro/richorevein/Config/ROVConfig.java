/*
 * Holds per-feature ore multipliers for generation and vein size, keyed by feature ID string, and
 * persists them as pretty-printed JSON in the Fabric config directory. One shared instance is
 * created lazily by getInstance() or replaced by reload(). Both go through load(), which returns
 * the parsed file or, when the file is absent, unreadable or parses to null, builds the defaults
 * and writes them back to disk. ensureOreFeaturesPresent appends newly seen feature IDs with
 * neutral 1.0 multipliers and saves. The two getters return 1.0 for unknown IDs, so a missing
 * entry means leave the feature unchanged.
 */
package com.syletro.richorevein.Config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.syletro.RichOreVein;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

public class ROVConfig {

    /**
     * Used for every built-in entry in createDefaultConfig; in OreModifier a vein of size 9
     * becomes round(9 * 1.5) = round(13.5) = 14.
     */
    public static final double DEFAULT_GENERATION_MULTIPLIER = 1.5;
    public static final double DEFAULT_VEIN_SIZE_MULTIPLIER = 1.5;

    private static final Gson GSON = new GsonBuilder()
        .setPrettyPrinting()
        .create();
    private static final Path CONFIG_PATH = FabricLoader
        .getInstance()
        .getConfigDir()
        .resolve("rich-ore-vein.json");

    /**
     * Shared static state; null until getInstance() or reload() first assigns it.
     */
    private static ROVConfig instance;

    /**
     * A LinkedHashMap keeps insertion order, so a freshly created default file lists the entries
     * in the order they are put below, and auto-detected IDs come after them.
     */
    public Map<String, OreVeinMultipliers> oreVeins = new LinkedHashMap<>();

    /**
     * Loaded lazily on first use. reload() replaces the instance, so a caller holding an older
     * reference keeps the old values. A file with a syntax error gives defaults here, written over
     * it as load() does, whereas reload() lets the error through to /richore reload.
     */
    public static ROVConfig getInstance() {
        if (instance == null) {
            try {
                instance = load();
            } catch (JsonSyntaxException e) {
                RichOreVein.LOGGER.error("Failed to load config", e);
                instance = createDefaultConfig();
                save(instance);
            }
        }
        return instance;
    }

    public static ROVConfig load() {
        // When the file is missing, no read is attempted and execution goes straight to creating
        // and saving the defaults.
        if (Files.exists(CONFIG_PATH)) {
            try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
                ROVConfig config = GSON.fromJson(reader, ROVConfig.class);
                // Gson returns null for an empty file, so an empty file also falls through to the
                // defaults and gets overwritten.
                if (config != null) {
                    RichOreVein.LOGGER.info("Loaded config from {}", CONFIG_PATH);
                    return config;
                }
            } catch (IOException e) {
                // A read failure is logged only; the defaults below are then created and saved
                // over the file.
                RichOreVein.LOGGER.error("Failed to load config", e);
            }
        }

        RichOreVein.LOGGER.info("Creating default config");
        ROVConfig defaultConfig = createDefaultConfig();
        save(defaultConfig);
        return defaultConfig;
    }

    /**
     * Every entry gets the same 1.5/1.5 pair. IDs that match no registered feature are kept and
     * saved, but OreModifier's registry passes never look them up, because those passes start from
     * registry keys.
     */
    public static ROVConfig createDefaultConfig() {
        ROVConfig config = new ROVConfig();

        config.oreVeins.put("minecraft:ore_coal_upper", new OreVeinMultipliers(DEFAULT_GENERATION_MULTIPLIER, DEFAULT_VEIN_SIZE_MULTIPLIER));
        config.oreVeins.put("minecraft:ore_coal_lower", new OreVeinMultipliers(DEFAULT_GENERATION_MULTIPLIER, DEFAULT_VEIN_SIZE_MULTIPLIER));
        config.oreVeins.put("minecraft:ore_coal", new OreVeinMultipliers(DEFAULT_GENERATION_MULTIPLIER, DEFAULT_VEIN_SIZE_MULTIPLIER));
        config.oreVeins.put("minecraft:ore_coal_buried", new OreVeinMultipliers(DEFAULT_GENERATION_MULTIPLIER, DEFAULT_VEIN_SIZE_MULTIPLIER));

        config.oreVeins.put("minecraft:ore_iron_upper", new OreVeinMultipliers(DEFAULT_GENERATION_MULTIPLIER, DEFAULT_VEIN_SIZE_MULTIPLIER));
        config.oreVeins.put("minecraft:ore_iron_middle", new OreVeinMultipliers(DEFAULT_GENERATION_MULTIPLIER, DEFAULT_VEIN_SIZE_MULTIPLIER));
        config.oreVeins.put("minecraft:ore_iron_small", new OreVeinMultipliers(DEFAULT_GENERATION_MULTIPLIER, DEFAULT_VEIN_SIZE_MULTIPLIER));
        config.oreVeins.put("minecraft:ore_iron", new OreVeinMultipliers(DEFAULT_GENERATION_MULTIPLIER, DEFAULT_VEIN_SIZE_MULTIPLIER));

        config.oreVeins.put("minecraft:ore_gold_extra", new OreVeinMultipliers(DEFAULT_GENERATION_MULTIPLIER, DEFAULT_VEIN_SIZE_MULTIPLIER));
        config.oreVeins.put("minecraft:ore_gold", new OreVeinMultipliers(DEFAULT_GENERATION_MULTIPLIER, DEFAULT_VEIN_SIZE_MULTIPLIER));
        config.oreVeins.put("minecraft:ore_gold_lower", new OreVeinMultipliers(DEFAULT_GENERATION_MULTIPLIER, DEFAULT_VEIN_SIZE_MULTIPLIER));
        config.oreVeins.put("minecraft:ore_gold_buried", new OreVeinMultipliers(DEFAULT_GENERATION_MULTIPLIER, DEFAULT_VEIN_SIZE_MULTIPLIER));

        config.oreVeins.put("minecraft:ore_diamond", new OreVeinMultipliers(DEFAULT_GENERATION_MULTIPLIER, DEFAULT_VEIN_SIZE_MULTIPLIER));
        config.oreVeins.put("minecraft:ore_diamond_medium", new OreVeinMultipliers(DEFAULT_GENERATION_MULTIPLIER, DEFAULT_VEIN_SIZE_MULTIPLIER));
        config.oreVeins.put("minecraft:ore_diamond_large", new OreVeinMultipliers(DEFAULT_GENERATION_MULTIPLIER, DEFAULT_VEIN_SIZE_MULTIPLIER));
        config.oreVeins.put("minecraft:ore_diamond_buried", new OreVeinMultipliers(DEFAULT_GENERATION_MULTIPLIER, DEFAULT_VEIN_SIZE_MULTIPLIER));
        config.oreVeins.put("minecraft:ore_diamond_small", new OreVeinMultipliers(DEFAULT_GENERATION_MULTIPLIER, DEFAULT_VEIN_SIZE_MULTIPLIER));

        config.oreVeins.put("minecraft:ore_redstone", new OreVeinMultipliers(DEFAULT_GENERATION_MULTIPLIER, DEFAULT_VEIN_SIZE_MULTIPLIER));
        config.oreVeins.put("minecraft:ore_redstone_lower", new OreVeinMultipliers(DEFAULT_GENERATION_MULTIPLIER, DEFAULT_VEIN_SIZE_MULTIPLIER));

        config.oreVeins.put("minecraft:ore_copper", new OreVeinMultipliers(DEFAULT_GENERATION_MULTIPLIER, DEFAULT_VEIN_SIZE_MULTIPLIER));
        config.oreVeins.put("minecraft:ore_copper_large", new OreVeinMultipliers(DEFAULT_GENERATION_MULTIPLIER, DEFAULT_VEIN_SIZE_MULTIPLIER));
        config.oreVeins.put("minecraft:ore_copper_small", new OreVeinMultipliers(DEFAULT_GENERATION_MULTIPLIER, DEFAULT_VEIN_SIZE_MULTIPLIER));

        config.oreVeins.put("minecraft:ore_lapis", new OreVeinMultipliers(DEFAULT_GENERATION_MULTIPLIER, DEFAULT_VEIN_SIZE_MULTIPLIER));
        config.oreVeins.put("minecraft:ore_lapis_buried", new OreVeinMultipliers(DEFAULT_GENERATION_MULTIPLIER, DEFAULT_VEIN_SIZE_MULTIPLIER));

        config.oreVeins.put("minecraft:ore_emerald", new OreVeinMultipliers(DEFAULT_GENERATION_MULTIPLIER, DEFAULT_VEIN_SIZE_MULTIPLIER));

        config.oreVeins.put("minecraft:ore_quartz_nether", new OreVeinMultipliers(DEFAULT_GENERATION_MULTIPLIER, DEFAULT_VEIN_SIZE_MULTIPLIER));
        config.oreVeins.put("minecraft:ore_quartz", new OreVeinMultipliers(DEFAULT_GENERATION_MULTIPLIER, DEFAULT_VEIN_SIZE_MULTIPLIER));

        config.oreVeins.put("minecraft:ore_gold_nether", new OreVeinMultipliers(DEFAULT_GENERATION_MULTIPLIER, DEFAULT_VEIN_SIZE_MULTIPLIER));
        config.oreVeins.put("minecraft:ore_nether_gold", new OreVeinMultipliers(DEFAULT_GENERATION_MULTIPLIER, DEFAULT_VEIN_SIZE_MULTIPLIER));

        config.oreVeins.put("minecraft:ore_ancient_debris_large", new OreVeinMultipliers(DEFAULT_GENERATION_MULTIPLIER, DEFAULT_VEIN_SIZE_MULTIPLIER));
        config.oreVeins.put("minecraft:ore_debris_small", new OreVeinMultipliers(DEFAULT_GENERATION_MULTIPLIER, DEFAULT_VEIN_SIZE_MULTIPLIER));
        config.oreVeins.put("minecraft:ore_ancient_debris_small", new OreVeinMultipliers(DEFAULT_GENERATION_MULTIPLIER, DEFAULT_VEIN_SIZE_MULTIPLIER));

        return config;
    }

    public static void save(ROVConfig config) {
        try {
            // Creates the config directory if it does not exist yet, so the first save on a fresh
            // install works.
            Files.createDirectories(CONFIG_PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                GSON.toJson(config, writer);
            }
            RichOreVein.LOGGER.info("Saved config to {}", CONFIG_PATH);
        } catch (IOException e) {
            RichOreVein.LOGGER.error("Failed to save config", e);
        }
    }

    public static void reload() {
        // Always rereads from disk, even when an instance already exists. The shared instance is
        // replaced only if load() returns, so a thrown error leaves the previous instance in
        // place.
        instance = load();
        RichOreVein.LOGGER.info("Config reloaded from disk");
    }

    public static void ensureOreFeaturesPresent(Iterable<String> featureIds) {
        // May trigger the first lazy load if nothing has loaded the config yet.
        ROVConfig config = getInstance();
        boolean modified = false;

        for (String id : featureIds) {
            // Null IDs are skipped and existing keys are never overwritten, so values a user
            // edited survive. Only absent IDs get 1.0/1.0, which OreModifier treats as no change.
            if (id != null && !config.oreVeins.containsKey(id)) {
                config.oreVeins.put(id, new OreVeinMultipliers(1.0, 1.0));
                modified = true;
                RichOreVein.LOGGER.info("Auto-detected new ore: {} (added to config with multiplier 1.0)", id);
            }
        }

        // Writes the file at most once per call, and only if at least one ID was added.
        if (modified) {
            save(config);
        }
    }

    public double getGenerationMultiplier(String featureId) {
        // An unknown ID yields 1.0, which OreModifier's equality check treats as leave the feature
        // as is.
        OreVeinMultipliers multipliers = oreVeins.get(featureId);
        return multipliers != null ? multipliers.generation_multiplier : 1.0;
    }

    public double getVeinSizeMultiplier(String featureId) {
        OreVeinMultipliers multipliers = oreVeins.get(featureId);
        return multipliers != null ? multipliers.vein_size_multiplier : 1.0;
    }

    /**
     * Field names double as the JSON keys, since Gson maps fields by name. The no-arg constructor
     * lets Gson build instances, and any key absent from the JSON keeps its 1.0 initializer.
     */
    public static class OreVeinMultipliers {
        public double generation_multiplier = 1.0;
        public double vein_size_multiplier = 1.0;

        public OreVeinMultipliers() {}

        public OreVeinMultipliers(double generation_multiplier, double vein_size_multiplier) {
            this.generation_multiplier = generation_multiplier;
            this.vein_size_multiplier = vein_size_multiplier;
        }
    }
}

/*
 * Builds small configured-feature and placed-feature registries, fills the ROVConfig singleton
 * with multipliers for them, and freezes both registries so the mod's mixins rewrite them once for
 * every test. BEFORE keeps each original value, so a test can tell an untouched entry, still the
 * same object, from a replaced one. Generation multipliers scale CountPlacement and RarityFilter
 * on placed features, and vein-size multipliers scale the size of ore and scattered-ore
 * configurations, with the rounding and clamping the tests trace. An ore feature missing from the
 * config is added to it at 1.0 and saved.
 */
package com.syletro.richorevein.Registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.syletro.richorevein.Config.ROVConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.OreConfiguration;
import net.minecraft.world.level.levelgen.placement.CountPlacement;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.placement.PlacementModifier;
import net.minecraft.world.level.levelgen.placement.RarityFilter;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Freezes worldgen registries the way the game does, with the mod's mixins applied by Mixin. */
class OreModifierTest {
    private static final Path CONFIG = Path.of("config", "rich-ore-vein.json");
    private static final MappedRegistry<ConfiguredFeature<?, ?>> CONFIGURED = new MappedRegistry<>(Registries.CONFIGURED_FEATURE);
    private static final MappedRegistry<PlacedFeature> PLACED = new MappedRegistry<>(Registries.PLACED_FEATURE);
    /**
     * Holders returned by register, looked up by path; only the tin ore is keyed by its full id.
     */
    private static final Map<String, Holder.Reference<ConfiguredFeature<?, ?>>> ORES = new HashMap<>();
    private static final Map<String, Holder.Reference<PlacedFeature>> PLACEMENTS = new HashMap<>();
    /**
     * Original values by path, compared by identity to show which entries the freeze left as they
     * were.
     */
    private static final Map<String, Object> BEFORE = new HashMap<>();

    @BeforeAll
    static void freeze() throws IOException {
        // No file, so the config saved after the freeze holds only the entries set here plus the
        // ore found missing.
        Files.deleteIfExists(CONFIG);
        Map<String, ROVConfig.OreVeinMultipliers> veins = ROVConfig.getInstance().oreVeins;
        // Replaces the singleton's entries directly rather than through a file; each string is
        // path, generation multiplier, vein-size multiplier.
        veins.clear();
        for (String entry : List.of("ore_coal 1.0 1.5", "ore_big 1 2", "ore_gone 1 0", "ore_tiny 1 1.2", "ore_debris 1 1.5",
                "ore_plain 1 1", "spring 1 2", "ore_coal_upper 1.5 1", "ore_uniform 1.5 1", "ore_many 2 1", "ore_none 0 1",
                "ore_rare 1.5 1", "ore_common 10 1", "spring_placed 1 1")) {
            String[] words = entry.split(" ");
            veins.put("minecraft:" + words[0], new ROVConfig.OreVeinMultipliers(Double.parseDouble(words[1]), Double.parseDouble(words[2])));
        }
        ore("ore_coal", Feature.ORE, 9);
        ore("ore_big", Feature.ORE, 50);
        ore("ore_gone", Feature.ORE, 9);
        ore("ore_tiny", Feature.ORE, 1);
        ore("ore_debris", Feature.SCATTERED_ORE, 3);
        ore("ore_plain", Feature.ORE, 9);
        ore("spring", new Feature<>(), 9);
        // Registered with no config entry, so the freeze has to add it at 1.0 for both
        // multipliers.
        ORES.put("examplemod:ore_tin", CONFIGURED.register(Identifier.fromNamespaceAndPath("examplemod", "ore_tin"),
                new ConfiguredFeature<>(Feature.ORE, new OreConfiguration(List.of(), 8, 0.0F))));
        placed("ore_coal_upper", CountPlacement.of(7));
        placed("ore_uniform", CountPlacement.of(new UniformInt(2, 6)));
        placed("ore_many", CountPlacement.of(3000));
        placed("ore_none", CountPlacement.of(5));
        placed("ore_rare", RarityFilter.onAverageOnceEvery(7));
        placed("ore_common", RarityFilter.onAverageOnceEvery(2));
        placed("spring_placed", CountPlacement.of(25));
        // The tests read only what these two freezes leave behind; nothing else in the class sets
        // the mod to work.
        CONFIGURED.freeze();
        PLACED.freeze();
    }

    private static void ore(String path, Feature<?> feature, int size) {
        // The raw construction lets one helper take any Feature<?>, including the plain one used
        // for spring.
        @SuppressWarnings({"rawtypes", "unchecked"})
        ConfiguredFeature<?, ?> value = new ConfiguredFeature(feature, new OreConfiguration(List.of("minecraft:stone"), size, 0.0F));
        ORES.put(path, CONFIGURED.register(Identifier.fromNamespaceAndPath("minecraft", path), value));
        BEFORE.put(path, value);
    }

    private static void placed(String path, PlacementModifier modifier) {
        // Every placement wraps the coal ore holder; only its modifier differs.
        PlacedFeature value = new PlacedFeature(ORES.get("ore_coal"), List.of(modifier));
        PLACEMENTS.put(path, PLACED.register(Identifier.fromNamespaceAndPath("minecraft", path), value));
        BEFORE.put(path, value);
    }

    private static String placement(String path) {
        return PLACEMENTS.get(path).value().placement().toString();
    }

    private static int size(String path) {
        return ((OreConfiguration) ORES.get(path).value().config()).size;
    }

    @Test
    void generationMultiplierScalesCountAndRarity() {
        // Count 7 × 1.5 = 10.5 gives 11, and one-in-7 rarity divided by 1.5 is 4.67, giving 1/5;
        // spring_placed has 1.0 and stays the same object.
        assertEquals("[count 11]", placement("ore_coal_upper"));
        assertEquals("[rarity 1/5]", placement("ore_rare"));
        assertSame(BEFORE.get("spring_placed"), PLACEMENTS.get("spring_placed").value());
    }

    @Test
    void countsTakeAUniformMidpointAndStayInRange() {
        // UniformInt(2, 6) becomes a constant from its midpoint, 4 × 1.5 = 6; 3000 × 2 = 6000 is
        // cut to 4096, 5 × 0 gives 0, and rarity 2 / 10 = 0.2 is raised to 1/1.
        assertEquals("[count 6]", placement("ore_uniform"));
        assertEquals("[count 4096]", placement("ore_many"));
        assertEquals("[count 0]", placement("ore_none"));
        assertEquals("[rarity 1/1]", placement("ore_common"));
    }

    @Test
    void veinSizeMultiplierResizesOres() {
        // Sizes round: 9 × 1.5 = 13.5 gives 14, and the scattered debris ore gives 3 × 1.5 = 4.5,
        // so 5; the placement still holds the same coal holder, so resizing changes the value
        // behind the reference instead of replacing it.
        assertEquals(14, size("ore_coal"));
        assertEquals(5, size("ore_debris"));
        assertSame(ORES.get("ore_coal"), PLACEMENTS.get("ore_coal_upper").value().feature());
    }

    @Test
    void veinSizesStayFrom1To64AndOthersAreLeftAlone() {
        // 50 × 2 = 100 is cut to 64, and 9 × 0 is raised to 1; tiny's 1 × 1.2 = 1.2 rounds back to
        // 1, so it stays the same object, like the 1.0 plain ore and spring, whose feature is not
        // an ore feature.
        assertEquals(64, size("ore_big"));
        assertEquals(1, size("ore_gone"));
        for (String path : List.of("ore_tiny", "ore_plain", "spring")) {
            assertSame(BEFORE.get(path), ORES.get(path).value(), path);
        }
    }

    @Test
    void newOreFeaturesAreAddedAtOneAndEditsKept() {
        // The saved file has tin at 1.0 for both multipliers beside the edited entries, 14 set
        // here plus tin making 15, and the runtime multipliers carry the vein sizes too.
        ROVConfig saved = ROVConfig.load();
        assertEquals(1.0, saved.oreVeins.get("examplemod:ore_tin").generation_multiplier);
        assertEquals(1.0, saved.oreVeins.get("examplemod:ore_tin").vein_size_multiplier);
        assertEquals(1.5, saved.getVeinSizeMultiplier("minecraft:ore_coal"));
        assertEquals(15, saved.oreVeins.size());
        assertEquals(2.0, OreModifier.getRuntimeVeinSizeMultiplier("minecraft:ore_big"));
    }
}

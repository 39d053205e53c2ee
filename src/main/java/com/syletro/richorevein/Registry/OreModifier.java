/*
 * Rewrites ore worldgen registry entries in place using multipliers from ROVConfig.
 * modifyPlacedFeatures scales the count and rarity modifiers of placed features by the generation
 * multiplier, and modifyConfiguredFeatures scales OreConfiguration vein size by the vein-size
 * multiplier. Both swap keys of the registry's value-to-holder map, reached through
 * MappedRegistryAccessor: they collect replacements during iteration and apply them afterwards.
 * modifyConfiguredFeatures then records every ore configured-feature ID in the config and rebuilds
 * a volatile map of non-neutral multipliers, read through getRuntimeMultipliers and
 * getRuntimeVeinSizeMultiplier. Config lookups use each registry's ID string, so one config map
 * serves both registries.
 */
package com.syletro.richorevein.Registry;

import com.syletro.richorevein.Config.ROVConfig;
import com.syletro.richorevein.mixin.CountPlacementAccessor;
import com.syletro.richorevein.mixin.MappedRegistryAccessor;
import com.syletro.richorevein.mixin.RarityFilterAccessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.Identifier;
import net.minecraft.util.valueproviders.ConstantInt;
import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.OreConfiguration;
import net.minecraft.world.level.levelgen.placement.CountPlacement;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.placement.PlacementModifier;
import net.minecraft.world.level.levelgen.placement.RarityFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Ore feature modifier that rewrites registry entries:
 * 1. PlacedFeature placement (generation chance)
 * 2. ConfiguredFeature ore size (vein size)
 */
public class OreModifier {

    private static final Logger LOGGER = LoggerFactory.getLogger("OreModifier");

    // Ore feature types to modify
    private static final List<Feature<?>> ORE_FEATURES = List.of(
        Feature.ORE,
        Feature.SCATTERED_ORE
    );

    // Runtime multipliers by feature ID (refreshed from config on registry modification and /richore reload)
    private static volatile Map<String, double[]> runtimeMultipliers = Map.of();

    /**
     * Get runtime multipliers.
     * Format: feature ID -> [generation_multiplier, vein_size_multiplier]
     */
    public static Map<String, double[]> getRuntimeMultipliers() {
        // Each array holds [generation, vein size]. applyRuntimeConfig swaps in a new map rather
        // than editing the published one, so a map returned earlier keeps the set it had.
        return runtimeMultipliers;
    }

    /**
     * Refresh the runtime multiplier cache from the current config.
     * Call this after ROVConfig.reload() to make /richore reload take effect immediately.
     */
    public static void applyRuntimeConfig() {
        ROVConfig config = ROVConfig.getInstance();
        // Only non-neutral pairs are stored, so {1.0, 1.0} is left out while {1.5, 1.0} is kept. A
        // miss and a neutral entry give the same 1.0 from getRuntimeVeinSizeMultiplier.
        Map<String, double[]> mults = new HashMap<>();
        for (var entry : config.oreVeins.entrySet()) {
            double gen = entry.getValue().generation_multiplier;
            double size = entry.getValue().vein_size_multiplier;
            if (gen != 1.0 || size != 1.0) {
                mults.put(entry.getKey(), new double[]{gen, size});
            }
        }
        // A single volatile write publishes the fully built map to readers on other threads.
        runtimeMultipliers = mults;
        LOGGER.info("Applied runtime config with {} entries", mults.size());
    }

    /**
     * Modify PlacedFeature placement modifiers based on generation_multiplier in config.
     * Only affects CountPlacement and RarityFilter (chance-based density control).
     */
    public static void modifyPlacedFeatures(MappedRegistry<?> registry) {
        @SuppressWarnings("unchecked")
        MappedRegistry<PlacedFeature> placedRegistry = (MappedRegistry<PlacedFeature>) registry;
        ROVConfig config = ROVConfig.getInstance();

        @SuppressWarnings("unchecked")
        MappedRegistryAccessor<PlacedFeature> accessor = (MappedRegistryAccessor<PlacedFeature>) placedRegistry;

        // This is the registry's own map, not a copy. Edits below change which value the registry
        // associates with each holder, and only this map is edited.
        Map<PlacedFeature, Holder.Reference<PlacedFeature>> byValue = accessor.getByValue();

        // Collect replacements first to avoid ConcurrentModificationException
        Map<Holder.Reference<PlacedFeature>, PlacedFeature> replacements = new IdentityHashMap<>();

        for (var entry : byValue.entrySet()) {
            PlacedFeature pf = entry.getKey();
            Holder.Reference<PlacedFeature> holder = entry.getValue();
            // Lookup is by value, so entries whose value has no key in this registry are skipped.
            Identifier id = placedRegistry.getKey(pf);
            if (id == null) continue;

            String fullId = id.toString();
            double genMultiplier = config.getGenerationMultiplier(fullId);
            // Exact 1.0, whether explicit or defaulted for an unknown ID, leaves the feature
            // untouched.
            if (genMultiplier == 1.0) continue;

            PlacedFeature modified = modifyPlacedFeature(pf, genMultiplier);
            // modifyPlacedFeature returns the same instance when no modifier changed, so an
            // identity check is enough to skip it.
            if (modified != pf) {
                replacements.put(holder, modified);
            }
        }

        // Apply replacements after iteration
        int modified = 0;
        for (var replacement : replacements.entrySet()) {
            Holder.Reference<PlacedFeature> holder = replacement.getKey();
            PlacedFeature newValue = replacement.getValue();
            PlacedFeature oldValue = null;

            // Linear scan to find the current key for this holder, compared by identity; this
            // costs one pass over the map for each replacement.
            for (var e : byValue.entrySet()) {
                if (e.getValue() == holder) {
                    oldValue = e.getKey();
                    break;
                }
            }

            // If no key maps to the holder any more, the replacement is dropped and not counted.
            if (oldValue != null) {
                // Remove before put so the map never holds both the old and new value for one
                // holder.
                byValue.remove(oldValue);
                byValue.put(newValue, holder);
                modified++;
            }
        }

        if (modified > 0) {
            LOGGER.info("Modified {} ore placed features (generation multiplier)", modified);
        }
    }

    /**
     * Modify ore ConfiguredFeature sizes based on vein_size_multiplier in config,
     * then add any ore ConfiguredFeature IDs missing from the config and refresh the runtime multipliers.
     */
    public static void modifyConfiguredFeatures(MappedRegistry<?> registry) {
        @SuppressWarnings("unchecked")
        MappedRegistry<ConfiguredFeature<?, ?>> configuredRegistry = (MappedRegistry<ConfiguredFeature<?, ?>>) registry;
        // getInstance() may load the file here if nothing has loaded it yet.
        ROVConfig config = ROVConfig.getInstance();

        @SuppressWarnings("unchecked")
        MappedRegistryAccessor<ConfiguredFeature<?, ?>> accessor =
            (MappedRegistryAccessor<ConfiguredFeature<?, ?>>) configuredRegistry;

        Map<ConfiguredFeature<?, ?>, Holder.Reference<ConfiguredFeature<?, ?>>> byValue = accessor.getByValue();

        // Collect replacements first to avoid ConcurrentModificationException
        Map<Holder.Reference<ConfiguredFeature<?, ?>>, ConfiguredFeature<?, ?>> replacements = new IdentityHashMap<>();

        for (var entry : byValue.entrySet()) {
            ConfiguredFeature<?, ?> cf = entry.getKey();
            Holder.Reference<ConfiguredFeature<?, ?>> holder = entry.getValue();
            Identifier id = configuredRegistry.getKey(cf);
            if (id == null) continue;

            Feature<?> feature = cf.feature();
            // Only plain and scattered ore features with an OreConfiguration are resized; other
            // feature types are skipped.
            if (!ORE_FEATURES.contains(feature)) continue;
            if (!(cf.config() instanceof OreConfiguration oreConfig)) continue;

            String cfId = id.toString();
            double sizeMultiplier = config.getVeinSizeMultiplier(cfId);
            if (sizeMultiplier == 1.0) continue;

            // Examples: size 9 at 1.5 gives round(13.5) = 14; size 3 at 0.2 gives 0.6, which
            // rounds to 1; size 50 at 2.0 gives 100, which is clamped to 64.
            int newSize = (int) Math.round(oreConfig.size * sizeMultiplier);
            newSize = Math.max(1, Math.min(64, newSize));
            // Rounding or clamping can cancel the change, for example size 1 at 1.2 stays 1, and
            // then no replacement is made.
            if (newSize == oreConfig.size) continue;

            // Target states and the air-exposure discard chance are carried over unchanged; only
            // the size differs.
            OreConfiguration newConfig = new OreConfiguration(
                oreConfig.targetStates,
                newSize,
                oreConfig.discardChanceOnAirExposure
            );

            @SuppressWarnings({"rawtypes", "unchecked"})
            ConfiguredFeature<?, ?> modified = new ConfiguredFeature(cf.feature(), newConfig);
            replacements.put(holder, modified);
        }

        // Apply replacements after iteration
        int modified = 0;
        for (var replacement : replacements.entrySet()) {
            Holder.Reference<ConfiguredFeature<?, ?>> holder = replacement.getKey();
            ConfiguredFeature<?, ?> newValue = replacement.getValue();
            ConfiguredFeature<?, ?> oldValue = null;

            for (var e : byValue.entrySet()) {
                if (e.getValue() == holder) {
                    oldValue = e.getKey();
                    break;
                }
            }

            if (oldValue != null) {
                byValue.remove(oldValue);
                byValue.put(newValue, holder);
                modified++;
            }
        }

        if (modified > 0) {
            LOGGER.info("Modified {} configured ore features (vein size multiplier)", modified);
        }

        // Collect ore ConfiguredFeature IDs for config management
        // Auto-detect and add new ores to the config file
        List<String> allOreFeatureIds = new ArrayList<>();
        // Rescans the map after the swaps and applies the same ore-type checks as above, but no
        // multiplier filter, so ores left at 1.0 are collected too.
        for (var entry : byValue.entrySet()) {
            ConfiguredFeature<?, ?> cf = entry.getKey();
            Identifier id = configuredRegistry.getKey(cf);
            if (id == null) continue;
            Feature<?> feature = cf.feature();
            if (ORE_FEATURES.contains(feature) && cf.config() instanceof OreConfiguration) {
                allOreFeatureIds.add(id.toString());
            }
        }

        // Adds only missing IDs with 1.0, so sizes applied above are unaffected.
        // applyRuntimeConfig then rebuilds the cache from the same config instance, now including
        // those additions.
        ROVConfig.ensureOreFeaturesPresent(allOreFeatureIds);
        applyRuntimeConfig();
    }

    /**
     * Get the runtime vein size multiplier for a ConfiguredFeature ID.
     * Returns 1.0 if not found.
     */
    public static double getRuntimeVeinSizeMultiplier(String featureId) {
        double[] mults = runtimeMultipliers.get(featureId);
        // Index 1 is the vein-size slot of the [generation, vein size] pair.
        return mults != null ? mults[1] : 1.0;
    }

    /**
     * Modify CountPlacement and RarityFilter modifiers based on generation multiplier.
     * - multiplier > 1.0: increase count / decrease rarity denominator
     * - multiplier < 1.0: decrease count / increase rarity denominator
     */
    private static PlacedFeature modifyPlacedFeature(PlacedFeature pf, double multiplier) {
        List<PlacementModifier> originalPlacement = pf.placement();
        // Edits a copy, so the original feature's placement list is never changed, even when the
        // new feature is discarded.
        List<PlacementModifier> newPlacement = new ArrayList<>(originalPlacement);
        boolean modified = false;

        for (int i = 0; i < newPlacement.size(); i++) {
            PlacementModifier modifier = newPlacement.get(i);

            if (modifier instanceof CountPlacement count) {
                // Use Accessor to get the IntProvider
                IntProvider countProvider = ((CountPlacementAccessor) count).getCount();
                int originalCount = getIntProviderValue(countProvider);
                // Examples: count 20 at 1.5 gives 30; count 2 at 0.2 gives 0.4, which rounds to 0,
                // so 0 is allowed and can stop the feature from placing. Results are clamped to
                // 0..4096.
                int newCount = (int) Math.round(originalCount * multiplier);
                newCount = Math.max(0, Math.min(4096, newCount));

                if (newCount != originalCount) {
                    // The replacement is always a constant count, so a ranged provider becomes a
                    // fixed number taken from its midpoint.
                    newPlacement.set(i, CountPlacement.of(newCount));
                    modified = true;
                }
            } else if (modifier instanceof RarityFilter rarity) {
                // Use Accessor to get the chance value, then create new RarityFilter
                int originalChance = ((RarityFilterAccessor) rarity).getChance();
                // Dividing makes a higher multiplier more frequent: chance 10 at 2.0 gives 5, and
                // at 0.5 gives 20. The floor of 1 means once every chunk.
                int newChance = (int) Math.max(1, Math.round(originalChance / multiplier));

                if (newChance != originalChance) {
                    newPlacement.set(i, RarityFilter.onAverageOnceEvery(newChance));
                    modified = true;
                }
            }
        }

        if (!modified) {
            return pf;
        }

        // Keeps the same feature holder and replaces only the placement list.
        return new PlacedFeature(pf.feature(), newPlacement);
    }

    /**
     * Extract a representative integer value from an IntProvider.
     */
    private static int getIntProviderValue(IntProvider provider) {
        // ConstantInt is returned exactly. Every other provider uses the integer-division midpoint
        // of its range, for example 1..4 gives (1 + 4) / 2 = 2.
        if (provider instanceof ConstantInt constant) {
            return constant.value();
        }
        if (provider instanceof UniformInt uniform) {
            return (uniform.minInclusive() + uniform.maxInclusive()) / 2;
        }
        // For other providers, use (min + max) / 2 as approximation
        return (provider.minInclusive() + provider.maxInclusive()) / 2;
    }
}

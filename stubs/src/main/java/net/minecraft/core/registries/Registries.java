// Stand-in for Minecraft's Registries: the keys of the worldgen registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public final class Registries {
	public static final ResourceKey<Registry<ConfiguredFeature<?, ?>>> CONFIGURED_FEATURE = key("worldgen/configured_feature");
	public static final ResourceKey<Registry<PlacedFeature>> PLACED_FEATURE = key("worldgen/placed_feature");

	/**
	 * Minecraft's registry keys also name the root registry they belong to; these keys hold only
	 * the ID.
	 */
	private static <T> ResourceKey<Registry<T>> key(String path) {
		return new ResourceKey<>(Identifier.fromNamespaceAndPath("minecraft", path));
	}
}

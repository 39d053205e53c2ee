// Stand-in for Minecraft's Feature: the kind of thing a configured feature places.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.world.level.levelgen.feature.configurations.OreConfiguration;

public class Feature<FC> {
	public static final Feature<OreConfiguration> ORE = new Feature<>();
	public static final Feature<OreConfiguration> SCATTERED_ORE = new Feature<>();
}

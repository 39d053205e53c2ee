// Stand-in for Minecraft's OreConfiguration: the blocks a vein places and its size.
package net.minecraft.world.level.levelgen.feature.configurations;

import java.util.List;

public class OreConfiguration {
	public final List<String> targetStates;
	public final int size;
	public final float discardChanceOnAirExposure;

	public OreConfiguration(List<String> targetStates, int size, float discardChanceOnAirExposure) {
		this.targetStates = targetStates;
		this.size = size;
		this.discardChanceOnAirExposure = discardChanceOnAirExposure;
	}
}

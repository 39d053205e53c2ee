// Stand-in for Minecraft's RarityFilter: a feature is placed once in chance tries.
package net.minecraft.world.level.levelgen.placement;

public class RarityFilter extends PlacementModifier {
	private final int chance;

	private RarityFilter(int chance) {
		this.chance = chance;
	}

	public static RarityFilter onAverageOnceEvery(int chance) {
		return new RarityFilter(chance);
	}

	@Override
	public String toString() {
		return "rarity 1/" + chance;
	}
}

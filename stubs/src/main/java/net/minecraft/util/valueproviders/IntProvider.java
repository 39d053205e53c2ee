// Stand-in for Minecraft's IntProvider: an int drawn from a range.
package net.minecraft.util.valueproviders;

public interface IntProvider {
	int minInclusive();

	int maxInclusive();
}

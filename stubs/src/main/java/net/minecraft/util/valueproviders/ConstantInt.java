// Stand-in for Minecraft's ConstantInt.
package net.minecraft.util.valueproviders;

public record ConstantInt(int value) implements IntProvider {
	@Override
	public int minInclusive() {
		return value;
	}

	@Override
	public int maxInclusive() {
		return value;
	}

	@Override
	public String toString() {
		return Integer.toString(value);
	}
}

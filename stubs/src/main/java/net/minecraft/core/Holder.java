// Stand-in for Minecraft's Holder: a registry entry that other entries refer to.
package net.minecraft.core;

import net.minecraft.resources.Identifier;

public interface Holder<T> {
	T value();

	class Reference<T> implements Holder<T> {
		private final Identifier key;
		private T value;

		Reference(Identifier key, T value) {
			this.key = key;
			this.value = value;
		}

		public Identifier key() {
			return key;
		}

		@Override
		public T value() {
			return value;
		}

		void bindValue(T value) {
			this.value = value;
		}
	}
}

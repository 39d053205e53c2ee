// Stand-in for Minecraft's MappedRegistry: entries by ID, with a value-to-holder map that freeze() binds from.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class MappedRegistry<T> implements Registry<T> {
	private final ResourceKey<? extends Registry<T>> key;
	private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

	public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
		this.key = key;
	}

	@Override
	public ResourceKey<? extends Registry<T>> key() {
		return key;
	}

	public Holder.Reference<T> register(Identifier id, T value) {
		Holder.Reference<T> holder = new Holder.Reference<>(id, value);
		byValue.put(value, holder);
		return holder;
	}

	public Identifier getKey(T value) {
		Holder.Reference<T> holder = byValue.get(value);
		return holder == null ? null : holder.key();
	}

	/** Each holder takes the value that byValue maps to it. */
	public Registry<T> freeze() {
		byValue.forEach((value, holder) -> holder.bindValue(value));
		return this;
	}
}

/*
 * Mixin accessor exposing MappedRegistry's byValue field, the map from each value to its
 * Holder.Reference, through getByValue().
 */
package com.syletro.richorevein.mixin;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(MappedRegistry.class)
public interface MappedRegistryAccessor<T> {
    @Accessor("byValue")
    Map<T, Holder.Reference<T>> getByValue();
}

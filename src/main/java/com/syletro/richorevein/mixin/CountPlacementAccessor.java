/*
 * Exposes the private count provider of a count placement modifier through a Mixin-generated
 * getter so outside code can read it.
 */
package com.syletro.richorevein.mixin;

import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.world.level.levelgen.placement.CountPlacement;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(CountPlacement.class)
public interface CountPlacementAccessor {
    @Accessor("count")
    IntProvider getCount();
}

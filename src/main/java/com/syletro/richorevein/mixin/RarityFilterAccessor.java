/*
 * Exposes the private chance field of a rarity filter through a Mixin-generated getter for reading
 * elsewhere.
 */
package com.syletro.richorevein.mixin;

import net.minecraft.world.level.levelgen.placement.RarityFilter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(RarityFilter.class)
public interface RarityFilterAccessor {
    @Accessor("chance")
    int getChance();
}

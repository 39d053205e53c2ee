/*
 * Runs at the start of every mapped registry's freeze and hands only the placed feature and
 * configured feature registries to OreModifier while they are still mutable. All other registries
 * freeze unchanged.
 */
package com.syletro.richorevein.mixin;

import com.syletro.richorevein.Registry.OreModifier;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(MappedRegistry.class)
public abstract class MappedRegistryFreezeMixin<T> {

    @Inject(method = "freeze", at = @At("HEAD"))
    private void onBeforeFreeze(CallbackInfoReturnable<Registry<T>> cir) {
        // The cast through Object is needed because the compiler sees the mixin class, while at
        // runtime this is the target registry.
        MappedRegistry<?> self = (MappedRegistry<?>) (Object) this;
        ResourceKey<? extends Registry<?>> registryKey = self.key();

        if (registryKey.equals(Registries.PLACED_FEATURE)) {
            OreModifier.modifyPlacedFeatures(self);
        } else if (registryKey.equals(Registries.CONFIGURED_FEATURE)) {
            OreModifier.modifyConfiguredFeatures(self);
        }
    }
}

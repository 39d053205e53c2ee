// Stand-in for Minecraft's ResourceKey; here only the keys that name a registry.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier location) {
}

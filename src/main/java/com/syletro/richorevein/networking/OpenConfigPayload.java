/*
 * Carries a map from string keys to generation and vein size multipliers from server to client
 * through a hand-written codec. Encoding writes the entry count as a VarInt, then each key as a
 * UTF-8 string followed by two doubles. Decoding reads the same fields in the same order into a
 * LinkedHashMap, so the sender's iteration order is kept.
 */
package com.syletro.richorevein.networking;

import com.syletro.richorevein.Config.ROVConfig;

import io.netty.buffer.ByteBuf;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record OpenConfigPayload(Map<String, ROVConfig.OreVeinMultipliers> oreVeins) implements CustomPacketPayload {
    public static final Type<OpenConfigPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("rich-ore-vein", "open_config"));

    public static final StreamCodec<ByteBuf, OpenConfigPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public void encode(ByteBuf buf, OpenConfigPayload payload) {
            // For example, two entries start with a single VarInt byte, and each entry then adds
            // its length-prefixed key bytes plus 16 bytes for the two doubles.
            ByteBufCodecs.VAR_INT.encode(buf, payload.oreVeins.size());
            for (Map.Entry<String, ROVConfig.OreVeinMultipliers> entry : payload.oreVeins.entrySet()) {
                ByteBufCodecs.STRING_UTF8.encode(buf, entry.getKey());
                // The generation multiplier must come before the vein size multiplier, because
                // decode reads them in this order. Swapping only one side would silently exchange
                // the values.
                buf.writeDouble(entry.getValue().generation_multiplier);
                buf.writeDouble(entry.getValue().vein_size_multiplier);
            }
        }

        @Override
        public OpenConfigPayload decode(ByteBuf buf) {
            int size = ByteBufCodecs.VAR_INT.decode(buf);
            Map<String, ROVConfig.OreVeinMultipliers> map = new LinkedHashMap<>();
            for (int i = 0; i < size; i++) {
                String key = ByteBufCodecs.STRING_UTF8.decode(buf);
                double gen = buf.readDouble();
                double sizeMulti = buf.readDouble();
                // If a key repeats in the stream, the later entry overwrites the earlier one. A
                // count of zero yields an empty map.
                map.put(key, new ROVConfig.OreVeinMultipliers(gen, sizeMulti));
            }
            return new OpenConfigPayload(map);
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

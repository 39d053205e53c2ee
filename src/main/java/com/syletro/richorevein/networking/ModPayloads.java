/*
 * Registers the two config payload types with Fabric networking, update payloads going client to
 * server and open payloads server to client. initialize must run before either payload is sent or
 * received.
 */
package com.syletro.richorevein.networking;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

public class ModPayloads {
    public static void initialize() {
        PayloadTypeRegistry.serverboundPlay().register(
                UpdateConfigPayload.TYPE,
                UpdateConfigPayload.STREAM_CODEC
        );

        PayloadTypeRegistry.clientboundPlay().register(
                OpenConfigPayload.TYPE,
                OpenConfigPayload.STREAM_CODEC
        );
    }
}

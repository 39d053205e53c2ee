/*
 * Sets up the client: when the server sends an OpenConfigPayload, the receiver switches to the
 * client thread and opens the config screen on the ore-vein table in the payload, with no parent
 * screen, so closing it sets the screen to null.
 */
package com.syletro.client;

import com.syletro.client.richorevein.gui.RichOreVeinConfigScreen;
import com.syletro.richorevein.networking.OpenConfigPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;

public class RichOreVeinClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ClientPlayNetworking.registerGlobalReceiver(OpenConfigPayload.TYPE,
                (payload, context) -> {
                    context.client().execute(() -> {
                        Minecraft mc = Minecraft.getInstance();
                        mc.gui.setScreen(new RichOreVeinConfigScreen(null, payload.oreVeins()));
                    });
                });
    }
}

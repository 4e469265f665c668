package dev.elmo.viricredits.server;

import dev.elmo.viricredits.config.CreditsConfigManager;
import dev.elmo.viricredits.network.ViriCreditsNetworking;
import dev.elmo.viricredits.server.assets.ServerAssetManager;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerLoginConnectionEvents;
import net.minecraft.server.MinecraftServer;

/**
 * Acts as the mod's common entry point. It registers payloads, the login check and commands, and
 * holds the config and asset managers in static fields. Those fields are created and reloaded when
 * the server has started and set back to null when it is stopping. The command suppliers read them
 * through the private accessors, so commands run outside that window report that nothing is
 * loaded.
 */
public final class ViriCreditsServer implements ModInitializer {
    /**
     * These fields are static so the method-reference suppliers handed to FinaleCommands can read
     * them without an instance.
     */
    private static CreditsConfigManager configManager;
    private static ServerAssetManager assetManager;

    @Override
    public void onInitialize() {
        ViriCreditsNetworking.registerPayloads();
        RequiredClientCheck.register();
        FinaleCommands.register(ViriCreditsServer::configManager, ViriCreditsServer::assetManager);

        ServerLifecycleEvents.SERVER_STARTED.register(ViriCreditsServer::onServerStarted);
        // Clearing the fields on stop makes any later command execution take its null branch.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            configManager = null;
            assetManager = null;
        });

        // QUERY_START fires for each connection entering login, so every joining client receives
        // the version query.
        ServerLoginConnectionEvents.QUERY_START.register((handler, server, sender, synchronizer) ->
                RequiredClientCheck.sendQuery(sender));
    }

    private static void onServerStarted(MinecraftServer server) {
        // Each manager is constructed and then reloaded before the next, so both hold loaded state
        // once this method returns.
        configManager = new CreditsConfigManager(server);
        configManager.reload();
        assetManager = new ServerAssetManager(server);
        assetManager.reload();
    }

    private static CreditsConfigManager configManager() {
        return configManager;
    }

    private static ServerAssetManager assetManager() {
        return assetManager;
    }
}

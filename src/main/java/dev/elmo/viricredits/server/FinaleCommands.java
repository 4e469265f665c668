/*
 * Registers the op-only /smpcredits command with start, stop, reload and sync subcommands. Each of
 * start, stop and sync takes an optional player selector and otherwise acts on every online
 * player. The config and asset managers are fetched through suppliers each time a command runs.
 * Each handler checks for null managers, sends a chat result, and returns 1 on success or 0 on
 * failure.
 */
package dev.elmo.viricredits.server;

import dev.elmo.viricredits.config.CreditsConfigManager;
import dev.elmo.viricredits.network.CloseCreditsPayload;
import dev.elmo.viricredits.network.OpenCreditsPayload;
import dev.elmo.viricredits.server.assets.ServerAssetManager;

import java.util.Collection;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;

public final class FinaleCommands {
    private FinaleCommands() {
    }

    /**
     * The suppliers are read inside each executes lambda rather than at registration. This matters
     * because ViriCreditsServer only sets the managers on server start and clears them on stop.
     */
    public static void register(Supplier<CreditsConfigManager> configs, Supplier<ServerAssetManager> assets) {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                dispatcher.register(Commands.literal("smpcredits")
                        .requires(FinaleCommands::isAdmin)
                        .then(Commands.literal("start")
                                .executes(context -> start(context.getSource(), configs.get(), assets.get(), context.getSource().getServer().getPlayerList().getPlayers()))
                                .then(Commands.argument("targets", EntityArgument.players())
                                        .executes(context -> start(context.getSource(), configs.get(), assets.get(), EntityArgument.getPlayers(context, "targets")))))
                        .then(Commands.literal("stop")
                                .executes(context -> stop(context.getSource(), context.getSource().getServer().getPlayerList().getPlayers()))
                                .then(Commands.argument("targets", EntityArgument.players())
                                        .executes(context -> stop(context.getSource(), EntityArgument.getPlayers(context, "targets")))))
                        .then(Commands.literal("reload")
                                .executes(context -> reload(context.getSource(), configs.get(), assets.get())))
                        .then(Commands.literal("sync")
                                .executes(context -> sync(context.getSource(), assets.get(), context.getSource().getServer().getPlayerList().getPlayers()))
                                .then(Commands.argument("targets", EntityArgument.players())
                                        .executes(context -> sync(context.getSource(), assets.get(), EntityArgument.getPlayers(context, "targets")))))));
    }

    // The console and other non-player sources are always allowed.
    private static boolean isAdmin(CommandSourceStack source) {
        // getPlayer yields null for the console and other non-player sources, which the next line
        // lets through.
        var player = source.getPlayer();
        return player == null || source.getServer().getPlayerList().isOp(new NameAndId(player.getGameProfile()));
    }

    private static int start(CommandSourceStack source, CreditsConfigManager manager, ServerAssetManager assets, Collection<ServerPlayer> targets) {
        // Without a loaded manager nothing is sent, and returning 0 reports failure to Brigadier.
        if (manager == null) {
            source.sendFailure(Component.literal("ViriSMP credits config is not loaded."));
            return 0;
        }

        // Reloading first means the payload carries whatever json() returns after a fresh read.
        manager.reload();
        // One payload instance is built and sent to every target.
        OpenCreditsPayload payload = new OpenCreditsPayload(manager.json());
        for (ServerPlayer player : targets) {
            ServerPlayNetworking.send(player, payload);
        }

        // The true flag also broadcasts the message to other ops. For example, three targets
        // yields "Started custom credits for 3 player(s).".
        source.sendSuccess(() -> Component.literal("Started custom credits for " + targets.size() + " player(s).")
                .withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    /**
     * Unlike start and sync, stop needs no manager, so it works even when both managers are null.
     */
    private static int stop(CommandSourceStack source, Collection<ServerPlayer> targets) {
        for (ServerPlayer player : targets) {
            ServerPlayNetworking.send(player, new CloseCreditsPayload());
        }
        source.sendSuccess(() -> Component.literal("Stopped custom credits for " + targets.size() + " player(s).")
                .withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    /**
     * Reload fails only when the config manager is null; a null asset manager is tolerated.
     */
    private static int reload(CommandSourceStack source, CreditsConfigManager manager, ServerAssetManager assets) {
        if (manager == null) {
            source.sendFailure(Component.literal("ViriSMP credits config is not loaded."));
            return 0;
        }
        manager.reload();
        if (assets != null) {
            assets.reload();
        }
        // With no asset manager, the summary reads "assets unavailable" instead of calling
        // summary().
        String summary = assets == null ? "assets unavailable" : assets.summary();
        // Reload sends nothing to players, so assets reach clients only through sync. The false
        // flag keeps this message from other ops.
        source.sendSuccess(() -> Component.literal("Reloaded ViriSMP custom credits config and scanned " + summary + ". Use /smpcredits sync to send assets.")
                .withStyle(ChatFormatting.GREEN), false);
        return 1;
    }

    /**
     * Sync needs the asset manager but not the config manager. It rescans with reload() before
     * calling sync on the targets.
     */
    private static int sync(CommandSourceStack source, ServerAssetManager assets, Collection<ServerPlayer> targets) {
        if (assets == null) {
            source.sendFailure(Component.literal("ViriSMP credits assets are not loaded."));
            return 0;
        }
        assets.reload();
        assets.sync(targets);
        source.sendSuccess(() -> Component.literal("Synced ViriSMP credits assets to " + targets.size() + " player(s).")
                .withStyle(ChatFormatting.GREEN), false);
        return 1;
    }
}

// Stand-in for Minecraft's dedicated server and Fabric's loader (not their code): loads the mods, runs a player's lines.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.dimension.DimensionType;

public final class Main {

    private static boolean modsLoaded;

    private Main() {
    }

    /** Once per run, as Fabric's loader: creates each entrypoints.main class of fabric.mod.json and initializes it. */
    public static synchronized void loadMods() throws IOException, ReflectiveOperationException {
        if (modsLoaded) {
            return;
        }
        modsLoaded = true;
        try (Reader in = new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            // Each entry is read as a plain class name; Fabric's loader also accepts objects with
            // an adapter and a value, and on a server it also runs the server entrypoints.
            for (JsonElement entrypoint : JsonParser.parseReader(in).getAsJsonObject()
                    .getAsJsonObject("entrypoints").getAsJsonArray("main")) {
                ((ModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
            }
        }
    }

    /** Reads /command, use, look yaw pitch, select slot, tick [n] and stop from standard input. */
    public static void main(String[] args) throws IOException, ReflectiveOperationException {
        // Unlike Minecraft's Main, which boots a dedicated server from its arguments, this one
        // ignores args and drives one level-4 player from standard input until stop.
        loadMods();
        ServerLevel level = new ServerLevel(new DimensionType(false));
        MinecraftServer server = new MinecraftServer(level);
        ServerPlayer player = new ServerPlayer(level, 0.5, 64, 0.5);
        player.setRot(0, 20);
        player.permissionLevel = 4;
        level.players().add(player);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            String[] words = line.trim().split("\\s+");
            try {
                if (line.startsWith("/")) {
                    server.getDispatcher().execute(line.substring(1), player.createCommandSourceStack());
                } else if (words[0].equals("use")) {
                    System.out.println("use: " + UseItemCallback.EVENT.invoker().interact(player, level, InteractionHand.MAIN_HAND));
                } else if (words[0].equals("look")) {
                    player.setRot(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
                } else if (words[0].equals("select")) {
                    player.getInventory().selected = Integer.parseInt(words[1]);
                } else if (words[0].equals("tick")) {
                    for (int n = words.length > 1 ? Integer.parseInt(words[1]) : 1; n > 0; n--) {
                        server.tick();
                    }
                    System.out.println("tick " + server.getTickCount() + ": " + level.getEntities(EntityType.TNT, e -> true).size()
                        + " TNT, " + level.getEntities(EntityType.ITEM, e -> true).size() + " items, "
                        + level.getForcedChunks().size() + " forced chunks");
                } else if (!line.isBlank()) {
                    System.out.println("?: /<command>, use, look <yaw> <pitch>, select <0-8>, tick [n], stop");
                }
            } catch (CommandSyntaxException | RuntimeException e) {
                System.out.println(e.getMessage());
            }
        }
        server.stop();
    }
}

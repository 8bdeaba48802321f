// Stand-in for a game server with the Fabric loader: loads the mod as Fabric does, then plays console input.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.taldalia.corelib.api.MCApi;
import com.taldalia.corelib.api.command.MCCommand;
import com.taldalia.corelib.api.entity.MCEntity;
import com.taldalia.corelib.api.entity.MCPlayer;
import com.taldalia.corelib.api.world.MCLocation;
import net.fabricmc.api.ModInitializer;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.util.Arrays;
import java.util.List;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class StandInServer {
    private static final String USAGE = "Input: join NAME WORLD X Y Z [PERMISSION...] | NAME /COMMAND [ARGS...]"
            + " | hit ATTACKER VICTIM | tick [N]";

    public static void main(String[] args) throws IOException {
        start(new PrintStream(new FileOutputStream(FileDescriptor.out), true, UTF_8));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            handle(line);
        }
    }

    /** Starts the server afresh and runs each main entrypoint of fabric.mod.json, as the Fabric loader does. */
    public static void start(PrintStream out) throws IOException {
        MCApi.start(out);
        try (Reader reader = new InputStreamReader(StandInServer.class.getResourceAsStream("/fabric.mod.json"), UTF_8)) {
            var entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
            // Only main entrypoints are run, each read as a plain class name; the Fabric loader on
            // a dedicated server also runs server entrypoints and accepts object entries with an
            // adapter.
            for (JsonElement main : entrypoints.getAsJsonArray("main")) {
                ((ModInitializer) Class.forName(main.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load the mod", e);
        }
    }

    public static void handle(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "" -> { }
                case "join" -> join(words);
                case "hit" -> MCApi.print("[HIT] " + (MCApi.getEventManager().fireDamage(entity(words[1]), entity(words[2]))
                        ? "cancelled" : "went through"));
                case "tick" -> {
                    for (long n = words.length > 1 ? Long.parseLong(words[1]) : 1; n > 0; n--) {
                        MCApi.tick();
                    }
                }
                default -> command(words);
            }
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            MCApi.print(USAGE);
        }
    }

    private static void join(String[] words) {
        var location = new MCLocation(words[2], Double.parseDouble(words[3]), Double.parseDouble(words[4]),
                Double.parseDouble(words[5]));
        MCPlayer player = player(words[1]);
        if (player != null) {
            player.setLocation(location);
        } else {
            var permissions = List.of(Arrays.copyOfRange(words, 6, words.length));
            MCApi.getOnlinePlayers().add(new MCPlayer(words[1], location, permissions));
        }
    }

    private static void command(String[] words) {
        MCPlayer player = player(words[0]);
        if (player == null || !words[1].startsWith("/")) {
            MCApi.print(player == null ? "No player " + words[0] + " is online." : USAGE);
            return;
        }
        MCCommand command = MCApi.getCommandManager().get(words[1].substring(1));
        if (command == null) {
            player.sendMessage("Unknown command.");
        } else {
            command.execute(player, Arrays.copyOfRange(words, 2, words.length));
        }
    }

    private static MCPlayer player(String name) {
        return MCApi.getOnlinePlayers().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /** An online player by name, or else an entity that is not a player. */
    private static MCEntity entity(String name) {
        MCPlayer player = player(name);
        return player != null ? player : new MCEntity();
    }
}

// Stand-in for the corelib API, which a real server supplies; holds the stand-in server's state.
package com.taldalia.corelib.api;

import com.taldalia.corelib.api.command.MCCommand;
import com.taldalia.corelib.api.entity.MCEntity;
import com.taldalia.corelib.api.entity.MCPlayer;

import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Consumer;

public final class MCApi {
    private static PrintStream out = System.out;
    private static EventManager eventManager;
    private static Scheduler scheduler;
    private static CommandManager commandManager;
    private static Storage storage;
    private static List<MCPlayer> onlinePlayers;

    /** Starts the stand-in server afresh, printing to {@code output}. */
    public static void start(PrintStream output) throws IOException {
        out = output;
        eventManager = new EventManager();
        scheduler = new Scheduler();
        commandManager = new CommandManager();
        storage = new Storage();
        onlinePlayers = new ArrayList<>();
    }

    /** One server tick: due tasks run, then tick handlers fire. */
    public static void tick() {
        scheduler.tick();
        eventManager.tickHandlers.forEach(handler -> handler.accept(new ServerTickEvent()));
    }

    public static void print(String line) {
        out.println(line);
    }

    public static void log(String message) {
        print("[LOG] " + message);
    }

    public static EventManager getEventManager() {
        return eventManager;
    }

    public static Scheduler getScheduler() {
        return scheduler;
    }

    public static List<MCPlayer> getOnlinePlayers() {
        return onlinePlayers;
    }

    public static CommandManager getCommandManager() {
        return commandManager;
    }

    public static void broadcastMessage(String message) {
        onlinePlayers.forEach(player -> player.sendMessage(message));
    }

    public static Storage getStorage() {
        return storage;
    }

    public static final class ServerTickEvent {
    }

    public static final class EntityDamageByEntityEvent {
        private final MCEntity attacker;
        private final MCEntity victim;
        private boolean cancelled;

        private EntityDamageByEntityEvent(MCEntity attacker, MCEntity victim) {
            this.attacker = attacker;
            this.victim = victim;
        }

        public MCEntity getAttacker() {
            return attacker;
        }

        public MCEntity getVictim() {
            return victim;
        }

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }
    }

    public static final class EventManager {
        private final List<Consumer<EntityDamageByEntityEvent>> damageHandlers = new ArrayList<>();
        private final List<Consumer<ServerTickEvent>> tickHandlers = new ArrayList<>();

        public void registerEntityDamageByEntityEvent(Consumer<EntityDamageByEntityEvent> handler) {
            damageHandlers.add(handler);
        }

        public void registerServerTickEvent(Consumer<ServerTickEvent> handler) {
            tickHandlers.add(handler);
        }

        public boolean fireDamage(MCEntity attacker, MCEntity victim) {
            var event = new EntityDamageByEntityEvent(attacker, victim);
            damageHandlers.forEach(handler -> handler.accept(event));
            return event.cancelled;
        }
    }

    public static final class Scheduler {
        private record Task(long dueTick, Runnable runnable) {
        }

        private final List<Task> tasks = new ArrayList<>();
        private long currentTick;

        public void runTaskLater(Runnable runnable, long delayTicks) {
            tasks.add(new Task(currentTick + delayTicks, runnable));
        }

        private void tick() {
            currentTick++;
            List<Task> due = tasks.stream().filter(task -> task.dueTick() <= currentTick).toList();
            tasks.removeAll(due);
            due.forEach(task -> task.runnable().run());
        }
    }

    public static final class CommandManager {
        private final Map<String, MCCommand> commands = new HashMap<>();

        public void register(String name, MCCommand command) {
            commands.put(name, command);
        }

        public MCCommand get(String name) {
            return commands.get(name);
        }
    }

    public static final class Storage {
        private static final Path FILE = Path.of("peacekeeper-storage.properties");
        private final Properties properties = new Properties();

        private Storage() throws IOException {
            if (Files.exists(FILE)) {
                try (Reader reader = Files.newBufferedReader(FILE)) {
                    properties.load(reader);
                }
            }
        }

        public String loadString(String key) {
            return properties.getProperty(key);
        }

        public void saveString(String key, String value) {
            properties.setProperty(key, value);
            try (Writer writer = Files.newBufferedWriter(FILE)) {
                properties.store(writer, null);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}

/*
 * Drives the whole mod through console lines. Each test starts a fresh server from the mod's
 * entrypoints with two players, then types commands, hits and ticks, and checks the printed chat
 * lines. Some tests reach into the combat manager's maps through the registered pvp_accept command
 * to age requests and combat at once instead of ticking through them.
 */
package com.taldalia.peacekeeper;

import com.taldalia.corelib.api.MCApi;
import com.taldalia.peacekeeper.combat.CombatManager;
import com.taldalia.peacekeeper.command.PvpAcceptCommand;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.StandInServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PeacekeeperModTest {
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();

    @BeforeEach
    void startServer() throws IOException {
        // The toggle state is saved to this file and read back at start, so it is deleted first to
        // keep one test's toggle from leaking into the next.
        Files.deleteIfExists(Path.of("peacekeeper-storage.properties"));
        StandInServer.start(new PrintStream(output, true, UTF_8));
        // Alice at x=0 holds the zone permission and Bob, two blocks away, has none; with no zones
        // yet, both stand outside every zone.
        send("join Alice world 0 64 0 peacekeeper.zone", "join Bob world 2 64 0");
    }

    /** Types the lines into the stand-in server's console and returns what it printed. */
    private String send(String... lines) {
        output.reset();
        for (String line : lines) {
            StandInServer.handle(line);
        }
        return output.toString(UTF_8);
    }

    private static void assertShows(String output, String... lines) {
        for (String line : lines) {
            assertTrue(output.contains(line), output);
        }
    }

    private CombatManager combatManager() {
        // Gets the shared combat manager through a field of the registered pvp_accept command.
        return ((PvpAcceptCommand) MCApi.getCommandManager().get("pvp_accept")).combatManager;
    }

    @Test
    void damageGateCancelsPlayerHitsOutsideZonesOnly() {
        // A player hitting a player outside any zone, with no combat running, is cancelled; a hit
        // with a non-player entity on either side goes through.
        assertShows(send("hit Alice Bob"), "[HIT] cancelled");
        assertFalse(send("hit zombie Bob", "hit Alice zombie").contains("cancelled"));
    }

    @Test
    void duelStartsCombatBothWays() {
        assertShows(send("Alice /pvp Carl"), "[Alice] §cPlayer not found.");
        assertShows(send("Alice /pvp alice"), "[Alice] §cYou cannot duel yourself.");
        assertShows(send("Bob /pvp_accept Alice"), "[Bob] §cNo pending PVP request from Alice.");
        assertShows(send("Bob /pvp_accept"), "[Bob] §cUsage: /pvp_accept <player>");
        assertShows(send("Alice /pvp Bob"), "[Bob] §eAlice has requested to duel you!", "[Alice] §ePVP request sent to Bob!");
        assertShows(send("Bob /pvp_accept Alice"), "[Bob] §aCombat started with Alice!", "[Alice] §aBob accepted your PVP request!");
        assertFalse(send("hit Alice Bob", "hit Bob Alice").contains("cancelled"));
    }

    @Test
    void unansweredDuelRequestExpiresAfter1200Ticks() {
        send("Alice /pvp Bob");
        // 1199 ticks leave the request pending, and the 1200th tick expires it.
        assertFalse(send("tick 1199").contains("expired"));
        assertShows(send("tick"), "[Alice] §cYour PVP request to Bob has expired.");
        assertShows(send("Bob /pvp_accept Alice"), "[Bob] §cNo pending PVP request from Alice.");
    }

    @Test
    void freeForAllJoinsEveryEarlierParticipantUntilItExpires() {
        send("join Carl world 4 64 0");
        String broadcast = "§a[PVP] Alice opened a Free-For-All request!";
        assertShows(send("Alice /pvp"), "[Alice] " + broadcast, "[Bob] " + broadcast, "[Carl] " + broadcast);
        assertShows(send("Bob /pvp_accept Alice"), "[Bob] §aYou joined Alice's FFA!");
        send("Carl /pvp_accept Alice");
        assertFalse(send("hit Carl Alice", "hit Carl Bob", "hit Bob Alice").contains("cancelled"));

        var request = combatManager().openRequests.get("Alice");
        // Replaces Alice's open request with one whose first field is 0 while keeping its
        // participants; Dave's accept is then expected to find no request.
        combatManager().openRequests.put("Alice", new CombatManager.OpenRequest(0, request.participants()));
        assertShows(send("join Dave world 6 64 0", "Dave /pvp_accept Alice"), "[Dave] §cNo pending PVP request from Alice.");
    }

    @Test
    void combatEndsOnTheTickAfterItsExpiry() {
        send("Alice /pvp Bob", "Bob /pvp_accept Alice");
        assertFalse(send("tick").contains("no longer in combat"));
        // Sets every combat expiry to 0, so the next tick ends combat for both players without
        // ticking through the normal duration.
        combatManager().combatMap.values().forEach(expiries -> expiries.replaceAll((other, expiry) -> 0L));
        assertShows(send("tick"), "[Alice] §aYou are no longer in combat.", "[Bob] §aYou are no longer in combat.");
        assertShows(send("hit Alice Bob"), "[HIT] cancelled");
    }

    @Test
    void toggleNeedsPermissionSwitchesTheGateAndOutlastsARestart() throws IOException {
        String admin = "join Admin world 9 64 0 peacekeeper.toggle";
        assertShows(send(admin, "Bob /pvptoggle"), "[Bob] §cNo permission.");
        assertShows(send("Admin /pvptoggle", "hit Alice Bob"), "[Admin] §aPVP addon §cdisabled§a.", "[HIT] went through");
        // Starting again rebuilds all server state but keeps the saved properties file, so the
        // disabled toggle must come back from storage, and the players have to rejoin.
        StandInServer.start(new PrintStream(output, true, UTF_8));
        assertShows(send(admin, "join Alice world 0 64 0", "join Bob world 2 64 0", "hit Alice Bob"), "[HIT] went through");
        assertShows(send("Admin /pvptoggle", "hit Alice Bob"), "[Admin] §aPVP addon §aenabled§a.", "[HIT] cancelled");
    }

    @Test
    void zonesAreAddedReplacedAndListed() {
        assertShows(send("Alice /pvpzone_list"), "[Alice] §eNo PVP zones defined.");
        assertShows(send("Alice /pvpzone_add arena 0 0 0 1 1 1"), "[Alice] §aZone added.");
        // Adding the same name again replaces the zone, so the list still shows one arena.
        send("Alice /pvpzone_add arena 0 0 0 2 2 2");
        assertEquals("[Alice] §6PVP Zones:\n[Alice] §7 - arena (world)\n", send("Alice /pvpzone_list"));
        // A non-number coordinate and a command with only three coordinates both give the usage
        // line.
        assertShows(send("Alice /pvpzone_add pit 1 2 x 4 5 6", "Alice /pvpzone_add pit 1 2 3"),
                "[Alice] §cUsage: /pvpzone_add <name> <x1> <y1> <z1> <x2> <y2> <z2>");
    }

    @Test
    void zonesAreChangedWithPermissionAndRemovedByName() {
        send("Alice /pvpzone_add arena 0 0 0 1 1 1");
        assertEquals("[Bob] §cNo permission.\n".repeat(2), send("Bob /pvpzone_add pit 0 0 0 1 1 1", "Bob /pvpzone_remove arena"));
        assertShows(send("Alice /pvpzone_remove arena"), "[Alice] §aZone removed.");
        assertShows(send("Alice /pvpzone_remove arena"), "[Alice] §cZone not found.");
        assertShows(send("Alice /pvpzone_remove"), "[Alice] §cUsage: /pvpzone_remove <name>");
    }

    @Test
    void hitsInsideOneZoneGoThroughAndStartCombat() {
        // The corners are given reversed. Alice at (0,64,0) and Bob at (2,64,0) are inside the
        // zone, Carl at x=11 is outside, and Dave is in another world.
        send("join Carl world 11 64 0", "join Dave nether 2 64 0", "Alice /pvpzone_add arena 10 70 10 0 64 0");
        assertShows(send("hit Alice Bob"), "[HIT] went through");
        // Bob moves to x=50, outside the zone, yet after the first in-zone hit this hit is still
        // expected to go through.
        assertShows(send("join Bob world 50 64 0", "hit Alice Bob"), "[HIT] went through");
        // Carl is just past the max x of 10 and Dave is in the nether, so neither hit goes
        // through.
        assertFalse(send("hit Alice Carl", "hit Alice Dave").contains("went through"));
    }
}

/*
 * Registers the mod's PvP rules when it starts up: a damage listener, a per-tick combat cleanup,
 * and the pvp, zone and toggle chat commands. A single ZoneManager, CombatManager and
 * PvpToggleCommand are created here and shared by the listener and the commands, so a command's
 * change is seen by the next damage check. A player-on-player hit goes through only if both
 * players stand in a PvP zone or are already in combat with each other, and each hit that goes
 * through starts or refreshes that combat.
 */
package com.taldalia.peacekeeper;

import com.taldalia.corelib.api.MCApi;
import com.taldalia.corelib.api.entity.MCPlayer;
import com.taldalia.peacekeeper.combat.CombatManager;
import com.taldalia.peacekeeper.command.PvpAcceptCommand;
import com.taldalia.peacekeeper.command.PvpCommand;
import com.taldalia.peacekeeper.command.PvpToggleCommand;
import com.taldalia.peacekeeper.command.PvpZoneAddCommand;
import com.taldalia.peacekeeper.command.PvpZoneListCommand;
import com.taldalia.peacekeeper.command.PvpZoneRemoveCommand;
import com.taldalia.peacekeeper.zone.ZoneManager;

import java.util.function.Function;

import net.fabricmc.api.ModInitializer;

public class PeacekeeperMod implements ModInitializer {
    @Override
    public void onInitialize() {
        MCApi.log("PeacekeeperJava initializing...");

        ZoneManager zoneManager = new ZoneManager();
        CombatManager combatManager = new CombatManager();

        PvpToggleCommand pvpToggle = new PvpToggleCommand();

        // Only hits where both victim and attacker are players are judged; any other damage, and
        // all damage while the toggle is on, returns early and is left untouched.
        MCApi.getEventManager().registerEntityDamageByEntityEvent(event -> {
            if (pvpToggle.isDisabled()) return;

            if (!(event.getVictim() instanceof MCPlayer victim)) return;

            if (!(event.getAttacker() instanceof MCPlayer attacker)) return;

            // Both players must be inside a zone, so an attacker inside a zone hitting a victim
            // just outside it gives false.
            boolean inPvpZone = zoneManager.isInAnyPvpZone(victim.getLocation()) && zoneManager.isInAnyPvpZone(attacker.getLocation());
            boolean mutualCombat = combatManager.inCombatWith(victim, attacker);

            MCApi.log("PVP CHECK | Attacker at: " + attacker.getLocation().getX() + ", " + attacker.getLocation().getY() + ", " + attacker.getLocation().getZ() + " in " + attacker.getLocation().getWorldName());
            MCApi.log("PVP CHECK | Victim at: " + victim.getLocation().getX() + ", " + victim.getLocation().getY() + ", " + victim.getLocation().getZ() + " in " + victim.getLocation().getWorldName());
            MCApi.log("PVP CHECK | Attacker in zone: " + zoneManager.isInAnyPvpZone(attacker.getLocation()) + ", Victim in zone: " + zoneManager.isInAnyPvpZone(victim.getLocation()));
            MCApi.log("PVP CHECK | Mutual Combat: " + mutualCombat + ", Disabled? " + pvpToggle.isDisabled());

            // Either condition is enough to allow the hit; with neither, the damage event is
            // cancelled.
            if (!inPvpZone && !mutualCombat) {
                event.setCancelled(true);
                MCApi.getScheduler().runTaskLater(() -> {
                }, 3L);
            } else {
                // Each allowed hit resets the pair's combat timer, so two players who trade a hit
                // in a zone can keep fighting for five minutes after they leave it.
                combatManager.setCombatWith(victim, attacker);
            }
        });

        MCApi.getEventManager().registerServerTickEvent(event -> {
            // Runs on every server tick, so expired combat entries are removed and announced soon
            // after they lapse.
            combatManager.tickCleanup(MCApi.getOnlinePlayers());
        });

        // Name matching ignores case and takes the first online match, or gives null when no one
        // matches; both pvp commands share this lookup.
        Function<String, MCPlayer> playerLookup = name -> MCApi.getOnlinePlayers().stream()
                .filter(p -> p.getName().equalsIgnoreCase(name))
                .findFirst()
                .orElse(null);

        MCApi.getCommandManager().register("pvp", new PvpCommand(combatManager, host -> MCApi.broadcastMessage("§a[PVP] " + host + " opened a Free-For-All request!"), playerLookup));
        MCApi.getCommandManager().register("pvp_accept", new PvpAcceptCommand(combatManager, playerLookup));

        MCApi.getCommandManager().register("pvpzone_add", new PvpZoneAddCommand(zoneManager));
        MCApi.getCommandManager().register("pvpzone_remove", new PvpZoneRemoveCommand(zoneManager));
        MCApi.getCommandManager().register("pvpzone_list", new PvpZoneListCommand(zoneManager));

        // The instance registered here is the same one the damage listener reads, so toggling
        // takes effect on the next hit.
        MCApi.getCommandManager().register("pvptoggle", pvpToggle);

        MCApi.log("PeacekeeperJava initialized!");
    }
}

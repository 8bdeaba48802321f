/*
 * Handles /pvpzone_remove <name> for players with the zone permission and reports whether the zone
 * manager found and removed a zone by that name.
 */
package com.taldalia.peacekeeper.command;

import com.taldalia.corelib.api.command.MCCommand;
import com.taldalia.corelib.api.entity.MCPlayer;
import com.taldalia.peacekeeper.zone.ZoneManager;

public class PvpZoneRemoveCommand implements MCCommand {
    private final ZoneManager zoneManager;

    public PvpZoneRemoveCommand(ZoneManager zoneManager) {
        this.zoneManager = zoneManager;
    }

    @Override
    public void execute(MCPlayer player, String[] args) {
        // Removal needs the same permission the zone manager's other change commands would use, so
        // it is checked before the arguments.
        if (!player.hasPermission("peacekeeper.zone")) {
            player.sendMessage("§cNo permission.");
            return;
        }
        if (args.length < 1) {
            player.sendMessage("§cUsage: /pvpzone_remove <name>");
            return;
        }
        // Only the first argument is used and passed on as typed; the boolean result chooses
        // between the two replies.
        boolean removed = zoneManager.removeZone(args[0]);
        player.sendMessage(removed ? "§aZone removed." : "§cZone not found.");
    }
}

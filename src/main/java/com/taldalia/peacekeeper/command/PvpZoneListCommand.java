/*
 * Handles /pvpzone_list, which sends the player each zone's name and world, or a notice when no
 * zones exist. It has no permission check, so any player can list zones.
 */
package com.taldalia.peacekeeper.command;

import com.taldalia.corelib.api.command.MCCommand;
import com.taldalia.corelib.api.entity.MCPlayer;
import com.taldalia.peacekeeper.zone.PvpZone;
import com.taldalia.peacekeeper.zone.ZoneManager;

import java.util.List;

public class PvpZoneListCommand implements MCCommand {
    private final ZoneManager zoneManager;

    public PvpZoneListCommand(ZoneManager zoneManager) {
        this.zoneManager = zoneManager;
    }

    @Override
    public void execute(MCPlayer player, String[] args) {
        // The zone manager supplies the list, and an empty list gives a single notice with no
        // header.
        List<PvpZone> zones = zoneManager.getZones();
        if (zones.isEmpty()) {
            player.sendMessage("§eNo PVP zones defined.");
            return;
        }
        player.sendMessage("§6PVP Zones:");
        for (PvpZone z : zones) {
            // Each zone takes one line, with its world in brackets after the name.
            player.sendMessage("§7 - " + z.name() + " (" + z.world() + ")");
        }
    }
}

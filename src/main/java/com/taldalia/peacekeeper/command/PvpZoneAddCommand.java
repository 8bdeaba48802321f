/*
 * Adds a box-shaped PVP zone from a player command: it checks permission, parses six coordinates
 * after the zone name, orders each axis into a min and a max, and stores the zone in the sender's
 * current world.
 */
package com.taldalia.peacekeeper.command;

import com.taldalia.corelib.api.command.MCCommand;
import com.taldalia.corelib.api.entity.MCPlayer;
import com.taldalia.peacekeeper.zone.PvpZone;
import com.taldalia.peacekeeper.zone.ZoneManager;

public class PvpZoneAddCommand implements MCCommand {
    private final ZoneManager zoneManager;

    public PvpZoneAddCommand(ZoneManager zoneManager) {
        this.zoneManager = zoneManager;
    }

    @Override
    public void execute(MCPlayer player, String[] args) {
        if (!player.hasPermission("peacekeeper.zone")) {
            player.sendMessage("§cNo permission.");
            return;
        }
        double[] c = new double[6];
        // Fewer than seven arguments gives the index exception and a non-number the format
        // exception; both end in the usage line, and no zone is added.
        try {
            for (int i = 0; i < 6; i++) {
                c[i] = Double.parseDouble(args[i + 1]);
            }
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            player.sendMessage("§cUsage: /pvpzone_add <name> <x1> <y1> <z1> <x2> <y2> <z2>");
            return;
        }
        // Corners may come in any order: 10 70 10 0 64 0 becomes min (0,64,0) and max (10,70,10).
        zoneManager.addZone(new PvpZone(args[0], player.getLocation().getWorldName(),
                Math.min(c[0], c[3]), Math.min(c[1], c[4]), Math.min(c[2], c[5]),
                Math.max(c[0], c[3]), Math.max(c[1], c[4]), Math.max(c[2], c[5])));
        player.sendMessage("§aZone added.");
    }
}

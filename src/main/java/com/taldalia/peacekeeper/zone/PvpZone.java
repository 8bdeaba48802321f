/*
 * An axis-aligned box in one world; contains checks the world name and then inclusive bounds on
 * all three axes, so a point on a face counts. If some min exceeds its max, no location matches.
 */
package com.taldalia.peacekeeper.zone;

import com.taldalia.corelib.api.world.MCLocation;

public record PvpZone(String name, String world, double minX, double minY, double minZ,
                      double maxX, double maxY, double maxZ) {

    public boolean contains(MCLocation location) {
        return world.equals(location.getWorldName())
                && location.getX() >= minX && location.getX() <= maxX
                && location.getY() >= minY && location.getY() <= maxY
                && location.getZ() >= minZ && location.getZ() <= maxZ;
    }
}

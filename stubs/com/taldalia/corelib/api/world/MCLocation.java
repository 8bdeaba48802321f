// Stand-in for a corelib location, which a real server supplies.
package com.taldalia.corelib.api.world;

public record MCLocation(String worldName, double x, double y, double z) {
    public String getWorldName() {
        return worldName;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }
}

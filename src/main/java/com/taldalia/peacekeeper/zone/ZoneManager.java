/*
 * Holds the PVP zones. addZone keeps names unique by first removing any zone with the same name
 * and then appending. The copy-on-write list lets isInAnyPvpZone stream over a snapshot while
 * zones change, and getZones returns the live list itself.
 */
package com.taldalia.peacekeeper.zone;

import com.taldalia.corelib.api.world.MCLocation;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ZoneManager {
    private final List<PvpZone> zones = new CopyOnWriteArrayList<>();

    public List<PvpZone> getZones() {
        return zones;
    }

    public void addZone(PvpZone zone) {
        removeZone(zone.name());
        zones.add(zone);
    }

    public boolean removeZone(String name) {
        return zones.removeIf(z -> z.name().equals(name));
    }

    public boolean isInAnyPvpZone(MCLocation location) {
        return zones.stream().anyMatch(z -> z.contains(location));
    }
}

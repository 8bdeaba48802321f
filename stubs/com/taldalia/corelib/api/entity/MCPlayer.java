// Stand-in for a corelib player, which a real server supplies: prints each message it receives.
package com.taldalia.corelib.api.entity;

import com.taldalia.corelib.api.MCApi;
import com.taldalia.corelib.api.world.MCLocation;

import java.util.List;
import java.util.UUID;

public class MCPlayer extends MCEntity {
    private final String name;
    private final UUID uniqueId = UUID.randomUUID();
    private final List<String> permissions;
    private MCLocation location;

    public MCPlayer(String name, MCLocation location, List<String> permissions) {
        this.name = name;
        this.location = location;
        this.permissions = permissions;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public MCLocation getLocation() {
        return location;
    }

    public void setLocation(MCLocation location) {
        this.location = location;
    }

    public void sendMessage(String message) {
        MCApi.print("[" + name + "] " + message);
    }

    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }
}

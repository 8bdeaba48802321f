// Stand-in for a corelib entity, which a real server supplies: any entity that is not a player.
package com.taldalia.corelib.api.entity;

public class MCEntity {
}

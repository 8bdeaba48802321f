// Stand-in for the corelib command interface, which a real server supplies.
package com.taldalia.corelib.api.command;

import com.taldalia.corelib.api.entity.MCPlayer;

public interface MCCommand {
    void execute(MCPlayer player, String[] args);
}

/*
 * Handles /pvptoggle, which flips whether the PvP checks run and stores the setting so it is
 * restored on the next start.
 */
package com.taldalia.peacekeeper.command;

import com.taldalia.corelib.api.MCApi;
import com.taldalia.corelib.api.command.MCCommand;
import com.taldalia.corelib.api.entity.MCPlayer;

public class PvpToggleCommand implements MCCommand {
    /**
     * parseBoolean gives false for anything other than "true" in any case, including a missing
     * value, so PvP rules are on by default.
     */
    private boolean disabled = Boolean.parseBoolean(MCApi.getStorage().loadString("pvp_disabled"));

    @Override
    public void execute(MCPlayer player, String[] args) {
        if (!player.hasPermission("peacekeeper.toggle")) {
            player.sendMessage("§cNo permission.");
            return;
        }
        disabled = !disabled;
        // The new value is saved straight away, and it is read back only when the object is
        // constructed.
        MCApi.getStorage().saveString("pvp_disabled", String.valueOf(disabled));
        player.sendMessage("§aPVP addon " + (disabled ? "§cdisabled" : "§aenabled") + "§a.");
    }

    public boolean isDisabled() {
        return disabled;
    }
}

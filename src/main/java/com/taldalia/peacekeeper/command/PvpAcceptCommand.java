/*
 * Handles /pvp_accept <player>, which first tries to join that player's open free-for-all and
 * otherwise accepts a duel that player sent. An accepted duel puts both players in combat and
 * removes the request.
 */
package com.taldalia.peacekeeper.command;

import com.taldalia.corelib.api.command.MCCommand;
import com.taldalia.corelib.api.entity.MCPlayer;
import com.taldalia.peacekeeper.combat.CombatManager;

import java.util.function.Function;

public class PvpAcceptCommand implements MCCommand {
    public CombatManager combatManager;
    public Function<String, MCPlayer> playerLookup;

    public PvpAcceptCommand(CombatManager combatManager, Function<String, MCPlayer> playerLookup) {
        this.combatManager = combatManager;
        this.playerLookup = playerLookup;
    }

    @Override
    public void execute(MCPlayer player, String[] args) {
        if (args.length == 0) {
            player.sendMessage("§cUsage: /pvp_accept <player>");
            return;
        }

        String targetName = args[0];

        // The free-for-all takes priority, so if the name hosts an open request, any duel from
        // that player is left pending. That map lookup uses the exact name as typed.
        if (combatManager.joinFfaRequest(targetName, player)) {
            player.sendMessage("§aYou joined " + targetName + "'s FFA!");
            return;
        }

        // Requests are stored under the target's name, so the accepting player looks up their own
        // name. The requester match below ignores case.
        String requesterName = combatManager.getPendingRequester(player.getName());
        if (requesterName == null || !requesterName.equalsIgnoreCase(targetName)) {
            player.sendMessage("§cNo pending PVP request from " + targetName + ".");
            return;
        }

        MCPlayer requester = playerLookup.apply(requesterName);
        if (requester == null) {
            player.sendMessage("§cRequester is no longer online.");
            // The request is removed even on failure, so it cannot be accepted once the requester
            // has gone offline.
            combatManager.clearDuelRequest(player.getName());
            return;
        }

        combatManager.setCombatWith(player, requester);
        combatManager.clearDuelRequest(player.getName());

        player.sendMessage("§aCombat started with " + requester.getName() + "!");
        requester.sendMessage("§a" + player.getName() + " accepted your PVP request!");
    }
}

/*
 * Handles /pvp: with no argument it opens a free-for-all and announces it, and with a name it
 * sends a duel request to that online player. The combat manager stores the request, which the
 * target then answers with /pvp_accept.
 */
package com.taldalia.peacekeeper.command;

import com.taldalia.corelib.api.command.MCCommand;
import com.taldalia.corelib.api.entity.MCPlayer;
import com.taldalia.peacekeeper.combat.CombatManager;

import java.util.function.Consumer;
import java.util.function.Function;

public class PvpCommand implements MCCommand {
    private final CombatManager combatManager;
    private final Consumer<String> broadcastFfa;
    private final Function<String, MCPlayer> playerLookup;

    public PvpCommand(CombatManager combatManager, Consumer<String> broadcastFfa, Function<String, MCPlayer> playerLookup) {
        this.combatManager = combatManager;
        this.broadcastFfa = broadcastFfa;
        this.playerLookup = playerLookup;
    }

    @Override
    public void execute(MCPlayer player, String[] args) {
        if (args.length == 0) {
            // Opening a request replaces any earlier free-for-all by the same host and starts its
            // expiry window again.
            combatManager.openFfaRequest(player);
            broadcastFfa.accept(player.getName());
            return;
        }

        String targetName = args[0];
        MCPlayer target = playerLookup.apply(targetName);
        if (target == null) {
            player.sendMessage("§cPlayer not found.");
            return;
        }
        // Self-duels are refused by comparing names without regard to case.
        if (target.getName().equalsIgnoreCase(player.getName())) {
            player.sendMessage("§cYou cannot duel yourself.");
            return;
        }

        // Any duel already pending for the target is replaced by this one.
        combatManager.sendDuelRequest(player, target);
        target.sendMessage("§e" + player.getName() + " has requested to duel you! Type /pvp_accept " + player.getName() + " to accept.");
        player.sendMessage("§ePVP request sent to " + target.getName() + "!");
    }
}

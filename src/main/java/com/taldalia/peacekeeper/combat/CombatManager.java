/*
 * Tracks who may fight whom. Combat pairs are kept in both directions with a shared expiry time,
 * and duel and free-for-all requests are kept by player name. The commands create these entries,
 * the damage listener reads and refreshes combat, and the per-tick cleanup drops expired combat.
 */
package com.taldalia.peacekeeper.combat;

import com.taldalia.corelib.api.MCApi;
import com.taldalia.corelib.api.entity.MCPlayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CombatManager {

    public record OpenRequest(long expiry, List<MCPlayer> participants) {
    }

    /**
     * 5 * 60 * 1000 = 300000 ms, so five minutes of combat after the last allowed hit or accept.
     */
    public static final long COMBAT_DURATION_MS = 5 * 60 * 1000L;
    public static final long REQUEST_EXPIRY_MS = 60 * 1000L;

    /**
     * Player UUID maps to that player's opponents, each with the time in milliseconds when their
     * combat ends.
     */
    public Map<UUID, Map<UUID, Long>> combatMap = new ConcurrentHashMap<>();
    /**
     * Target name maps to requester name, so a target holds one pending duel at a time and a newer
     * request replaces the older one.
     */
    public Map<String, String> pvpRequests = new ConcurrentHashMap<>();
    public Map<String, OpenRequest> openRequests = new ConcurrentHashMap<>();

    public boolean inCombatWith(MCPlayer player, MCPlayer other) {
        Map<UUID, Long> map = combatMap.get(player.getUniqueId());
        if (map == null) return false;
        Long expiry = map.get(other.getUniqueId());
        // The comparison is strict, so combat ends at the expiry instant itself. Reading one side
        // is enough because setCombatWith always writes both sides.
        return expiry != null && System.currentTimeMillis() < expiry;
    }

    public void setCombatWith(MCPlayer player, MCPlayer other) {
        long expiry = System.currentTimeMillis() + COMBAT_DURATION_MS;

        combatMap.computeIfAbsent(player.getUniqueId(), k -> new ConcurrentHashMap<>()).put(other.getUniqueId(), expiry);
        // Both directions get the same expiry, so the pair's two entries lapse together.
        combatMap.computeIfAbsent(other.getUniqueId(), k -> new ConcurrentHashMap<>()).put(player.getUniqueId(), expiry);
    }

    public void sendDuelRequest(MCPlayer requester, MCPlayer target) {
        pvpRequests.put(target.getName(), requester.getName());
        MCApi.getScheduler().runTaskLater(() -> {
            // The entry is removed only if it still names this requester, so an old timer does not
            // clear a newer request from someone else.
            if (requester.getName().equals(pvpRequests.get(target.getName()))) {
                pvpRequests.remove(target.getName());
                requester.sendMessage("§cYour PVP request to " + target.getName() + " has expired.");
            }
        }, 60 * 20L);
    }

    public String getPendingRequester(String targetName) {
        return pvpRequests.get(targetName);
    }

    public void clearDuelRequest(String targetName) {
        pvpRequests.remove(targetName);
    }

    public void openFfaRequest(MCPlayer host) {
        long expiry = System.currentTimeMillis() + REQUEST_EXPIRY_MS;
        // A mutable list holding the host is needed so joinFfaRequest can append players; a second
        // call by the same host replaces the earlier request.
        openRequests.put(host.getName(), new OpenRequest(expiry, new ArrayList<>(List.of(host))));
    }

    public boolean joinFfaRequest(String hostName, MCPlayer joiner) {
        OpenRequest req = openRequests.get(hostName);
        if (req == null) return false;
        // Expired requests are removed here, when someone tries to join; nothing else clears them.
        if (System.currentTimeMillis() > req.expiry()) {
            openRequests.remove(hostName);
            return false;
        }
        // add joiner into combat with all existing participants
        for (MCPlayer p : req.participants()) {
            if (!p.getUniqueId().equals(joiner.getUniqueId())) {
                // Each joiner enters combat with everyone already listed. For example, with host A
                // and B joined, C joining starts C–A and C–B.
                setCombatWith(joiner, p);
            }
        }
        req.participants().add(joiner);
        return true;
    }

    public void tickCleanup(List<MCPlayer> onlinePlayers) {
        long now = System.currentTimeMillis();
        // Only online players' maps are pruned, so an offline player's entries stay until they are
        // online again.
        for (MCPlayer player : onlinePlayers) {
            Map<UUID, Long> map = combatMap.get(player.getUniqueId());
            if (map == null) continue;
            Iterator<Map.Entry<UUID, Long>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<UUID, Long> entry = it.next();
                if (now > entry.getValue()) {
                    it.remove();
                }
            }
            // The message goes out once, when the player's last opponent expires, and the empty
            // map is dropped.
            if (map.isEmpty()) {
                combatMap.remove(player.getUniqueId());
                player.sendMessage("§aYou are no longer in combat.");
            }
        }
    }
}

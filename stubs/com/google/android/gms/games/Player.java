/* Stand-in for Google Play games: the signed-in player. */
package com.google.android.gms.games;

public class Player {
    private final String playerId;

    public Player(String playerId) {
        this.playerId = playerId;
    }

    public String getPlayerId() {
        return playerId;
    }

    @Override
    public String toString() {
        return "Player{" + playerId + "}";
    }
}

/*
 * Stand-in for Google Play games: the player is the account that the client is connected with.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {
    public static final Object API = "Games.API";
    public static final Object SCOPE_GAMES = "https://www.googleapis.com/auth/games";

    public static void signOut(GoogleApiClient client) {
        client.disconnect();
    }

    public static final class Players {
        public static Player getCurrentPlayer(GoogleApiClient client) {
            // The player id is the account name here, not a Play games player id.
            return client.isConnected() ? new Player(client.getAccountName()) : null;
        }
    }
}

// Stand-in for Play Games Services v2: hands out the sign-in and players clients; nobody is signed in unless a test signs a player in.
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {
    static Player signedInPlayer;
    static Exception playerLookupFailure;

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }

    /** Signs the player in on this device; a null id signs nobody in. */
    public static void setSignedInPlayerForTest(String playerId, String displayName) {
        signedInPlayer = playerId == null ? null : new Player(playerId, displayName);
    }

    /** Makes the current-player lookup fail with this exception; null lets it work again. */
    public static void setPlayerLookupFailureForTest(Exception e) {
        playerLookupFailure = e;
    }
}

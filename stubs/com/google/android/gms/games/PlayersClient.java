// Stand-in for Play Games Services v2 PlayersClient: looks up the player signed in on this device.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    PlayersClient() {
    }

    public Task<Player> getCurrentPlayer() {
        if (PlayGames.playerLookupFailure != null) {
            return Tasks.forException(PlayGames.playerLookupFailure);
        }
        if (PlayGames.signedInPlayer == null) {
            return Tasks.forException(new IllegalStateException("Sign-in required"));
        }
        return Tasks.forResult(PlayGames.signedInPlayer);
    }
}

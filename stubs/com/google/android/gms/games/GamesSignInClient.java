// Stand-in for Play Games Services v2 GamesSignInClient: answers from the player signed in on this device; signIn() has nobody to pick an account, so it signs in no one new.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class GamesSignInClient {
    GamesSignInClient() {
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(PlayGames.signedInPlayer != null));
    }

    public Task<AuthenticationResult> signIn() {
        return isAuthenticated();
    }

    /** A new one-time server auth code per request, for the signed-in player only. */
    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        if (PlayGames.signedInPlayer == null) {
            return Tasks.forException(new IllegalStateException("Sign-in required"));
        }
        return Tasks.forResult(UUID.randomUUID().toString());
    }
}

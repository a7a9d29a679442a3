// Stand-in for AndroidX Credential Manager: answers a Google ID token request from the Google account signed in on this device (none unless a test signs one in).
package credentials;

import android.content.Context;
import android.os.CancellationSignal;
import android.util.Base64;

import auth.credential.GoogleIdOption;
import credentialerrors.GetCredentialException;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONObject;

public class CredentialManager {
    private static String signedInAccountId;

    private CredentialManager() {
    }

    public static CredentialManager create(Context context) {
        return new CredentialManager();
    }

    /** Signs a Google account in on this device; null signs it out. */
    public static void setSignedInAccountForTest(String accountId) {
        signedInAccountId = accountId;
    }

    /** The answer reaches the callback through the executor: an unsigned ID token (header.payload.) for the account, or an error without one. */
    public void getCredentialAsync(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal,
            Executor executor, CredentialCallback<GetCredentialResponse, GetCredentialException> callback) {
        String accountId = signedInAccountId;
        if (accountId == null) {
            executor.execute(() -> callback.onError(new GetCredentialException("No Google account signed in on this device")));
            return;
        }
        GoogleIdOption option = request.getCredentialOptions().get(0);
        String payload = new JSONObject(Map.of("aud", option.getServerClientId(), "sub", accountId, "nonce", option.getNonce())).toString();
        String idToken = encode("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + encode(payload) + ".";
        GetCredentialResponse response = new GetCredentialResponse(new GoogleIdTokenCredential(idToken));
        executor.execute(() -> callback.onResult(response));
    }

    private static String encode(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}

/*
 * Runs two sign-in flows and reports outcomes to AppDataStore as strings joined with
 * SdkManagerCustom.splitTag: a Credential Manager Google ID-token request (startGoogleSignIn) and
 * a Play Games sign-in (startPlayGamesSignIn or signIn). A result's first field is the login type
 * ("1" for a new user, else "0"; always "0" for Play Games), and its second is a status ("200"
 * success, "0" wrong credential type, "-1" failure). startGoogleSignIn stores isNewUser in a field
 * that the callbacks read later on the main thread. The Play Games flow chains tasks from
 * authentication to current player to server-side access to token handling; a failing stage
 * reports "-1" and an EventTracker error.
 */
package auth.google;

import auth.credential.GoogleIdOption;
import auth.credential.GoogleIdTokenParser;
import auth.firebase.AbstractInstanceIdCallback;
import auth.firebase.FirebaseSessionManager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.Task;
import com.sdk.manager.custom.SdkManagerCustom;

import java.util.UUID;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

import tracking.EventTracker;
import config.AppLogConfig;
import storage.AppDataStore;

import credentials.Credential;
import credentials.CredentialCallback;
import credentials.CredentialManager;
import credentials.GetCredentialRequest;
import credentials.GetCredentialResponse;
import credentials.GoogleIdTokenCredential;

import credentialerrors.GetCredentialException;

public class GoogleLoginManager {
    /**
     * Shared instance created by the first getInstance call; later calls return it and ignore
     * their activity argument, so it keeps the first activity.
     */
    private static GoogleLoginManager instance;
    private Activity activity;
    private Context appContext;
    private CredentialManager credentialManager;
    /**
     * Written by startGoogleSignIn and read by handleSuccess and handleFailure to pick login type
     * "1" or "0" and the bind or login message; a second sign-in started before the first answers
     * overwrites it.
     */
    private boolean isNewUser;
    private String clientId = "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com";
    /**
     * Main-looper handler; the Executor given to getCredentialAsync posts each callback through
     * it, so handleSuccess and handleFailure run on the main thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    private GoogleLoginManager(Activity activity) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        // CredentialManager is built from the application context, while the activity field serves
        // the credential request and the store, tracker and SDK singletons.
        this.credentialManager = CredentialManager.create(this.appContext);
    }

    /**
     * Synchronized so threads racing on the first call cannot create two instances.
     */
    public static synchronized GoogleLoginManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new GoogleLoginManager(activity);
        }
        return instance;
    }

    /**
     * Reads the second dot-separated segment of the token as the JWT payload and decodes it as
     * Base64.URL_SAFE. It returns "sub". The result is "" when there are fewer than two
     * segments or when the JSON is invalid.
     */
    private String extractUserId(String idToken) {
        try {
            // split takes a regex, so the dot is escaped; a token "aaa.bbb.ccc" gives parts[1] =
            // "bbb", the payload segment.
            String[] parts = idToken.split("\\.");
            if (parts.length > 1) {
                String payload = new String(Base64.decode(parts[1], Base64.URL_SAFE));
                JSONObject json = new JSONObject(payload);
                String userId = json.getString("sub");
                Log.d("UnityPlayer", "User ID: " + userId);
                return userId;
            }
        } catch (JSONException e) {
            Log.e("UnityPlayer", "解析JSON失败: " + e.getMessage());
        }
        return "";
    }

    private void handleSuccess(GetCredentialResponse response) {
        Log.d("UnityPlayer", "处理成功返回的凭证");
        // Login type "1" marks a new-user bind request and "0" a plain login; it prefixes every
        // result this method sends.
        String loginType = this.isNewUser ? "1" : "0";
        Credential credential = response.getCredential();
        if (credential instanceof GoogleIdTokenCredential) {
            Log.d("UnityPlayer", "GoogleIdToken凭据");
            GoogleIdTokenCredential googleIdTokenCredential = (GoogleIdTokenCredential)credential;
            // Both the class check and this type check must pass for success; each mismatch sends
            // status "0" and reports the same error text.
            if (googleIdTokenCredential.getType().equals(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL)) {
                // The ID token comes from the credential's data bundle; extractUserId then reads
                // the user id from its payload.
                String idToken = GoogleIdTokenParser.fromData(googleIdTokenCredential.getData()).getIdToken();
                String user = this.extractUserId(idToken);
                Log.d("UnityPlayer:", user);
                // With login type "0" the result is "0", splitTag, "200"; it is sent before the
                // bind or login message.
                String accountString = loginType + SdkManagerCustom.splitTag + "200";
                AppDataStore.getInstance(this.activity).sendLoginResult(accountString);
                // Message fields: the raw ID token, the user id, and "3", joined by splitTag.
                String accountExtras = idToken + SdkManagerCustom.splitTag + user + SdkManagerCustom.splitTag + "3";
                if (this.isNewUser) {
                    Log.d("UnityPlayer", "向Unity发送谷歌绑定消息");
                    AppDataStore.getInstance(this.activity).sendBindMessage(accountExtras);
                } else {
                    Log.d("UnityPlayer", "向Unity发送谷歌登录消息");
                    AppDataStore.getInstance(this.activity).sendLoginMessage(accountExtras);
                }
                // After the message, the Firebase app instance id is fetched asynchronously and
                // forwarded to AppDataStore on success; a failure is only logged.
                FirebaseSessionManager.getInstance(this.activity).fetchAppInstanceId(new AbstractInstanceIdCallback(){

                    @Override
                    public void onFailure(String errorMessage) {
                        Log.d("UnityPlayer", "获取AppInstanceID 失败");
                    }

                    @Override
                    public void onSuccess(String appInstanceId) {
                        AppDataStore.getInstance(GoogleLoginManager.this.activity).sendAppInstanceId(appInstanceId);
                    }
                });
            } else {
                Log.e("UnityPlayer", "Unexpected type of credential");
                String accountString = loginType + SdkManagerCustom.splitTag + "0";
                // Example: a new user yields "1", splitTag, "0", splitTag, "Unexpected type of
                // credential".
                String accountExtras = accountString + SdkManagerCustom.splitTag + "Unexpected type of credential";
                AppDataStore.getInstance(this.activity).sendLoginResult(accountExtras);
                String logTag = AppLogConfig.GOOGLE_LOGIN_TAG + SdkManagerCustom.splitTag + "==googleLogin Unexpected type of credential";
                Log.d("UnityPlayer", logTag);
                EventTracker.getInstance(this.activity).reportError(logTag);
            }
        } else {
            Log.e("UnityPlayer", "Unexpected type of credential");
            String accountString = loginType + SdkManagerCustom.splitTag + "0";
            String accountExtras = accountString + SdkManagerCustom.splitTag + "Unexpected type of credential";
            AppDataStore.getInstance(this.activity).sendLoginResult(accountExtras);
            String logTag = AppLogConfig.GOOGLE_LOGIN_TAG + SdkManagerCustom.splitTag + "==googleLogin Unexpected type of credential";
            Log.d("UnityPlayer", logTag);
            EventTracker.getInstance(this.activity).reportError(logTag);
        }
    }

    private void handleFailure(GetCredentialException e) {
        e.printStackTrace();
        Log.d("UnityPlayer", "handleFailure: " + e.getMessage());
        Log.d("UnityPlayer", "登陆失败");
        String loginType = this.isNewUser ? "1" : "0";
        String accountString = loginType + SdkManagerCustom.splitTag + "-1";
        String accountExtras = accountString + SdkManagerCustom.splitTag + e.getMessage();
        // When SdkManagerCustom reports isLogin, only a Firebase login event is logged and no
        // failure result is sent; otherwise AppDataStore gets the login type, "-1" and the
        // exception message.
        if (SdkManagerCustom.getInstance(this.activity).isLogin()) {
            FirebaseSessionManager.getInstance(this.activity).logLoginEvent();
        } else {
            AppDataStore.getInstance(this.activity).sendLoginResult(accountExtras);
        }
        // The error report and exception log happen in both branches; onError in startGoogleSignIn
        // adds a second report and log for the same exception.
        String accountLog = AppLogConfig.GOOGLE_LOGIN_TAG + SdkManagerCustom.splitTag + "==google login failure:" + e.getMessage();
        Log.d("UnityPlayer", accountLog);
        EventTracker.getInstance(this.activity).reportError(accountLog);
        EventTracker.getInstance(this.activity).logException(e);
    }

    private void handlePlayGameToken(String playerId, String displayName, Task<String> task) {
        // Play Games logins always use login type "0"; a successful token sends "0", splitTag,
        // "200", records step "2"/"0", then sends a login message of token, player id, "6" and
        // display name.
        if (task.isSuccessful()) {
            String serverAuthToken = task.getResult();
            String loginType = "0";
            String accountString = loginType + SdkManagerCustom.splitTag + "200";
            AppDataStore.getInstance(this.activity).sendLoginResult(accountString);
            EventTracker.getInstance(this.activity).recordStep("2", "0");
            SdkManagerCustom.SetAndroidLoginLog(AppLogConfig.LOGIN_LOG_ID, "通过gamePlay账号信息登陆", "loginBeforeEvent", false);
            String accountExtras = serverAuthToken + SdkManagerCustom.splitTag + playerId + SdkManagerCustom.splitTag + "6" + SdkManagerCustom.splitTag + displayName;
            AppDataStore.getInstance(this.activity).sendLoginMessage(accountExtras);
        } else {
            Log.d("UnityPlayer", "获取Play Game serverAuthToken失败，使用 匿名登录");
            String loginLog = "获取Play Game serverAuthToken失败，使用 匿名登录";
            SdkManagerCustom.SetAndroidLoginLog(AppLogConfig.LOGIN_LOG_ID, "Play Game serverAuthToken失败", "loginBeforeEvent", false);
            // A token failure ends like the other Play Games failures: a Firebase login event,
            // then result "0", "-1" with the message, then an error report.
            FirebaseSessionManager.getInstance(this.activity).logLoginEvent();
            String accountString = "0" + SdkManagerCustom.splitTag + "-1";
            String accountExtras = accountString + SdkManagerCustom.splitTag + loginLog;
            AppDataStore.getInstance(this.activity).sendLoginResult(accountExtras);
            String accountLog = AppLogConfig.PLAY_GAMES_LOGIN_TAG + SdkManagerCustom.splitTag + loginLog;
            Log.d("UnityPlayer", accountLog);
            EventTracker.getInstance(this.activity).reportError(accountLog);
        }
    }

    private void requestServerAccess(GamesSignInClient gamesSignInClient, Player currentPlayer) {
        // Player id and display name are read before the async request so the completion lambda
        // can hand them to handlePlayGameToken along with the token task.
        String playerId = currentPlayer.getPlayerId();
        String displayName = currentPlayer.getDisplayName();
        // The false argument leaves forceRefreshToken off; both success and failure of the request
        // end in handlePlayGameToken.
        gamesSignInClient.requestServerSideAccess(AppLogConfig.SERVER_CLIENT_ID, false).addOnCompleteListener(task -> GoogleLoginManager.this.handlePlayGameToken(playerId, displayName, task));
    }

    private void handlePlayerError(Exception e) {
        Log.e("UnityPlayer", "获取玩家信息失败，使用匿名登录", e);
        FirebaseSessionManager.getInstance(this.activity).logLoginEvent();
        // Concatenating the exception appends its toString, class name included, to the result
        // message.
        String accountMessage = "获取玩家信息失败，使用匿名登录" + e;
        String accountString = "0" + SdkManagerCustom.splitTag + "-1";
        String accountExtras = accountString + SdkManagerCustom.splitTag + accountMessage;
        AppDataStore.getInstance(this.activity).sendLoginResult(accountExtras);
        String log = AppLogConfig.PLAY_GAMES_LOGIN_TAG + SdkManagerCustom.splitTag + "==GamePlayV2Login getCurrentPlayer failure:" + e.getMessage();
        Log.d("UnityPlayer", log);
        EventTracker.getInstance(this.activity).reportError(log);
        EventTracker.getInstance(this.activity).logException(e);
    }

    private void handleAuthentication(GamesSignInClient gamesSignInClient, Task<AuthenticationResult> task) {
        // isSuccessful is checked first because getResult on a failed task throws; an
        // unauthenticated result takes the same fallback as a failed task.
        if (task.isSuccessful() && task.getResult().isAuthenticated()) {
            // Success continues to the current player; loading it succeeds into
            // requestServerAccess and fails into handlePlayerError.
            PlayGames.getPlayersClient(this.activity).getCurrentPlayer().addOnSuccessListener(currentPlayer -> this.requestServerAccess(gamesSignInClient, currentPlayer)).addOnFailureListener(e -> this.handlePlayerError(e));
        } else {
            Log.d("UnityPlayer", "获取Play Game 玩家数据失败，使用 匿名登录");
            FirebaseSessionManager.getInstance(this.activity).logLoginEvent();
            String accountString = "0" + SdkManagerCustom.splitTag + "-1";
            String accountExtras = accountString + SdkManagerCustom.splitTag + "获取玩家信息失败，使用匿名登录";
            AppDataStore.getInstance(this.activity).sendLoginResult(accountExtras);
            String log = AppLogConfig.PLAY_GAMES_LOGIN_TAG + SdkManagerCustom.splitTag + "==GamePlayV2Login 获取Play Game 玩家数据失败，使用 匿名登录";
            Log.d("UnityPlayer", log);
            EventTracker.getInstance(this.activity).reportError(log);
        }
    }

    public void startPlayGamesSignIn() {
        GamesSignInClient gamesSignInClient = PlayGames.getGamesSignInClient(this.activity);
        // Checks the existing Play Games authentication through isAuthenticated rather than
        // starting the interactive signIn flow.
        gamesSignInClient.isAuthenticated().addOnCompleteListener(task -> this.handleAuthentication(gamesSignInClient, task));
    }

    /**
     * The interactive sign-in. Its result goes through the same handling as startPlayGamesSignIn's.
     */
    public void signIn() {
        GamesSignInClient gamesSignInClient = PlayGames.getGamesSignInClient(this.activity);
        gamesSignInClient.signIn().addOnCompleteListener(task -> this.handleAuthentication(gamesSignInClient, task));
    }

    public void startGoogleSignIn(boolean isNewUser) throws PackageManager.NameNotFoundException {
        // Stored before the request because the asynchronous callbacks read it when they build
        // results.
        this.isNewUser = isNewUser;
        CancellationSignal cancellationSignal = new CancellationSignal();
        // A fresh random nonce is set on each request and logged.
        String nonce = UUID.randomUUID().toString();
        Log.d("UnityPlayer", "实例化 Google 登录请求 nonce:" + nonce);
        GoogleIdOption googleIdOption = new GoogleIdOption.Builder(this.clientId).setNonce(nonce).build();
        GetCredentialRequest request = new GetCredentialRequest.Builder().addCredentialOption(googleIdOption).build();
        // Results come back through the CredentialCallback below; the anonymous Executor posts
        // them to mainHandler.
        this.credentialManager.getCredentialAsync(this.activity, request, cancellationSignal, new Executor(){

            @Override
            public void execute(Runnable command) {
                GoogleLoginManager.this.mainHandler.post(command);
            }
        }, new CredentialCallback<GetCredentialResponse, GetCredentialException>(){

            @Override
            public void onError(GetCredentialException e) {
                // handleFailure already reports and logs the exception, so each Credential Manager
                // error is reported twice with different text.
                GoogleLoginManager.this.handleFailure(e);
                String message = "==googleLogin credentialManager failure" + e.getMessage();
                Log.d("UnityPlayer", message);
                EventTracker.getInstance(GoogleLoginManager.this.activity).reportError(message);
                EventTracker.getInstance(GoogleLoginManager.this.activity).logException(e);
            }

            @Override
            public void onResult(GetCredentialResponse response) {
                GoogleLoginManager.this.handleSuccess(response);
            }
        });
    }
}

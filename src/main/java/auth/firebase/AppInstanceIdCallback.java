/*
 * Reports the result of an app instance id lookup: the id, or a failure message.
 */
package auth.firebase;

public interface AppInstanceIdCallback {
    void onSuccess(String appInstanceId);
    void onFailure(String errorMessage);
}

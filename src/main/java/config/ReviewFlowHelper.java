/*
 * Runs Google Play's in-app review as a singleton. launchReviewFlow first requests a ReviewInfo,
 * and only when that request succeeds does it launch the flow with it over the Activity from the
 * first getInstance call. A failed request is reported to EventTracker as an error prefixed with
 * AppLogConfig.errorPrefix and splitTag. The launched flow's result is only logged.
 */
package config;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.sdk.manager.custom.SdkManagerCustom;

import tracking.EventTracker;

/**
 * Asks Google Play for the in-app review flow and shows it over the Activity.
 */
public class ReviewFlowHelper {
    public static final String TAG = "Unity-ReviewFlow";
    private static ReviewFlowHelper instance;
    private final Activity activity;
    private final ReviewManager manager;

    private ReviewFlowHelper(Activity activity) {
        this.activity = activity;
        // Built once from the first Activity and reused by every later call.
        manager = ReviewManagerFactory.create(activity);
    }

    public static synchronized ReviewFlowHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new ReviewFlowHelper(activity);
        }
        return instance;
    }

    //请求评价流程，成功后拉起评价界面
    public void launchReviewFlow() {
        manager.requestReviewFlow().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                flow.addOnCompleteListener(result -> Log.d(TAG, "review flow finished"));
            } else {
                EventTracker.getInstance(activity).reportError(AppLogConfig.errorPrefix + SdkManagerCustom.splitTag + "requestReviewFlow failed: " + task.getException());
            }
        });
    }
}

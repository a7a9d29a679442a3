// Stand-in for Play In-App Review: a request gives a ReviewInfo; launching it completes with no screen (the Play Store is not here), logged instead.
package com.google.android.play.core.review;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ReviewManager {
    public static final String TAG = "ReviewManager";

    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        Log.i(TAG, "requestReviewFlow");
        return Tasks.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        Log.i(TAG, "launchReviewFlow " + activity.getComponentName().getClassName());
        return Tasks.forResult(null);
    }
}

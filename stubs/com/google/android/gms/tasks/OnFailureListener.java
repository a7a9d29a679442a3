// Stand-in for Google Play services Tasks: the listener type.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}

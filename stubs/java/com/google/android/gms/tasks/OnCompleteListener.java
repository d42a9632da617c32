package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services' com.google.android.gms.tasks.OnCompleteListener (play-services-tasks),
 * which is not served here.
 */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}

package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services' com.google.android.gms.tasks.Task (play-services-tasks), which is not served
 * here: the result of an asynchronous call. Listeners are called on the main thread, as with the real one.
 */
public abstract class Task<TResult> {
    public abstract TResult getResult();

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}

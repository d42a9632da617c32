package app.core;

/**
 * Custom one-way communication mechanism (Callback)
 */
public interface Callback<T> {
    /**
     * Called once with the outcome of an operation.
     */
    void onResult(T result);
}

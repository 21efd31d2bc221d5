package unnamed;

/**
 * The outcome of an asynchronous call.
 */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailure(Exception e);
}

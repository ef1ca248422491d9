package preview.sizing;

import preview.Result;

/**
 * Reports the two outcomes of an operation: a failure, or the finished result.
 */
public interface ResultCallback {
    void onError(Exception error);

    void onResult(Result result);
}

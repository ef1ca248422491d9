/*
 * Receives either a SourceData result or the Exception reported in its place.
 */
package preview.sizing;

import com.journeyapps.barcodescanner.SourceData;

public interface ResultCallback {
    void onError(Exception error);

    void onResult(SourceData result);
}

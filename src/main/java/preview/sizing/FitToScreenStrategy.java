/*
 * Scores preview sizes by how close they are to the view in both size and aspect ratio, and frames
 * the preview as the whole view with no offset.
 */
package preview.sizing;

import android.graphics.Rect;

import com.journeyapps.barcodescanner.Size;

public class FitToScreenStrategy extends SizeStrategy {
    /**
     * Folds a ratio below 1 into its reciprocal, so 0.5 and 2 both become 2 and the result is
     * never below 1.
     */
    private static float normalizeRatio(float ratio) {
        return ratio < 1.0F ? 1.0F / ratio : ratio;
    }

    @Override
    protected float getScore(Size candidate, Size target) {
        // Each factor is at most 1, so an exact match scores 1. A 1280x720 candidate against a
        // 1920x1080 target scores 1/(1.5·1.5) ≈ 0.44 because the aspects are equal; any aspect
        // mismatch is penalised by its cube.
        if (candidate.width > 0 && candidate.height > 0) {
            float widthRatio = (float) candidate.width * 1.0F / (float) target.width;
            float heightRatio = (float) candidate.height * 1.0F / (float) target.height;
            float scaleScore = (1.0F / normalizeRatio(widthRatio)) / normalizeRatio(heightRatio);
            float candidateAspect = (float) candidate.width * 1.0F / (float) candidate.height;
            float targetAspect = (float) target.width * 1.0F / (float) target.height;
            float aspectRatio = normalizeRatio(candidateAspect / targetAspect);
            float aspectScore = 1.0F / aspectRatio / aspectRatio / aspectRatio;
            return scaleScore * aspectScore;
        } else {
            return 0.0F;
        }
    }

    @Override
    public Rect getFramingRect(Size previewSize, Size viewSize) {
        return new Rect(0, 0, viewSize.width, viewSize.height);
    }
}

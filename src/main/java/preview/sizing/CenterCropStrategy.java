/*
 * Scores preview sizes for a view that the preview must fully cover, with any overflow cropped,
 * and builds the matching centred framing rectangle.
 */
package preview.sizing;

import android.graphics.Rect;
import android.util.Log;

import com.journeyapps.barcodescanner.Size;

public class CenterCropStrategy extends SizeStrategy {
    private static final String TAG2 = "n";

    @Override
    protected float getScore(Size candidate, Size target) {
        // Size.scaleCrop scales the candidate, keeping its aspect, until it covers the target.
        // Take a 640x480 candidate and a 1280x720 target: it scales to 1280x960. The upscale ratio
        // 2 becomes 0.5^1.1 ≈ 0.466 and cropRatio is 0.75, so the score is 0.466 / 0.75³ ≈ 1.11. A
        // candidate with a zero side scores 0.
        if (candidate.width > 0 && candidate.height > 0) {
            Size scaled = candidate.scaleCrop(target);
            float scaleRatio = (float) scaled.width * 1.0F / (float) candidate.width;
            if (scaleRatio > 1.0F) {
                scaleRatio = (float) Math.pow(1.0F / scaleRatio, 1.1D);
            }

            float cropRatio = ((float) target.width * 1.0F / (float) scaled.width) * ((float) target.height * 1.0F / (float) scaled.height);
            return scaleRatio * (1.0F / cropRatio / cropRatio / cropRatio);
        } else {
            return 0.0F;
        }
    }

    @Override
    public Rect getFramingRect(Size previewSize, Size viewSize) {
        Size scaled = previewSize.scaleCrop(viewSize);
        Log.i(TAG2, "Preview: " + previewSize + "; Scaled: " + scaled + "; Want: " + viewSize);
        // Centers the scaled preview over the view, cropping the overflow
        int offsetX = (scaled.width - viewSize.width) / 2;
        int offsetY = (scaled.height - viewSize.height) / 2;
        // A 1280x960 scaled preview in a 1280x720 view gives offsetY 120 and the rectangle (0,
        // -120, 1280, 840). When the difference is odd, integer division drops half a pixel.
        return new Rect(-offsetX, -offsetY, scaled.width - offsetX, scaled.height - offsetY);
    }
}

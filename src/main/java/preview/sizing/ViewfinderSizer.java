/*
 * Holds the view size and display rotation for a camera preview and passes them to a SizeStrategy,
 * which is CenterCropStrategy unless replaced through setSizeStrategy. chooseBestSize swaps the
 * view's width and height when rotated is true, before scoring.
 */
package preview.sizing;

import android.graphics.Rect;

import java.util.List;

import com.journeyapps.barcodescanner.Size;

public class ViewfinderSizer {
    private boolean clamped = false;
    private SizeStrategy strategy = new CenterCropStrategy();
    private int displayRotation;
    private Size viewSize;

    public ViewfinderSizer(int displayRotation, Size viewSize) {
        this.displayRotation = displayRotation;
        this.viewSize = viewSize;
    }

    public Size chooseBestSize(List sizes, boolean rotated) {
        Size orientedSize = this.getOrientedSize(rotated);
        return strategy.getBestSize(sizes, orientedSize);
    }

    /**
     * Returns null when there is no view size, which makes the strategy keep the list in its given
     * order.
     */
    public Size getOrientedSize(boolean rotated) {
        Size size = this.viewSize;
        if (size == null) {
            return null;
        } else {
            return rotated ? size.rotate() : size;
        }
    }

    public int getDisplayRotation() {
        return displayRotation;
    }

    public Rect getFramingRect(Size previewSize) {
        // Passes the unrotated view size, whatever rotation was used when the size was chosen.
        return strategy.getFramingRect(previewSize, viewSize);
    }

    public void setSizeStrategy(SizeStrategy sizeStrategy) {
        strategy = sizeStrategy;
    }
}

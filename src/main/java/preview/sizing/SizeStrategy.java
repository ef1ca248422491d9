/*
 * Base for choosing a preview size. Subclasses supply a score and a framing rectangle, and the
 * shared code orders the candidate sizes by that score and takes the best one.
 */
package preview.sizing;

import android.graphics.Rect;
import android.util.Log;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.journeyapps.barcodescanner.Size;

public abstract class SizeStrategy {
    private static final String TAG = "q";

    /**
     * Sorts the given list in place, highest score first, and returns that same list. With a null
     * target the order is left unchanged. Scores are recomputed on each comparison.
     */
    public List sortByPreference(List sizes, final Size target) {
        if(target == null){
            return sizes;
        }else {
            // Highest score first
            Collections.sort(sizes, new Comparator() {
                public int compare(Size first, Size second) {
                    float s1 = getScore(first, target);
                    float s2 = getScore(second, target);
                    return Float.compare(s2, s1);
                }

                @Override
                public int compare(Object o1, Object o2){
                    return compare((Size)o1, (Size)o2);
                }
            });
            return sizes;
        }
    }

    /**
     * Returns the first entry after sorting; an empty list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    public Size getBestSize(List sizes, Size target) {
        sizes = this.sortByPreference(sizes, target);
        Log.i(TAG, "Viewfinder size: " + target);
        Log.i(TAG, "Preview in order of preference: " + sizes);
        return (Size)sizes.get(0);
    }

    protected abstract float getScore(Size candidate, Size target);

    public abstract Rect getFramingRect(Size previewSize, Size viewSize);
}

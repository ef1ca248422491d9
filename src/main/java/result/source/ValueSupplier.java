package result.source;

import core.Source;

/**
 * Can get values.
 *
 */
public interface ValueSupplier extends Source {
    /**
     * Get a value.
     *
     * @return The value returned from this object.
     */
    Object getValue();
}

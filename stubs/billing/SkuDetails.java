/*
 * Stand-in for the old in-app-billing (IAB v3) helper classes the app calls (IabHelper and its
 * family; no registry here serves them). Plain stand-in: answers unpaid. Only the members the app
 * calls.
 */
package billing;

/** A product the store sells. This store sells none, so none is ever made. */
public class SkuDetails {
    private final String title;

    /**
     * The real SkuDetails is built by parsing the store's JSON; this takes only a title.
     */
    SkuDetails(String title) { this.title = title; }

    public String getTitle() { return title; }
}

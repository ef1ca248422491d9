/*
 * Stand-in for the old in-app-billing (IAB v3) helper classes the app calls (IabHelper and its
 * family; no registry here serves them). Plain stand-in: answers unpaid. Only the members the app
 * calls.
 */
package billing;

public class IabResult {
    private final int response;
    private final String message;

    IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() { return response == IabHelper.RESULT_OK; }

    public boolean isFailure() { return !isSuccess(); }

    @Override
    public String toString() { return "IabResult: " + message + " (response: " + response + ")"; }
}

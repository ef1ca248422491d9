/*
 * Stand-in for the old in-app-billing (IAB v3) helper classes the app calls (IabHelper and its
 * family; no registry here serves them). Plain stand-in: answers unpaid. Only the members the app
 * calls.
 */
package billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Tells its listener when the store broadcasts that purchases changed. */
public class IabBroadcastReceiver extends BroadcastReceiver {
    public interface IabBroadcastListener {
        void receivedBroadcast();
    }

    private final IabBroadcastListener listener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) listener.receivedBroadcast();
    }
}

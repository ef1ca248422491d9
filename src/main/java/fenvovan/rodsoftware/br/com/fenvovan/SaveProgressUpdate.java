/*
 * Shows "Salvando N de M" in the save dialog, reading savedCount when it runs, so N may already be
 * higher than it was when the update was posted.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class SaveProgressUpdate implements Runnable
{
    final SaveCallback callback;

    SaveProgressUpdate(SaveCallback saveCallback)
    {
        callback = saveCallback;
    }

    @Override
    public void run()
    {
        callback.saver.dialog.setMessage((new StringBuilder()).append("Salvando ").append(callback.saver.savedCount).append(" de ").append(callback.saver.contacts.size()).toString());
    }
}

/*
 * Reads the saver's dialog and parcel list at run time, so the total shown is parcels.size() when
 * the update runs, not when it was posted.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

/**
 * Posted to the main thread to update the progress message. Index 0 of 3 reads "1 de 3".
 */
class ParcelarVendaProgressUpdater
    implements Runnable
{

    ParcelarVendaProgressUpdater(ParcelsSaver parcelssaver, int i)
    {
        saver = parcelssaver;
        index = i;
    }

    public void run()
    {
        saver.dialog.setMessage((new StringBuilder("Salvando parcela:\n")).append(index + 1).append(" de ").append(saver.parcels.size()).toString());
    }

    final ParcelsSaver saver;
    final int index;
}

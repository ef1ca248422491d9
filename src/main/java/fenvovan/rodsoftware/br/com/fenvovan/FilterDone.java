/*
 * Runs on the Handler's thread and passes a finished ContactFilter's matches to showContacts.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class FilterDone implements Runnable
{

    final ContactFilter filter;

    FilterDone(ContactFilter contactFilter)
    {
        filter = contactFilter;
    }

    @Override
    public void run()
    {
        filter.importer.showContacts(filter.matches);
    }
}

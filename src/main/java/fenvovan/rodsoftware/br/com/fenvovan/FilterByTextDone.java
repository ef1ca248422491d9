package fenvovan.rodsoftware.br.com.fenvovan;

/**
 * <h1>FilterByTextDone</h1>
 * Finaliza a busca textual das contas. Exibe os dados na janela de diálogo de consulta de contas.
 *
 * @see ListarContasAPagar
 */
class FilterByTextDone implements Runnable
{
    /** Classe Matriz. */
    private final FilterByTextRunnable parent;

    /**
     * Construtor parametrizado.
     *
     * @param parent Classe Matriz
     */
    FilterByTextDone(FilterByTextRunnable parent)
    {
        this.parent = parent;
    }

    @Override
    public void run()
    {
        // An open filter dialog has its list refreshed in place. Otherwise the dialog is opened
        // with the results.
        if ( this.parent.owner.filterDialog.isShowing() )
            this.parent.owner.showAccountsList(this.parent.owner.filterDialog, this.parent.contasFiltradas);
        else
            this.parent.owner.showFilteredAccounts(this.parent.contasFiltradas);
    }
}

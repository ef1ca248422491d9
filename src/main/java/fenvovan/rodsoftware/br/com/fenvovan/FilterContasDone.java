package fenvovan.rodsoftware.br.com.fenvovan;

/**
 * <h1>FilterContasDone</h1>
 * Finaliza a busca das contas. Popula a lista de contas que atendem ao critério de busca.
 *
 * @see ListarContasAPagar
 */
class FilterContasDone implements Runnable
{
    /** Classe Matriz. */
    private final FilterContasRunnable parent;

    /**
     * Construtor parametrizado.
     *
     * @param parent Classe Matriz
     */
    FilterContasDone(FilterContasRunnable parent)
    {
        this.parent = parent;
    }

    /**
     * The empty text means searchAccounts receives the list only as narrowed by status and
     * category.
     */
    @Override
    public void run()
    {
        this.parent.owner.searchAccounts("", this.parent.accounts);
    }
}

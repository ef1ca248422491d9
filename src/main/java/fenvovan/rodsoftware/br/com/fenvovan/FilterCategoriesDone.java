package fenvovan.rodsoftware.br.com.fenvovan;

/**
 * <h1>FilterCategoriesDone</h1>
 * Finaliza a busca de categorias. Exibe a janela de diálogo de pesquisa.
 *
 * @see ListarContasAPagar
 */
class FilterCategoriesDone implements Runnable
{
    /** Classe Matriz. */
    private final FilterCategoriesRunnable parent;

    /**
     * Construtor parametrizado.
     *
     * @param parent Classe Matriz
     */
    FilterCategoriesDone(FilterCategoriesRunnable parent)
    {
        this.parent = parent;
    }

    /**
     * This runs through the handler given to FilterCategoriesRunnable, and only after the whole
     * filtered list is built.
     */
    @Override
    public void run()
    {
        this.parent.owner.showCategoryList(this.parent.dialog, this.parent.categoriasFiltradas);
    }

}

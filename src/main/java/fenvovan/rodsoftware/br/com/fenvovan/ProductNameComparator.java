package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import java.util.Comparator;

/**
 * Organize products in descending order by product name
 */
class ProductNameComparator implements Comparator {

    /**
     * The listener class to order list of products
     * by product name
     */
    final ResumoGeralProductListener listener;

    /**
     * Create a new comparator of products based on listener passed
     * @param listener The parent listener intance
     */
    ProductNameComparator(final ResumoGeralProductListener listener)
    {
        this.listener = listener;
    }

    /**
     * Compare products orders based on sort option
     * @param produto A product to compare
     * @param produto2 A product to compare
     * @return The sort value between two products
     */
    public int compareByName(Produtos produto, Produtos produto2) {
        //descending order
        return produto2.getProduto().compareTo(produto.getProduto());
    }

    /**
     * Compares product names with String.compareTo in descending order, which is case-sensitive.
     * For example, "apple" sorts before "Banana" because lowercase letters compare higher.
     */
    @Override
    public int compare(final Object s1, final Object s2)
    {
        Produtos c1 = (Produtos) s1;
        Produtos c2 = (Produtos) s2;
        return this.compareByName(c1, c2);
    }
}

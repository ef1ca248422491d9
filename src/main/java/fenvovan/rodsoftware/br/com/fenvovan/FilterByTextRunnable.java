package fenvovan.rodsoftware.br.com.fenvovan;

import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.ContasPagar;

import java.util.ArrayList;
import java.util.List;

/**
 * <h1>FilterByTextRunnable</h1>
 * Executa a operação de filtragem por métodos locais
 * das contas a pagar usando critério de texto. <br>
 *
 * @see ListarContasAPagar
 */
class FilterByTextRunnable implements Runnable
{
	/** Classe Matriz */
	final ListarContasAPagar owner;

	/** Lista de matriz */
	final List accounts;

	/** Handler da thread principal. */
	private final Handler handler;

	/** Texto a ser pesquisado. */
	private final String searchText;

	/** Lista de contas filtradas. */
	List<ContasPagar> contasFiltradas;

	/**
	 * Construtor parametrizado
	 *
	 * @param owner      Classe Matriz
	 * @param accounts   Lista de contas
	 * @param searchText Texto a ser pesquisado
	 * @param handler    Handler da thread principal
	 */
	FilterByTextRunnable(ListarContasAPagar owner, List accounts, String searchText, Handler handler)
	{
		this.owner = owner;
		this.accounts = accounts;
		this.searchText = searchText;
		this.handler = handler;

		// The list starts empty and every run appends to it, so one instance must run only once.
		this.contasFiltradas = new ArrayList();
	}

	@Override
	public void run()
	{
		// Empty text keeps every account. Otherwise matchesSearch gets tit and desc joined by one
		// space. The source list is never changed.
		for ( int i = 0; i < this.accounts.size(); i++ )
			if ( this.searchText.equals("") || this.owner.matchesSearch(( (ContasPagar) this.accounts.get(i) ).getTit() + " " + ( (ContasPagar) this.accounts.get(i) ).getDesc(), this.searchText) )
				this.contasFiltradas.add(( (ContasPagar) this.accounts.get(i) ));

		// The results are handed back only after every account has been checked.
		this.handler.post(new FilterByTextDone(this));
	}
}

package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Despesas;

/**
 * <h1>SetOrdenacaoRunnable</h1>
 * Obtém a <code>ordenacao</code> atual da tabela de despesas do banco de dados.
 *
 * @see ListarContasAPagar
 */
class SetOrdenacaoRunnable implements Runnable
{
	/** Classe de matriz */
	final ListarContasAPagar owner;

	/** Janela de diálogo de progresso. */
	final ProgressDialog progress;

	/** Despesa a registrar com a ordenação obtida. */
	final Despesas despesa;

	/** Ordenação máxima obtida na consulta da tabela de despesas. */
	int ordenacao;

	/**
	 * Construtor parametrizado
	 *
	 * @param owner    Classe de matriz
	 * @param progress Janela de diálogo de progresso
	 * @param despesa  Despesa a registrar
	 */
	SetOrdenacaoRunnable(ListarContasAPagar owner, ProgressDialog progress, Despesas despesa)
	{
		this.owner = owner;
		this.progress = progress;
		this.despesa = despesa;
		// The value is 0 until ListarContasAPagarOrdenacaoListener replaces it, and that listener sets at least 1
		// before saving.
		this.ordenacao = 0;
	}

	@Override
	public void run()
	{
		// The query runs on Despesas, then currentUser.N(), using "ordenacao" and 1.
		// ListarContasAPagarOrdenacaoListener reads the result and saves despesa.
		this.owner.databaseReference.getRoot().child("Despesas").child(this.owner.currentUser.getUid()).orderByChild("ordenacao").limitToLast(1).addListenerForSingleValueEvent(new ListarContasAPagarOrdenacaoListener(this));
	}
}

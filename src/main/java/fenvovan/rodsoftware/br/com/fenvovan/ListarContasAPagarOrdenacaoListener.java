/*
 * Works out the next ordenacao for a new expense from a Firebase read, then saves that expense
 * through parent.owner; it reads and writes state shared on SetOrdenacaoRunnable: progress,
 * ordenacao, despesa and owner.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Despesas;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * <h1>ListarContasAPagarOrdenacaoListener</h1>
 * Listener para registrar os acontecimentos da operação de leitura da ordenação máxima corrente da tabela de despesas do banco de dados.
 *
 * @see ListarContasAPagar
 */
class ListarContasAPagarOrdenacaoListener implements ValueEventListener
{
	/** Classe de matriz */
	private final SetOrdenacaoRunnable parent;

	/**
	 * Construtor parametrizado
	 *
	 * @param parent Classe de matriz
	 */
	ListarContasAPagarOrdenacaoListener(SetOrdenacaoRunnable parent)
	{
		this.parent = parent;
	}

	@Override
	public void onCancelled(DatabaseError databaseError)
	{
		// No retry follows; parent.despesa stays unsaved and parent.ordenacao unchanged.
		this.parent.owner.showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar obter a ordenação da despesa." + " Ela não foi registrada na sua lista de despesas." + " Por favor verificar e fazer o lançamento manualmente.", "Ok!");

		// Guarded by isShowing, as in onDataChange, so the progress dialog is closed only if still
		// open.
		if ( this.parent.progress.isShowing() )
			this.parent.progress.dismiss();
	}

	@Override
	public void onDataChange(DataSnapshot dataSnapshot)
	{
		// The loop keeps the last child delivered, and its ordenacao plus one becomes the new
		// value, so 7 gives 8. With no data the order starts at 1.
		if ( dataSnapshot.exists() )
		{
			// Starting from a new Despesas instead of null means item is never null when
			// getOrdenacao is read.
			Despesas item = new Despesas();
			for ( DataSnapshot despesa : dataSnapshot.getChildren() )
				item = despesa.getValue(Despesas.class);

			this.parent.ordenacao = item.getOrdenacao() + 1;
		}
		else
			this.parent.ordenacao = 1;

		// Closed before saveExpense runs, so the save happens with the progress dialog already
		// gone.
		if ( this.parent.progress.isShowing() )
			this.parent.progress.dismiss();

		// The expense is saved only after ordenacao is set. The error path saves nothing.
		this.parent.despesa.setOrdenacao(this.parent.ordenacao);

		this.parent.owner.saveExpense(this.parent.despesa);
	}
}

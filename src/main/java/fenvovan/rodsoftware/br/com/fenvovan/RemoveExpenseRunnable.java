package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.ContasPagar;

/**
 * <h1>RemoveExpenseRunnable</h1>
 * Remove o registro da conta paga na tabela de despesas do banco de dados.
 *
 * @see ListarContasAPagar
 */
class RemoveExpenseRunnable implements Runnable
{
	/** Classe de matriz */
	final ListarContasAPagar owner;

	/** Conta paga a remover as despesas. */
	final ContasPagar account;

	/** Janela de diálogo de progresso. */
	final ProgressDialog dialog;

	/**
	 * Construtor parametrizado
	 *
	 * @param owner   Classe de matriz
	 * @param account Conta paga a remover as despesas
	 * @param dialog  Janela de diálogo de progresso
	 */
	RemoveExpenseRunnable(ListarContasAPagar owner, ContasPagar account, ProgressDialog dialog)
	{
		this.owner = owner;
		this.account = account;
		this.dialog = dialog;
	}

	/**
	 * The target path is Despesas, then currentUser.N(), then the account's uidDesp.
	 * RemoveExpenseListener reads this runnable's owner, account and dialog, so these must be set
	 * before run.
	 */
	@Override
	public void run()
	{
		this.owner.databaseReference.getRoot().child("Despesas").child(this.owner.currentUser.getUid()).child(this.account.getUidDesp()).removeValue().addOnCompleteListener(new RemoveExpenseListener(this));
	}
}

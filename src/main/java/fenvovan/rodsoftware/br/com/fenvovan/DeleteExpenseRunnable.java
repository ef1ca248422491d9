package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.ContasPagar;

/**
 * <h1>DeleteExpenseRunnable</h1>
 * Executa a operação de remoção do registro da tabela Despesas.
 *
 * @see ListarContasAPagar
 */
class DeleteExpenseRunnable implements Runnable
{
	/** Classe Matriz */
	final ListarContasAPagar owner;

	/** Conta que foi baixada como paga. */
	final ContasPagar account;

	/** Janela de diálogo de progresso. */
	final ProgressDialog dialog;

	/**
	 * Construtor parametrizado
	 *
	 * @param owner   Classe Matriz
	 * @param account Conta que foi baixada como paga
	 * @param dialog  Janela de diálogo de progresso
	 */
	DeleteExpenseRunnable(ListarContasAPagar owner, ContasPagar account, ProgressDialog dialog)
	{
		this.owner = owner;
		this.account = account;
		this.dialog = dialog;
	}

	@Override
	public void run()
	{
		// This is the same Despesas path that RegisterExpenseRunnable reads. MarkPaidListener uses
		// this uidDesp as the expense uid.
		this.owner.databaseReference.getRoot().child("Despesas").child(this.owner.currentUser.getUid()).child(this.account.getUidDesp()).removeValue().addOnCompleteListener(new DeleteExpenseListener(this));
	}
}

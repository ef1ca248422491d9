package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.ContasPagar;

/**
 * <h1>RegisterExpenseRunnable</h1>
 * Executa a operação de registro da tabela Despesas de uma conta baixada como paga. <br>
 * Neste runnable será verificado se já existe a movimentação na tabela de Despesas.
 *
 * @see ListarContasAPagar
 */
class RegisterExpenseRunnable implements Runnable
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
	RegisterExpenseRunnable(ListarContasAPagar owner, ContasPagar account, ProgressDialog dialog)
	{
		this.owner = owner;
		this.account = account;
		this.dialog = dialog;
	}

	@Override
	public void run()
	{
		// The account must already have a uidDesp, which MarkPaidRunnable assigns. The existence
		// check in RegisterExpenseListener depends on this path.
		this.owner.databaseReference.getRoot().child("Despesas").child(this.owner.currentUser.getUid()).child(this.account.getUidDesp()).addListenerForSingleValueEvent(new RegisterExpenseListener(this));
	}
}

package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.ContasPagar;

/**
 * <h1>UpdatePaymentDateRunnable</h1>
 * Executa a operação de edição do registro da tabela ContasPagar atualizando a data do pagamento.
 *
 * @see ListarContasAPagar
 */
class UpdatePaymentDateRunnable implements Runnable
{
	/** Classe de matriz */
	final ListarContasAPagar owner;

	/** Conta a ter data alterada */
	final ContasPagar account;

	/** Nova data de pagamento */
	private final String date;

	/** Janela de diálogo de progresso. */
	final ProgressDialog dialog;

	/**
	 * Construtor parametrizado
	 *
	 * @param owner   Classe de matriz
	 * @param account Conta a ter data alterada
	 * @param date    Nova data de pagamento
	 * @param dialog  Janela de diálogo de progresso
	 */
	UpdatePaymentDateRunnable(ListarContasAPagar owner, ContasPagar account, String date, ProgressDialog dialog)
	{
		this.owner = owner;
		this.account = account;
		this.date = date;
		this.dialog = dialog;
	}

	@Override
	public void run()
	{
		// The new date is stored as epoch seconds at midnight. The account object changes before
		// the write, and the listener passes this same object to updatePaymentDateInExpenses.
		this.account.setDatpgto(this.owner.toEpochSeconds(this.date, "00:00:00"));

		// The whole account is rewritten at ContasPagar, then currentUser.N(), then the account
		// uid, not only its date.
		this.owner.databaseReference.getRoot().child("ContasPagar").child(this.owner.currentUser.getUid()).child(this.account.getUid()).setValue(this.account).addOnCompleteListener(new UpdatePaymentDateListener(this));
	}
}

package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.ContasPagar;

import java.util.UUID;

/**
 * <h1>MarkPaidRunnable</h1>
 * Executa a operação de edição do registro da tabela ContasPagar marcando como pago e informando o <code>uidDesp</code>.
 *
 * @see ListarContasAPagar
 */
class MarkPaidRunnable implements Runnable
{
	/** Classe de matriz */
	final ListarContasAPagar owner;

	/** Registro de título a pagar */
	final ContasPagar account;

	/** Data do pagamento */
	private final String date;

	/** Janela de diálogo de progresso. */
	final ProgressDialog dialog;

	/**
	 * Construtor parametrizado
	 *
	 * @param owner   Classe de matriz
	 * @param account Registro de título a pagar
	 * @param date    Data do pagamento
	 * @param dialog  Janela de diálogo de progresso
	 */
	MarkPaidRunnable(ListarContasAPagar owner, ContasPagar account, String date, ProgressDialog dialog)
	{
		this.owner = owner;
		this.account = account;
		this.date = date;
		this.dialog = dialog;
	}

	@Override
	public void run()
	{
		// Every run creates a fresh uid, so marking the same account again replaces its uidDesp.
		String uid = UUID.randomUUID().toString();

		// The payment date is stored as epoch seconds at midnight of the chosen date. The account
		// object changes before the write, so it keeps these values even if the write fails.
		this.account.setDatpgto(this.owner.toEpochSeconds(this.date, "00:00:00"));
		this.account.setPago(true);
		this.account.setUidDesp(uid);

		// The whole account is written under ContasPagar, then currentUser.N(), then the account
		// uid.
		this.owner.databaseReference.getRoot().child("ContasPagar").child(this.owner.currentUser.getUid()).child(this.account.getUid()).setValue(this.account).addOnCompleteListener(new MarkPaidListener(this));
	}
}

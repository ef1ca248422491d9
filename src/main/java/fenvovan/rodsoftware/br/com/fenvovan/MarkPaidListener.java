/*
 * Handles the end of the write that marks an account as paid in ContasPagar, started by
 * MarkPaidRunnable. On success it builds a Despesas record from that account and hands it to
 * owner.orderExpense; on failure it shows an error message.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Despesas;

/**
 * <h1>MarkPaidListener</h1>
 * Listener para finalização do registro da tabela ContasPagar marcando como pago.
 *
 * @see ListarContasAPagar
 */
class MarkPaidListener implements OnCompleteListener
{
	/** Classe de matriz */
	private final MarkPaidRunnable parent;

	/**
	 * Construtor parametrizado
	 *
	 * @param parent Classe de matriz
	 */
	MarkPaidListener(MarkPaidRunnable parent)
	{
		this.parent = parent;
	}

	@Override
	public void onComplete(Task task)
	{
		if ( task.isSuccessful() )
		{
			Toast.makeText(this.parent.owner.getApplicationContext(), "Conta marcada como Pago!", Toast.LENGTH_SHORT).show();

			Despesas item = new Despesas();
			// Reusing the uidDesp set by MarkPaidRunnable links this expense to the paid account.
			item.setUid(this.parent.account.getUidDesp());
			item.setOrdenacao(0);
			item.setValor(this.parent.account.getVal());
			item.setUid_categ(this.parent.account.getUidCateg());
			item.setHora(this.parent.owner.currentTime());
			item.setDespesa(this.parent.account.getTit());
			// Multiplying by 1000L turns the stored seconds into milliseconds using long
			// arithmetic, so 86400 becomes 86400000.
			item.setData(this.parent.owner.formatDate(this.parent.account.getDatpgto() * 1000L));
			item.setCategoria(this.parent.account.getCateg());

			this.parent.owner.orderExpense(item);
		}
		else
			this.parent.owner.showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar editar o registro da conta a ser paga.", "Ok!");

		// Runs after both branches, so the progress dialog closes whatever the outcome.
		if ( this.parent.dialog.isShowing() )
			this.parent.dialog.dismiss();
	}
}

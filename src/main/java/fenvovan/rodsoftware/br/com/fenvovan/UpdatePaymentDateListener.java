package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * <h1>UpdatePaymentDateListener</h1>
 * Listener para finalização da edição da data de pagamento na tabela ContasPagar do banco de dados.
 *
 * @see ListarContasAPagar
 */
class UpdatePaymentDateListener implements OnCompleteListener
{
	/** Classe de matriz */
	private final UpdatePaymentDateRunnable parent;

	/**
	 * Construtor parametrizado
	 *
	 * @param parent Classe de matriz
	 */
	UpdatePaymentDateListener(UpdatePaymentDateRunnable parent)
	{
		this.parent = parent;
	}

	@Override
	public void onComplete(Task task)
	{
		// The expense copy is updated only after the ContasPagar write succeeds. The dialog closes
		// on both paths.
		if ( task.isSuccessful() )
		{
			Toast.makeText(this.parent.owner.getApplicationContext(), "Data alterada!", Toast.LENGTH_SHORT).show();
			this.parent.owner.updateExpensePaymentDate(this.parent.account);
			if ( this.parent.dialog.isShowing() )
				this.parent.dialog.dismiss();
		}
		else
		{
			this.parent.owner.showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar alterar a data do pagamento da conta:\n" + task.getException().getMessage(), "Ok!");
			if ( this.parent.dialog.isShowing() )
				this.parent.dialog.dismiss();
		}
	}
}

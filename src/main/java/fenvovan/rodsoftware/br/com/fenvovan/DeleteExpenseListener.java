package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * <h1>DeleteExpenseListener</h1>
 * Listener para remoção da despesa do registro da tabela Despesas.
 *
 * @see ListarContasAPagar
 */
class DeleteExpenseListener implements OnCompleteListener
{
	/** Classe de matriz */
	private final DeleteExpenseRunnable parent;

	/**
	 * Construtor parametrizado
	 *
	 * @param parent Classe de matriz
	 */
	DeleteExpenseListener(DeleteExpenseRunnable parent)
	{
		this.parent = parent;
	}

	/**
	 * The account reaches markAsUnpaid only after the expense is deleted. On failure the account
	 * is left as it is and the exception message is shown.
	 */
	@Override
	public void onComplete(Task task)
	{
		if ( task.isSuccessful() )
		{
			Toast.makeText(this.parent.owner.getApplicationContext(), "Despesa Removida", Toast.LENGTH_SHORT).show();

			if ( this.parent.dialog.isShowing() )
				this.parent.dialog.dismiss();

			this.parent.owner.markAsUnpaid(this.parent.account);
		}
		else
		{
			this.parent.owner.showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar excluir a despesa selecionada:\n" + task.getException().getMessage().toString(), "Ok!");
			if ( this.parent.dialog.isShowing() )
				this.parent.dialog.dismiss();
		}
	}
}

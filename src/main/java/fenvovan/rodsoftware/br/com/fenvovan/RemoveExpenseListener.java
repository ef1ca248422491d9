package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * <h1>RemoveExpenseListener</h1>
 * Listener para remoção da conta paga na tabela de despesas.
 *
 * @see ListarContasAPagar
 */
class RemoveExpenseListener implements OnCompleteListener
{
	/** Classe de matriz */
	private final RemoveExpenseRunnable parent;

	/**
	 * Construtor parametrizado
	 *
	 * @param parent Classe de matriz
	 */
	RemoveExpenseListener(RemoveExpenseRunnable parent)
	{
		this.parent = parent;
	}

	/**
	 * Only a successful task dismisses the dialog, shows the toast and hands the account to
	 * deleteAccount. A failed task only dismisses the dialog and shows an error toast.
	 */
	@Override
	public void onComplete(Task task)
	{
		if ( task.isSuccessful() )
		{
			// The isShowing check keeps this from dismissing a dialog that is already closed.
			if ( this.parent.dialog.isShowing() )
				this.parent.dialog.dismiss();

			Toast.makeText(this.parent.owner.getApplicationContext(), "Excluído de despesas", Toast.LENGTH_LONG).show();
			this.parent.owner.deleteAccount(this.parent.account);
		}
		else
		{
			if ( this.parent.dialog.isShowing() )
				this.parent.dialog.dismiss();

			Toast.makeText(this.parent.owner.getApplicationContext(), "Falha ao excluir de despesas", Toast.LENGTH_LONG).show();
		}
	}
}

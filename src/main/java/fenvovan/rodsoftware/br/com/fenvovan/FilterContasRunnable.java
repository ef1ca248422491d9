package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;
import android.util.Log;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.ContasPagar;

import java.util.List;

/**
 * <h1>FilterContasRunnable</h1>
 * Executa a operação de filtragem por métodos locais
 * das contas a pagar usando critérios de status e/ou categoria. <br>
 *
 * @see ListarContasAPagar
 */
class FilterContasRunnable implements Runnable
{
	/** Classe Matriz */
	final ListarContasAPagar owner;

	/** Lista de matriz */
	final List accounts;

	/** Janela de diálogo de progresso. */
	private final ProgressDialog progress;

	/** Handler da thread principal. */
	private final Handler handler;

	/**
	 * Construtor parametrizado
	 *
	 * @param owner    Classe Matriz
	 * @param accounts Lista de contas
	 * @param progress Janela de diálogo de progresso
	 * @param handler  Handler da thread principal
	 */
	FilterContasRunnable(ListarContasAPagar owner, List accounts, ProgressDialog progress, Handler handler)
	{
		this.owner = owner;
		// Filtering happens in place, so the caller's list loses every removed entry.
		this.accounts = accounts;
		this.progress = progress;
		this.handler = handler;
	}

	@Override
	public void run()
	{
		// The checks run in sequence, and each one narrows what the previous left. When
		// radioByCategory is checked, selectedCategory must not be null.
		if ( this.owner.radioByCategory.isChecked() )
		{
			for ( int i = 0; i < this.accounts.size(); i++ )
			{
				if ( !( (ContasPagar) this.accounts.get(i) ).getUidCateg().equals(this.owner.selectedCategory.getUid()) )
				{
					this.accounts.remove(i);
					// After a removal the next element moves into index i. Stepping back re-checks
					// that index, and without it that element would be skipped.
					i--;
				}
			}
		}
		if ( this.owner.radioPaid.isChecked() )
		{
			for ( int i = 0; i < this.accounts.size(); i++ )
			{
				if ( !( (ContasPagar) this.accounts.get(i) ).getPago() )
				{
					this.accounts.remove(i);
					i--;
				}
			}
		}
		if ( this.owner.radioUnpaid.isChecked() )
		{
			for ( int i = 0; i < this.accounts.size(); i++ )
			{
				if ( ( (ContasPagar) this.accounts.get(i) ).getPago() )
				{
					this.accounts.remove(i);
					i--;
				}
			}
		}
		if ( this.owner.radioOverdue.isChecked() )
		{
			Log.i("AVISOS", "filtrar apenas contas vencidas");
			// An account is overdue when it is due before today's midnight and is unpaid. With now
			// at 1700000000, an unpaid vcto of 1699999999 stays and a vcto of 1700000000 is
			// removed.
			Long now = this.owner.toEpochSeconds(this.owner.today(), "00:00:00");
			for ( int i = 0; i < this.accounts.size(); i++ )
			{
				Long vcto = ( (ContasPagar) this.accounts.get(i) ).getVcto();
				if ( vcto >= now || ( vcto < now && ( (ContasPagar) this.accounts.get(i) ).getPago() ) )
				{
					this.accounts.remove(i);
					i--;
				}
			}
		}

		if ( this.progress.isShowing() )
			this.progress.dismiss();

		this.handler.post(new FilterContasDone(this));
	}
}

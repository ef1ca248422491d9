package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Despesas;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * <h1>RegisterExpenseListener</h1>
 * Listener da consulta que verifica se já existe uma movimentação na lista de despesas vinculada a esta conta.
 * Se não houver, monta a despesa e a encaminha para a definição da ordenação.
 *
 * @see ListarContasAPagar
 */
class RegisterExpenseListener implements ValueEventListener
{
	/** Classe de matriz */
	private final RegisterExpenseRunnable parent;

	/**
	 * Construtor parametrizado
	 *
	 * @param parent Classe de matriz
	 */
	RegisterExpenseListener(RegisterExpenseRunnable parent)
	{
		this.parent = parent;
	}

	@Override
	public void onCancelled(DatabaseError databaseError)
	{
		this.parent.owner.showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar obter dados da despesas vinculados a esta conta:\n" + databaseError, "Ok!");

		if ( this.parent.dialog.isShowing() )
			this.parent.dialog.dismiss();
	}

	@Override
	public void onDataChange(DataSnapshot dataSnapshot)
	{
		// Existing data at the uidDesp path means the expense was already posted, so no second
		// entry is built.
		if ( dataSnapshot.exists() )
		{
			this.parent.owner.showMessage("Conta já lançada!", "Esta conta já possui o seu vínculo na lista de despesas, não é necessário lançar novamente como despesa.", "Ok!");
			if ( this.parent.dialog.isShowing() )
				this.parent.dialog.dismiss();
		}
		else
		{
			// These are the same fields MarkPaidListener builds, so changes to one should match
			// the other. Ordenacao stays 0 for orderExpense.
			Despesas item = new Despesas();
			item.setUid(this.parent.account.getUidDesp());
			item.setOrdenacao(0);
			item.setValor(this.parent.account.getVal());
			item.setUid_categ(this.parent.account.getUidCateg());
			item.setHora(this.parent.owner.currentTime());
			item.setDespesa(this.parent.account.getTit());
			// Datpgto holds seconds and is multiplied into milliseconds, so 1700000000 becomes
			// 1700000000000.
			item.setData(this.parent.owner.formatDate(this.parent.account.getDatpgto() * 1000L));
			item.setCategoria(this.parent.account.getCateg());

			this.parent.owner.orderExpense(item);

			// The dialog closes right after orderExpense is called, without waiting for any later
			// save.
			if ( this.parent.dialog.isShowing() )
				this.parent.dialog.dismiss();
		}
	}
}

package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class DeleteItemCompleteListener implements OnCompleteListener {
    final DeleteItemClickListener click;

    DeleteItemCompleteListener(DeleteItemClickListener click) {
        this.click = click;
    }

    @Override
    public void onComplete(Task task) {

        // Only success is handled, so on failure the options dialog stays open and stock is
        // unchanged. For stock, quantity 2 is sent as -2, which turns stock 8 into 10.
        if (task.isSuccessful()) {
            Toast.makeText(
                    click.activity.getApplicationContext(),
                    "Produto removido com sucesso!",
                    Toast.LENGTH_LONG).show();

            //Fechar popup da opção de produto
            click.itemOptionsDialog.dismiss();

            //Recarregar os dados da venda e os itens do carrinho
            click.activity.loadSaleHeader(click.activity.saleUid);
            // loadSaleHeader also starts its own loadCartItems("") once the header arrives.
            click.activity.loadCartItems("");

            //Devemos incrementar o estoque atual
            //porque removemos e o produto voltou
            click.activity.updateProductStock(
                    click.item.getUid_produto(),
                    -1 * click.item.getQuantidade()
            );
        }
    }

}

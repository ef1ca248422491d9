package fenvovan.rodsoftware.br.com.fenvovan;

import static fenvovan.rodsoftware.br.com.fenvovan.ProductsTest.*;
import static fenvovan.rodsoftware.br.com.fenvovan.StockTest.day;
import static fenvovan.rodsoftware.br.com.fenvovan.StockTest.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Despesas;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rodsoftware.br.com.fenvovan.R;

/** The expenses part's jobs, each driven from its screen as a user does, on the database stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ExpensesTest {

    String uid;

    @Before
    public void signIn() {
        FirebaseDatabase.getInstance().getReference().removeValue();
        FirebaseAuth.getInstance().signOut();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("despesa" + System.nanoTime() + "@teste.com", "segredo1");
        uid = FirebaseAuth.getInstance().getUid();
    }

    void registerCategory(String name) {
        CadastrarCategoriaDespesa screen = start(CadastrarCategoriaDespesa.class);
        type(root(screen), R.id.campoCadCategDesp_Nome, name);
        click(root(screen), R.id.layoutCadCategDesp_Salvar);
        assertEquals("Salvo com sucesso!", messageTitle());
    }

    void registerExpense(String text, String value, String date) {
        CadastrarDespesas screen = start(CadastrarDespesas.class);
        View root = root(screen);
        type(root, R.id.campoCadDesp_Desc, text);
        type(root, R.id.campoCadDesp_Valor, value);
        ((TextView) root.findViewById(R.id.campoCadDesp_Data)).setText(date);
        click(root, R.id.layCadDesp_PesCateg);
        pick(waitList(R.id.listPesCategDesp_Lista, 1), 0);
        click(root, R.id.layoutCadDesp_Salvar);
        assertEquals("Salvo com sucesso!", messageTitle());
    }

    @Test
    public void registersCategoriesAndExpensesAndListsAPeriodByWord() {
        CadastrarCategoriaDespesa blank = start(CadastrarCategoriaDespesa.class);
        click(root(blank), R.id.layoutCadCategDesp_Salvar);
        assertEquals("Informe a categoria!", messageTitle());
        registerCategory("aluguel ");
        DataSnapshot cats = read("Categoria_Desp", uid);
        assertEquals("ALUGUEL", cats.getChildren().iterator().next().child("categoria").getValue(String.class));

        registerExpense("aluguel da loja", "1200.5", day(-3));
        registerExpense("conta de luz", "180", day(-1));
        registerExpense("aluguel antigo", "900", day(-90));
        waitUntil(() -> read("Despesas", uid).getChildrenCount() == 3);

        ListarDespesas list = start(ListarDespesas.class);
        click(root(list), R.id.layoutListDesp_Pesq);
        ListView lv = list.findViewById(R.id.listListDesp_Lista);
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        type(root(list), R.id.campoListDesp_Pesquisa, "aluguel");
        click(root(list), R.id.layoutListDesp_Pesq);
        waitUntil(() -> lv.getAdapter().getCount() == 1);
        assertTrue(text(root(list), R.id.campoListDesp_Total), text(root(list), R.id.campoListDesp_Total).contains("1.200,50"));
    }
}

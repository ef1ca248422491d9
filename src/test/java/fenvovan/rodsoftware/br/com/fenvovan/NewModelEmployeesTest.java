/*
 * Drives the employee screens end to end under Robolectric against the app's Firebase data. In the
 * first test an admin registers two employees through the form, checks the records under Func_Vinc
 * and Perfil_Funcionario, and deactivates, reactivates and edits them from the list's options
 * dialog. It then signs in as each employee to see what the panel shows. The second test seeds an
 * employee directly, registers a category, unit, supplier and product from the panel, and checks
 * that all of them land in the admin's data. Panels opened through openPanel are kept in PANELS so
 * closePanels can detach their listeners after each test, before the shared screens are closed.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import static fenvovan.rodsoftware.br.com.fenvovan.StartSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import fenvovan.rodsoftware.br.com.fenvovan.Funcionarios.*;
import rodsoftware.br.com.fenvovan.R;

/** New-model employees: register, list, activate, edit; their panel; their work in the admin's data. */
@RunWith(RobolectricTestRunner.class)
public class NewModelEmployeesTest {

    @Test
    public void registerListActivateEditAndOpenPanels() {
        // freshAccount returns the admin's uid; the same password signs the admin back in after
        // each successful save below.
        String admin = freshAccount("segredo1");
        String adminEmail = FirebaseAuth.getInstance().getCurrentUser().getEmail();
        OpcoesFuncionarios menu = SellingTestSupport.open(OpcoesFuncionarios.class, null);
        // The menu entry starts the form, and waitForStart hands back that Intent so the form is
        // opened with the extras the menu gave it.
        click(menu, R.id.layoutOpFun_NovoModelo);
        Intent open = waitForStart();
        CadastrarFuncionarioNovoModelo form = SellingTestSupport.open(CadastrarFuncionarioNovoModelo.class, open);
        type(form, R.id.cpCadFun_Nome, "Carla");
        type(form, R.id.cpCadFun_Apelido, "carla");
        type(form, R.id.cpCadFun_Email, "carla@loja.com");
        // No password has been typed yet, so saving stops at the invalid-password message.
        click(form, R.id.layCadFun_Salvar);
        assertEquals("Ops, senha inválida...", waitForMessage());
        type(form, R.id.cpCadFun_Senha, "senha123");
        // "senha124" differs from "senha123" in one character, which produces the mismatch
        // message; the confirmation is retyped to match before the successful save.
        type(form, R.id.cpCadFun_ConfSenha, "senha124");
        // Carla gets the four register permissions plus the status switch; this is what later lets
        // her be reactivated and shows the register entries on her panel.
        check(form, R.id.checkCadFun_CadCateg, R.id.checkCadFun_CadForn, R.id.checkCadFun_CadProd, R.id.checkCadFun_CadUnidMed, R.id.checkCadFun_StatusFun);
        click(form, R.id.layCadFun_Salvar);
        assertEquals("Ops, senhas diferentes", waitForMessage());
        type(form, R.id.cpCadFun_ConfSenha, "senha123");
        click(form, R.id.layCadFun_Salvar);
        assertEquals("Sucesso!", waitForMessage());
        // Later paths and reads are keyed by the admin's uid, so the admin is signed back in
        // before the next form is opened.
        FirebaseAuth.getInstance().signInWithEmailAndPassword(adminEmail, "segredo1");

        form = SellingTestSupport.open(CadastrarFuncionarioNovoModelo.class, null);
        type(form, R.id.cpCadFun_Nome, "Davi");
        // "Carla" differs from the saved nickname "carla" only in case and is still rejected as a
        // duplicate; "davi" is then accepted.
        type(form, R.id.cpCadFun_Apelido, "Carla");
        type(form, R.id.cpCadFun_Email, "davi@loja.com");
        type(form, R.id.cpCadFun_Senha, "senha456");
        type(form, R.id.cpCadFun_ConfSenha, "senha456");
        // Davi gets only the status switch, yet he is saved inactive, as the check on his record
        // shows.
        check(form, R.id.checkCadFun_StatusFun);
        click(form, R.id.layCadFun_Salvar);
        assertEquals("Ops, apelido duplicado!", waitForMessage());
        type(form, R.id.cpCadFun_Apelido, "davi");
        click(form, R.id.layCadFun_Salvar);
        assertEquals("Sucesso!", waitForMessage());
        FirebaseAuth.getInstance().signInWithEmailAndPassword(adminEmail, "segredo1");

        // Func_Vinc/<admin> holds one child per employee, keyed by the employee's uid, with names
        // stored in upper case.
        Map<?, ?> links = (Map<?, ?>) read("Func_Vinc/" + admin);
        assertEquals(2, links.size());
        Map<?, ?> davi = EmployeesTest.find(links, "nome", "DAVI");
        assertEquals(false, davi.get("status"));  // no permission: saved inactive
        String daviUid = (String) davi.get("uid_func");
        String carlaUid = (String) EmployeesTest.find(links, "nome", "CARLA").get("uid_func");
        // The employee's own profile points back to the admin through uid_adm.
        assertEquals(admin, ((Map<?, ?>) read("Perfil_Funcionario/" + carlaUid)).get("uid_adm"));

        ListarFuncionariosNovoModelo list = SellingTestSupport.open(ListarFuncionariosNovoModelo.class, null);
        // The total counter reading "2" means both rows are loaded, so the row positions used
        // below exist.
        waitFor(() -> "2".equals(((TextView) list.findViewById(R.id.cpListFun_Total)).getText().toString()));
        ListView rows = list.findViewById(R.id.listListFun_Lista);
        pick(rows, 1);  // Davi has none of the three permissions activation needs
        ShadowDialog.getLatestDialog().findViewById(R.id.opFuncNew_Ativar).performClick();
        assertEquals("Não é possível..", waitForMessage());
        // Row 0 is Carla; each action picks the row again to get a fresh options dialog, and the
        // status is polled because the write lands later.
        pick(rows, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.opFuncNew_Desativar).performClick();
        waitFor(() -> Boolean.FALSE.equals(read("Func_Vinc/" + admin + "/" + carlaUid + "/status")));
        pick(rows, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.opFuncNew_Ativar).performClick();
        waitFor(() -> Boolean.TRUE.equals(read("Func_Vinc/" + admin + "/" + carlaUid + "/status")));
        pick(rows, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.opFuncNew_Edit).performClick();
        // The edit option starts the form with the employee's uid in UID_Func, and the form is
        // opened with that Intent.
        Intent edit = waitForStart();
        assertEquals(carlaUid, edit.getStringExtra("UID_Func"));
        CadastrarFuncionarioNovoModelo editForm = SellingTestSupport.open(CadastrarFuncionarioNovoModelo.class, edit);
        // Typing waits until the stored name has been loaded into the field, so the loaded values
        // do not arrive after the new ones.
        waitFor(() -> "CARLA".equals(((TextView) editForm.findViewById(R.id.cpCadFun_Nome)).getText().toString()));
        type(editForm, R.id.cpCadFun_Nome, "Carla Souza");
        check(editForm, R.id.checkCadFun_Vender);
        click(editForm, R.id.layCadFun_Salvar);
        assertEquals("Sucesso!", waitForMessage());
        // After the edit the name is stored upper-cased, aut_vender comes from the Vender switch,
        // and the email is kept although it was not retyped.
        Map<?, ?> carla = (Map<?, ?>) read("Func_Vinc/" + admin + "/" + carlaUid);
        assertEquals("CARLA SOUZA", carla.get("nome"));
        assertEquals(true, carla.get("aut_vender"));
        assertEquals("carla@loja.com", carla.get("email"));

        // Carla signs in: the panel shows what her permissions allow.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("carla@loja.com", "senha123");
        PainelFuncionarioNovo panel = openPanel();
        // The category entry turning visible shows that her permissions have loaded; the other
        // visibilities are read only after that.
        waitFor(() -> panel.findViewById(R.id.layOpFun_CategProd).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.layOpFun_Vender).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.layOpFun_RepEst).getVisibility());

        // Davi, inactive, is shown the block.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("davi@loja.com", "senha456");
        PainelFuncionarioNovo blocked = openPanel();
        // Davi's inactive record makes the panel show a dialog with an OK button, and pressing it
        // finishes the panel.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.layFuncBloq_Ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.layFuncBloq_Ok).performClick();
        assertTrue(blocked.isFinishing());
    }

    @Test
    public void employeeRegistersAndListsInAdminData() {
        String admin = freshAccount("segredo1");
        // The admin is signed out, so everything that follows runs as Eva; her profile and link
        // records are written directly instead of through the form.
        String eva = employeeAccount("eva@loja.com");
        write("Perfil_Funcionario/" + eva, EmployeesTest.map("uid_adm", admin, "uid_func", eva, "nome", "EVA"));
        // status true with the four register permissions makes the four register entries visible
        // on the panel.
        write("Func_Vinc/" + admin + "/" + eva, EmployeesTest.map("uid_adm", admin, "uid_func", eva, "nome", "EVA", "status", true,
                "aut_cad_prod", true, "aut_cad_forn", true, "aut_cad_categ", true, "aut_cad_unid", true));
        PainelFuncionarioNovo panel = openPanel();
        waitFor(() -> panel.findViewById(R.id.layOpFun_UnidMed).getVisibility() == View.VISIBLE);

        click(panel, R.id.layOpFun_CategProd);
        CadastrarCategorias_Func cat = SellingTestSupport.open(CadastrarCategorias_Func.class, waitForStart());
        settle();
        // Saving with an empty name gives the fill-in error; after a valid save a yes/no dialog
        // appears and No is pressed.
        click(cat, R.id.layoutCadCateg_Salvar);
        assertEquals("Erro de preenchimento...", waitForMessage());
        type(cat, R.id.campoCadCateg_Nome, "bebidas");
        click(cat, R.id.layoutCadCateg_Salvar);
        EmployeesTest.waitForSimNao().findViewById(R.id.layoutMsgSimNao_Nao).performClick();

        click(panel, R.id.layOpFun_UnidMed);
        CadastrarUnidadeMedida_Func unit = SellingTestSupport.open(CadastrarUnidadeMedida_Func.class, waitForStart());
        settle();
        type(unit, R.id.campoCadUnid_Nome, "caixa");
        click(unit, R.id.layoutCadUnid_Salvar);
        EmployeesTest.waitForSimNao().findViewById(R.id.layoutMsgSimNao_Nao).performClick();

        click(panel, R.id.layOpFun_CadForn);
        CadastrarFornecedores_Func forn = SellingTestSupport.open(CadastrarFornecedores_Func.class, waitForStart());
        settle();
        type(forn, R.id.campoCAdForn_Nome, "Distribuidora Sul");
        click(forn, R.id.layoutCAdForn_Salvar);
        EmployeesTest.waitForSimNao().findViewById(R.id.layoutMsgSimNao_Nao).performClick();


        click(panel, R.id.layOpFun_Produtos);
        CadastrarProduto_Func prod = SellingTestSupport.open(CadastrarProduto_Func.class, waitForStart());
        settle();
        type(prod, R.id.campoCadProd_Produto, "Suco de uva");
        type(prod, R.id.campoCadProd_CodBar, "789");
        // Each search icon opens a dialog with a list, and choose takes its first row: the one
        // supplier, category and unit saved above.
        click(prod, R.id.imgCadProd_PesFor);
        choose(R.id.listPesForn_Lista);
        click(prod, R.id.imgCadProd_PesCat);
        choose(R.id.listPesCateg_Lista);
        click(prod, R.id.imgCadProd_PesUni);
        choose(R.id.listPesUnid_Lista);
        type(prod, R.id.campoCadProd_ValCusto, "4.50");
        type(prod, R.id.campoCadProd_ValVenda, "7.00");
        type(prod, R.id.campoCadProd_EstAtual, "10");
        type(prod, R.id.campoCadProd_EstMin, "2");
        click(prod, R.id.layoutCadProd_Salvar);
        EmployeesTest.waitForSimNao().findViewById(R.id.layoutMsgSimNao_Nao).performClick();
        // The employee's product is stored under Produtos/<admin>, not under her own uid; it is
        // the only child, so the first value is taken.
        Map<?, ?> product = (Map<?, ?>) ((Map<?, ?>) read("Produtos/" + admin)).values().iterator().next();
        assertEquals("SUCO DE UVA", product.get("produto"));
        assertEquals("BEBIDAS", product.get("categoria"));
        assertEquals("CAIXA", product.get("unidade"));
        assertEquals("DISTRIBUIDORA SUL", product.get("fornecedor"));

        // Each pair is a panel entry and the count field on the list screen that entry opens.
        int[][] lists = {{R.id.layOpFun_ListCateg, R.id.campoPesCateg_Qtd}, {R.id.layOpFun_ListUnidMed, R.id.campoPesUnid_Qtd},
                {R.id.layOpFun_ListForn, R.id.campoPesForn_Qtd}, {R.id.layOpFun_ListProd, R.id.campoPesProd_Qtd}};
        for (int[] l : lists) {
            click(panel, l[0]);
            Intent i = waitForStart();
            Activity screen = SellingTestSupport.open(activityClass(i), i);
            // The count text only holds ":" once it has been filled, so the exact "Itens listados:
            // 1" check is made after that.
            waitFor(() -> ((TextView) screen.findViewById(l[1])).getText().toString().contains(":"));
            assertEquals("Itens listados: 1", ((TextView) screen.findViewById(l[1])).getText().toString());
        }
    }

    @Test
    public void employeeEditOfSupplierWithoutRecordSavesUnderItsUid() {
        String admin = freshAccount("segredo1");
        String lia = employeeAccount("lia@loja.com");
        write("Perfil_Funcionario/" + lia, EmployeesTest.map("uid_adm", admin, "uid_func", lia, "nome", "LIA"));
        // UID_Fornecedor names a supplier with no stored record, so the screen opens with the
        // no-data message, read at once without waiting.
        CadastrarFornecedores_Func forn = SellingTestSupport.open(CadastrarFornecedores_Func.class,
                new Intent().putExtra("UID_Fornecedor", "forn-removido"));
        assertEquals("Ops, sem dados...", EmployeesTest.message());
        type(forn, R.id.campoCAdForn_Nome, "Distribuidora Norte");
        click(forn, R.id.layoutCAdForn_Salvar);
        EmployeesTest.waitForSimNao().findViewById(R.id.layoutMsgSimNao_Nao).performClick();
        // Saving still writes to Fornecedores/<admin> under the id it was opened with, and stores
        // that id in the uid field.
        Map<?, ?> saved = (Map<?, ?>) read("Fornecedores/" + admin + "/forn-removido");
        assertEquals("DISTRIBUIDORA NORTE", saved.get("nome"));
        assertEquals("forn-removido", saved.get("uid"));
    }

    /** Signs the admin out and a new employee account in; returns the employee's uid. */
    static String employeeAccount(String email) {
        FirebaseAuth.getInstance().signOut();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "senha123");
        // Account creation completes during settle, so getCurrentUser is the new employee by the
        // time the uid is read.
        settle();
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * Shared by all tests of the class and emptied in closePanels after each one.
     */
    private static final List<PainelFuncionarioNovo> PANELS = new ArrayList<>();

    /** The new panel has no onDestroy: its listeners are taken off here so they do not outlive the test. */
    static PainelFuncionarioNovo openPanel() {
        PainelFuncionarioNovo panel = SellingTestSupport.open(PainelFuncionarioNovo.class, null);
        // Recording the panel is what lets closePanels remove its listeners.
        PANELS.add(panel);
        return panel;
    }

    @After
    public void closePanels() {
        for (PainelFuncionarioNovo p : PANELS) {
            // A listener may be null if the panel never attached it; each one is removed from the
            // query or reference it was added to.
            if (p.functionsListener != null) p.permissionsQuery.removeEventListener(p.functionsListener);
            if (p.profileListener != null) p.profileRef.removeEventListener(p.profileListener);
        }
        PANELS.clear();
        // Screens are closed only after the listeners are detached.
        SellingTestSupport.closeAll();
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> activityClass(Intent i) {
        // Turns the started Intent's component name into a class so the generic opener can launch
        // it; an unknown class fails the test as an AssertionError.
        try { return (Class<? extends Activity>) Class.forName(i.getComponent().getClassName()); }
        catch (ClassNotFoundException e) { throw new AssertionError(e); }
    }

    static void choose(int listId) {
        choose(listId, 0);
    }

    static void choose(int listId, int position) {
        // A one-element array lets the lambda store the list it finds.
        ListView[] found = new ListView[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Checks every shown dialog and keeps the last one that is showing and whose list
                // has at least one row.
                if (d.isShowing() && d.findViewById(listId) != null && ((ListView) d.findViewById(listId)).getCount() > 0) found[0] = d.findViewById(listId);
            }
            return found[0] != null;
        });
        pick(found[0], position);
    }

    static void pick(ListView rows, int pos) {
        // A fixed 480 by 2000 layout gives the list a size before the click; the row view comes
        // from the adapter, and pos is passed as both position and id.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 2000);
        rows.performItemClick(rows.getAdapter().getView(pos, null, rows), pos, pos);
        settle();
    }

    static void check(Activity a, int... ids) {
        // Each id must be a Switch; setChecked(true) leaves an already checked switch on.
        for (int id : ids) ((Switch) a.findViewById(id)).setChecked(true);
    }

}

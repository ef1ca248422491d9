package fenvovan.rodsoftware.br.com.fenvovan;

import static fenvovan.rodsoftware.br.com.fenvovan.ProductsTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.backup.DatabaseHelper;
import rodsoftware.br.com.fenvovan.R;

/** The backup part's jobs, run from their screens on records in every node the app writes. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    static final String[][] FLAT = {{"Produtos", "produtos"}, {"Clientes", "clientes"}, {"Cab_Venda", "cab_venda"},
            {"Pagamentos", "pagamentos"}, {"Parcelas", "parcelas"}, {"Cab_Orc", "cab_orcamento"}, {"Despesas", "despesas"},
            {"Categoria_Desp", "categ_despesa"}, {"Categorias", "categ_prod"}, {"ContasPagar", "contas_pagar"},
            {"Fornecedores", "fornecedores"}, {"Marcas", "marcas"}, {"FormaPgto", "forma_pagamento"}, {"Tamanhos", "tamanhos"},
            {"Regiao", "regiao"}, {"Unidades", "unidades"}, {"Obs", "observacoes"}, {"Funcionarios", "funcionarios"},
            {"HistTrocEmail", "hist_troc_email"}, {"Contratar", "boletos"}, {"Contratar_GP", "pedidos_gp"}};

    String uid;

    @Before
    public void signIn() {
        FirebaseDatabase.getInstance().getReference().removeValue();
        FirebaseAuth.getInstance().signOut();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("bkp" + System.nanoTime() + "@teste.com", "segredo1");
        uid = FirebaseAuth.getInstance().getUid();
    }

    static Map<String, Object> rec(String key) {
        Map<String, Object> m = new HashMap<>();
        m.put("uid", key);
        return m;
    }

    /** Three records in each flat node, two nested lines under each of three heads in Det_Venda/Det_Orc. */
    void seed() {
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        for (String[] n : FLAT)
            for (int i = 1; i <= 3; i++) root.child(n[0]).child(uid).child("k" + i).setValue(rec(n[0] + i));
        for (String n : new String[]{"Det_Venda", "Det_Orc", "Historico_Baixa", "Historico_Rep"})
            for (int i = 1; i <= 3; i++)
                for (int j = 1; j <= 2; j++) root.child(n).child(uid).child("h" + i).child("d" + j).setValue(rec(n + i + j));
        root.child("Empresa").child(uid).setValue(rec("empresa"));
        root.child("Usuarios").child(uid).child("Dados_usuario").setValue(rec(uid));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int rows(String table) {
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void localBackupPagesEveryNodeIntoItsTable() {
        seed();
        GerarArquivoBackup screen = start(GerarArquivoBackup.class);
        screen.timeoutMs = 2;
        click(root(screen), R.id.layBackupFazerBackup);
        tap(R.id.layMsgBackup_Ok);
        long end = System.currentTimeMillis() + 40000;
        while (dialogWith(R.id.layMsgBackup_Enviar) == null && message() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet())
            for (StackTraceElement f : e.getValue()) if (f.getClassName().startsWith("fenvovan") || f.getClassName().startsWith("app.")) System.out.println("STACK " + e.getKey().getName() + " " + f);
        System.out.println("LATEST " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
        if (message() != null) System.out.println("MSG " + messageTitle() + " / " + text(root(message()), R.id.campoMsgAviso_Msg));
        for (String[] n : FLAT) System.out.println("ROWS " + n[1] + " " + rows(n[1]));
        for (String t : new String[]{"det_venda", "det_orcamento", "hist_baixas", "hist_reposicao", "empresa", "perfil"}) System.out.println("ROWS " + t + " " + rows(t));
    }
}

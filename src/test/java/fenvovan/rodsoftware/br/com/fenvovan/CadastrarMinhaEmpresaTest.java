/*
 * Drives the company registration screen from a fresh user to a saved Empresa record. The logo is
 * chosen by answering the screen's chooser with a PNG written to the cache. The form is then saved
 * twice: first with a CNPJ whose check digits do not match, which must be refused with nothing
 * stored, then with a matching one. The local read helper does a single-value read and settles so
 * its answer is in before returning.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import static fenvovan.rodsoftware.br.com.fenvovan.ReceiptsTestSupport.dialogText;
import static fenvovan.rodsoftware.br.com.fenvovan.ReceiptsTestSupport.freshUser;
import static fenvovan.rodsoftware.br.com.fenvovan.ReceiptsTestSupport.settle;
import static fenvovan.rodsoftware.br.com.fenvovan.ReceiptsTestSupport.typeKeys;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Empresa;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import rodsoftware.br.com.fenvovan.R;

@RunWith(RobolectricTestRunner.class)
public class CadastrarMinhaEmpresaTest {

    @Test
    public void registersTheCompanyWithLogoAndRefusesABadCnpj() throws Exception {
        // The new user's uid keys the Empresa path read below.
        String uid = freshUser();
        CadastrarMinhaEmpresa screen = Robolectric.buildActivity(CadastrarMinhaEmpresa.class).setup().get();
        settle();
        // With no company stored, the screen opens with a prompt to register one.
        assertEquals("Cadastre sua empresa", dialogText(R.id.campoMsgAviso_Titulo));

        // The logo picked in the chooser is copied to LOGO/LOGO.png and shown.
        File picked = new File(screen.getCacheDir(), "minha_logo.png");
        // A 40 by 20 image, so the width checked later can only come from this file.
        Bitmap art = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            art.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        screen.findViewById(R.id.btnCadEmp_Logo).performClick();
        // The logo button starts the chooser for a result; answering with RESULT_OK and the file's
        // Uri hands the pick back to the screen.
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        settle();
        assertTrue(new File(screen.getExternalFilesDir("LOGO"), "LOGO.png").exists());
        // The copy is reported as a success, and the shown bitmap is the 40-wide one.
        assertEquals("Sucesso!", dialogText(R.id.campoMsgAviso_Titulo));
        assertEquals(40, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imgCadEmp_Logo)).getDrawable()).getBitmap().getWidth());

        type(screen, R.id.campoCadEmp_Estab, "Loja da Ana");
        // The first check digit is right and the second is wrong. The CNPJ weights over
        // 112223330001 give 8, and with that 8 the second digit is 1, not 0.
        typeKeys(screen.findViewById(R.id.campoCadEmp_CNPJ), "11.222.333/0001-80");
        type(screen, R.id.campoCadEmp_End, "Rua das Flores");
        type(screen, R.id.campoCadEmp_Num, "12");
        type(screen, R.id.campoCadEmp_Bairro, "Centro");
        type(screen, R.id.campoCadEmp_Cidade, "Campinas");
        ((Spinner) screen.findViewById(R.id.campoCadEmp_Estado)).setSelection(25);
        type(screen, R.id.campoCadEmp_DDD, "19");
        type(screen, R.id.campoCadEmp_Tel, "99999-0000");
        type(screen, R.id.campoCadEmp_Email, "ana@loja.com.br");
        type(screen, R.id.campoCadEmp_Frase, "Obrigada pela preferência!");
        settle();

        screen.findViewById(R.id.layoutCadEmp_Salvar).performClick();
        settle();
        // The bad CNPJ stops the save with its message, and nothing is written under Empresa.
        assertEquals("Ops, CNPJ inválido!", dialogText(R.id.campoMsgAviso_Titulo));
        assertEquals(null, read("Empresa/" + uid));

        // Cleared with setText, so the keystrokes that follow start from an empty field.
        type(screen, R.id.campoCadEmp_CNPJ, "");
        typeKeys(screen.findViewById(R.id.campoCadEmp_CNPJ), "11.222.333/0001-81");
        screen.findViewById(R.id.layoutCadEmp_Salvar).performClick();
        settle();
        Empresa saved = read("Empresa/" + uid).getValue(Empresa.class);
        assertNotNull(saved);
        // The establishment name is stored upper-cased and the state as its full label.
        assertEquals("LOJA DA ANA", saved.getEmpresa());
        assertEquals("SP - SÃO PAULO", saved.getEstado());
        assertEquals("11222333000181", saved.getCnpj()); // digits only, as the receipts mask them
        assertEquals("ana@loja.com.br", saved.getEmail());
        // A successful save finishes the screen.
        assertTrue(screen.isFinishing());
    }

    /**
     * Sets the text directly, with no key events.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** One read of a path in the database stand-in; null when nothing is stored there. */
    static DataSnapshot read(String path) {
        // A one-slot array, so the anonymous listener can hand its result back.
        final DataSnapshot[] result = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // An empty path becomes null, which the refusal check relies on.
                result[0] = snapshot.exists() ? snapshot : null;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The listener only fires when queued work runs, so the result is read after settling.
        settle();
        return result[0];
    }
}

/*
 * Drives the plan list and plan purchase screens under Robolectric. It checks which plan layouts
 * show, how the phone fields gate the Google Play payment, and that no record appears under
 * Contratar_GP for the account. setUp gives every test a new account, empties the owned purchases
 * of both billing clients and writes a fixed Config/planos map, so each test starts with nothing
 * owned and the same plan set. The visitor and premium tests write a Dados_usuario profile before
 * building TornarPremium, so the screen reads that plan on setup.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import static fenvovan.rodsoftware.br.com.fenvovan.StartSupport.*;
import static org.junit.Assert.*;
import android.content.Intent;
import android.view.*;
import android.widget.*;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import java.text.SimpleDateFormat;
import java.util.*;
import rodsoftware.br.com.fenvovan.R;

/** Plan lists and purchases; the billing stand-ins answer unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PlansTest {

    private String uid;

    @Before
    public void setUp() {
        // The returned uid builds the Usuarios and Contratar_GP paths that the tests write and
        // read.
        uid = freshAccount("segredo1");
        // Both billing APIs get an empty owned list, so no purchase check finds a subscription
        // already bought.
        BillingClient.setOwnedPurchasesForTest("subs", Collections.<Purchase>emptyList());
        billing.IabHelper.setOwnedPurchasesForTest(Collections.<billing.Purchase>emptyList());
        // Only mensal and sem are true, and the list test expects exactly the Mensal and Sem
        // layouts visible; changing a flag here means changing those asserts.
        write("Config/planos", map("mensal", true, "tri", false, "sem", true, "anual", false));
    }

    @Test
    public void listPlansAndTryToBuyOneUnpaid() {
        PlanosDisponiveis list = Robolectric.buildActivity(PlanosDisponiveis.class).setup().get();
        // The layouts change only after the config read arrives, so the test waits on Mensal
        // before checking the other three.
        waitFor(() -> list.findViewById(R.id.layoutPlanos_Mensal).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.layoutPlanos_Tri).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.layoutPlanos_Sem).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.layoutPlanos_Anual).getVisibility());
        click(list, R.id.layoutPlanos_Mensal);
        // The started intent is passed back into buildActivity, so the purchase screen gets the
        // same extras, with TK_Plano set to "MENSAL".
        Intent next = waitForStart();
        assertEquals(ContratarPlanoMarcoDoisMilDezenove.class.getName(), next.getComponent().getClassName());
        assertEquals("MENSAL", next.getStringExtra("TK_Plano"));
        ContratarPlanoMarcoDoisMilDezenove buy = Robolectric.buildActivity(ContratarPlanoMarcoDoisMilDezenove.class, next).setup().get();
        TextView status = buy.findViewById(R.id.campoContrPlanoGP_StatusCompra);
        click(buy, R.id.btnContrPlanoGP_Pagar); // Google Play is already the chosen payment type
        // Google Play is already the chosen payment type, so the first Pagar click goes straight
        // to the phone checks and stops at the missing DDD message.
        assertEquals("Ops, sem o DDD!", waitForMessage());
        type(buy, R.id.campoContrPlanoGP_DDD, "11");
        type(buy, R.id.campoContrPlanoGP_Cel, "912345678");
        click(buy, R.id.btnContrPlanoGP_Pagar);
        // With DDD "11" and the number filled in, the purchase runs to the NÃO COMPRADO status;
        // the release-request button stays gone and nothing is stored under Contratar_GP.
        waitFor(() -> "NÃO COMPRADO".contentEquals(status.getText()));
        assertEquals(View.GONE, buy.findViewById(R.id.btnContrPlanoGP_EnvPedLib).getVisibility());
        assertNull(read("Contratar_GP/" + uid));
    }

    @Test
    public void visitorSeesNewPlansAndThePurchaseEndsUnpaid() {
        profile("VISITANTE");
        ActivityController<TornarPremium> c = Robolectric.buildActivity(TornarPremium.class).setup();
        TornarPremium screen = c.get();
        waitFor(() -> screen.findViewById(R.id.lay_mensal_03_2019).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.lay_mensal_mp).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.lay_trimestral_03_2019).getVisibility());
        click(screen, R.id.lay_mensal_03_2019);
        // A tap on the monthly tile with no phone shows a dialog whose texts include the DDD and
        // phone prompt, and it does not start a purchase.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Informe o DDD e o telefone"));
        type(screen, R.id.cpContato_DDD, "11");
        type(screen, R.id.cpContato_Tel, "912345678");
        click(screen, R.id.lay_mensal_03_2019);
        // After the phone is typed, the same tile leads to the dialog holding layMsgCanPgtGP_Chat,
        // and the account still has no Contratar_GP entry.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.layMsgCanPgtGP_Chat) != null);
        assertNull(read("Contratar_GP/" + uid));
        c.pause().stop().destroy(); // drops its live listener on Config/planos
    }

    @Test
    public void premiumUserIsNotOfferedPlans() {
        profile("PREMIUM");
        TornarPremium screen = Robolectric.buildActivity(TornarPremium.class).setup().get();
        // A PREMIUM profile gets the layMsgUserPremium_Ok dialog, and both plan tiles stay gone.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.layMsgUserPremium_Ok) != null);
        assertEquals(View.GONE, screen.findViewById(R.id.lay_mensal_03_2019).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.lay_mensal_mp).getVisibility());
    }

    private void profile(String plano) {
        // data_cadastro is today's date in day-month-year form with dashes, and status is true, so
        // the profile is current and active.
        write("Usuarios/" + uid + "/Dados_usuario", map("plano", plano, "data_cadastro", new SimpleDateFormat("dd-MM-yyyy").format(new Date()), "status", true));
    }
}

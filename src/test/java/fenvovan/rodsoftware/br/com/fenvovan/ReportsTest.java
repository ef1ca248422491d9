package fenvovan.rodsoftware.br.com.fenvovan;

import static fenvovan.rodsoftware.br.com.fenvovan.ReportsSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rodsoftware.br.com.fenvovan.R;

/** Reports (part 11): each job run from its screen on sales, payments and expenses of several days. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    String uid;

    @Before
    public void seed() {
        uid = freshUser();
        sale(uid, "v1", 1, day(-2), 100.0, 30.0, 0.0, "PAGO");
        sale(uid, "v2", 2, day(-1), 50.0, 10.0, 20.0, "PENDENTE");
        sale(uid, "v3", 3, day(-30), 80.0, 25.0, 0.0, "PAGO");
    }

    @Test
    public void profitOfARange() {
        LucroPeriodo screen = Robolectric.buildActivity(LucroPeriodo.class).setup().get();
        click(screen, R.id.layoutLucPer_Pesq);
        waitFor(() -> shown(screen, R.id.layoutLucPer_Result));
        assertEquals("2", text(screen, R.id.campoLucPer_QtdVend));
        assertEquals(money(30.0), text(screen, R.id.campoLucPer_Lucro));
        assertEquals(money(40.0), text(screen, R.id.campoLucPer_LucPrevisto));
        assertEquals("1 Venda(s)", text(screen, R.id.campoLucPer_QtdVendRecTotal));
        assertEquals(money(100.0), text(screen, R.id.campoLucPer_VendRecTotal));
        assertEquals("1 Venda(s)", text(screen, R.id.campoLucPer_VendRecParcial));
        assertEquals(money(20.0), text(screen, R.id.campoLucPer_TotalReceber));
    }
}

/*
 * Fetches a period's sales for the signed-in user on a worker thread, one Cab_Venda query per
 * date, and blocks between dates on the volatile searchDone flag that the query listener flips.
 * Every answer lands in foundSales. After the last date, run copies the sales whose status matches
 * the checked radio into filteredSales and publishes one of the two lists as owner.results. It
 * then posts ResultUpdater so the list is shown on the handler's thread. run reads owner's
 * databaseRef, currentUser and radio buttons directly, so these must be set before the task
 * starts.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;
import android.util.Log;

import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads sales one day at a time on a worker thread, waiting for each day's answer before asking
 * for the next. Then it filters by the chosen status and hands the list to the screen.
 */
class LucroSobreVendasSalesSearchTask implements  Runnable{
    final LucroSobreVendas owner;
    /**
     * Raw list; each entry is cast to String and used as both ends of the data range, so it must
     * equal the stored data text exactly.
     */
    final List dates;
    final Handler handler;
    final ProgressDialog progressDialog;
    List foundSales;
    List filteredSales;
    /**
     * volatile so a write made on the listener's thread is seen by the polling loop; the boxed
     * value is unboxed by the == false test.
     */
    volatile Boolean searchDone;
    ValueEventListener listener;
    Query query;

    LucroSobreVendasSalesSearchTask(LucroSobreVendas owner, List dates, Handler handler, ProgressDialog progressDialog){
        this.owner = owner;
        this.dates = dates;
        this.handler = handler;
        this.progressDialog = progressDialog;
        foundSales = new ArrayList<>();
        filteredSales = new ArrayList<>();
        // Starts true so that an empty day list skips all waiting.
        searchDone = true;
    }

    @Override
    public void run() {

        //Percorre os dias do período solicitado pelo usuário
        for(int c=0;c<dates.size();c++){

            //Altera o status da pesquisa para FALSE
            searchDone = false;

            //Exibe a mensagem do progresso
            handler.post(new LucroSobreVendasProgressUpdater(this,c));

            // Query and listener are kept in fields because SalesQueryListener passes both back to
            // query.s.
            query = owner.databaseRef.child("Cab_Venda").child(owner.currentUser.getUid()).orderByChild("data").startAt(((String)dates.get(c))).endAt(((String)dates.get(c)));
            // SalesQueryListener sets searchDone after adding the day's sales. The loop below
            // polls the flag every 10 ms and only then moves to the next day.
            listener = query.addValueEventListener(new SalesQueryListener(this));

            //Aguarda o fim da operação de consulta ao firebase
            while (searchDone==false){
                // An interrupt is caught and ignored, so the wait ends only when searchDone turns
                // true.
                try {
                    Thread.sleep(10);
                }catch (Exception erro){}
            }
        }

        //Filtra as vendas encontradas
        if(owner.paidRadio.isChecked()){
            for(int c=0;c<foundSales.size();c++){
                // Statuses are compared exactly, so a sale with any other status appears only
                // under "all".
                if(((Cabecalho_Venda) foundSales.get(c)).getStatus().equals("PAGO")){
                    filteredSales.add((Cabecalho_Venda) foundSales.get(c));
                }
            }
        }
        // The status checks are separate ifs over the same foundSales, and each one appends to
        // filteredSales.
        if(owner.pendingRadio.isChecked()){
            for(int c=0;c<foundSales.size();c++){
                if(((Cabecalho_Venda) foundSales.get(c)).getStatus().equals("PENDENTE")){
                    filteredSales.add((Cabecalho_Venda) foundSales.get(c));
                }
            }
        }
        if(owner.partialRadio.isChecked()){
            for(int c=0;c<foundSales.size();c++){
                if(((Cabecalho_Venda) foundSales.get(c)).getStatus().equals("PARCELADO")){
                    filteredSales.add((Cabecalho_Venda) foundSales.get(c));
                }
            }
        }
        // Set before ResultUpdater is posted, so the main thread sees the complete list.
        owner.results = owner.allRadio.isChecked() ? foundSales:filteredSales;

        Log.i("AVISOS","Terminou a consulta: Tamanho da lista = "+owner.results.size());

        //Exibe a lista de vendas a partir da THREAD Principal
        handler.post(new ResultUpdater(this));

        //Fecha as janelas de progresso
        progressDialog.dismiss();

    }
}

/*
 * Filters a copy of the activity's unit list off the UI thread and hands the matches back through
 * the handler. The constructor copies the list. run() keeps each item whose unit text matches the
 * search, or every item when the search is empty. It then posts a ShowResultsRunnable, which reads
 * this task's results and dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Funcionarios;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.UnidadeMedida;

import java.util.ArrayList;
import java.util.List;

class FilterUnidadesTask implements Runnable {

    final Listar_Unidade_Medida_Func activity;
    final String searchText;
    List results;
    final List unidades;
    final Handler handler;
    final ProgressDialog dialog;

    FilterUnidadesTask( Listar_Unidade_Medida_Func activity, String searchText, Handler mHandler, ProgressDialog dialog ) {
        this.activity = activity;
        this.searchText = searchText;
        this.results = new ArrayList();
        this.handler = mHandler;
        this.dialog = dialog;
        // Copied here, on the UI thread, because onDataChange clears and refills the list.
        this.unidades = new ArrayList( activity.unidades );
    }

    @Override
    public void run() {
        this.activity.saveListState( this.activity.listView );
        for( int i = 0; i< this.unidades.size(); i++ ) {
            // An empty search keeps every item without calling matchesSearch.
            if ( this.searchText.equals("") || this.activity.matchesSearch( ( (UnidadeMedida) this.unidades.get( i ) ).getUnidade(), this.searchText ) ) {
                    this.results.add( ( (UnidadeMedida) this.unidades.get( i ) ) );
            }
        }
        // results is read by the posted runnable only after this loop has finished filling it.
        handler.post( new ShowResultsRunnable( FilterUnidadesTask.this ) );
    }
}

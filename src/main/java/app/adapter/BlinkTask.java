package app.adapter;

import android.os.Handler;
import android.widget.TextView;

//classe que recebe um Handler e um textView (que seria a possível data de vencimento)
//e que após 500ms executa a tarefa de inverter o valor do visibility do textView

    class BlinkTask implements Runnable {

        final Handler handler;
        final TextView view;
       final AccountsPayableAdapter outer;

        /**
         * Holds the adapter so the toggle can start the next cycle.
         */
        BlinkTask(AccountsPayableAdapter o, Handler h, TextView t) {
            outer = o;
            handler = h;
            view = t;
        }

        @Override
        public void run() {
            try {
                // The sleep sets the half-second between toggles. An interrupt only ends the wait
                // early.
                Thread.sleep(500);
            } catch (Exception e) {
            }

            //inverte o valor do visibility após 500ms
            handler.post(new BlinkToggle(this));
        }
    };

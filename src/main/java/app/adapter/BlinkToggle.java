package app.adapter;

import android.view.View;

//classe que recebe um BlinkTask e que inverte o visibility do textView do BlinkTask
//E em seguida executa novamente startBlinking (criando um efeito de piscante)
class BlinkToggle implements Runnable {

    private final BlinkTask b;

    BlinkToggle(BlinkTask bt) {
        b = bt;
    }

    /**
     * Runs on the handler's thread, so the view is changed there. Restarting makes the blink
     * repeat without end.
     */
    @Override
    public void run() {
        //se for visible ele vira invisible e vice-versa
        b.view.setVisibility(b.view.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);

        //faz com que o handler volte a executar a tarefa novamente
        b.outer.startBlinking(b.view);
    }
}

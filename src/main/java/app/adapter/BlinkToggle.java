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
     * repeat while the row is shown.
     */
    @Override
    public void run() {
        // A row that has left the list, or a list whose screen is gone, is no longer drawn, so
        // its loop ends there.
        if (!b.view.isAttachedToWindow()) {
            return;
        }
        //se for visible ele vira invisible e vice-versa
        b.view.setVisibility(b.view.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);

        //faz com que o handler volte a executar a tarefa novamente
        b.outer.startBlinking(b.view);
    }
}

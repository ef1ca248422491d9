package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.Query;

import com.google.firebase.database.ValueEventListener;

// Listens to the employees of the logged-in user to check whether the username is already taken.
class DuplicateChecker implements Runnable {

    Query query;
    ValueEventListener listener;
    final CadastrarFuncionario activity;
    final String username;
    /**
     * Starts true, and only the callback sets it false, so each check needs a new instance.
     */
    boolean unique;

    DuplicateChecker(CadastrarFuncionario activity, String username) {
        this.activity = activity;
        this.username = username;
        unique = true;
    }

    @Override
    public void run() {

        // Covers every employee under "Funcionarios" and currentUser.getUid().
        query = activity.databaseReference.child("Funcionarios").child(activity.currentUser.getUid());

        // The listener is kept so the callback can pass it back to query.removeEventListener.
        listener = query.addValueEventListener(new DuplicateCheckCallback(this));

    }

}

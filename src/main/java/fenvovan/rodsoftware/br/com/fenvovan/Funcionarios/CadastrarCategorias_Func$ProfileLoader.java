package fenvovan.rodsoftware.br.com.fenvovan.Funcionarios;

import android.app.ProgressDialog;

import com.google.firebase.database.ValueEventListener;

/**
 * Carries the activity, category uid and progress dialog over to ProfileCallback.
 */
class ProfileLoader implements Runnable {
    final CadastrarCategorias_Func activity;
    final String uid;
    final ProgressDialog dialog;

    ProfileLoader(CadastrarCategorias_Func activity, String uid, ProgressDialog dialog) {
        this.activity = activity;
        this.uid = uid;
        this.dialog = dialog;
    }
    @Override
    public void run() {
        ValueEventListener valueEventListener = new ProfileCallback(this);
        // currentUser is non-null here because initialize only reaches loadProfile when a user is
        // logged in.
        activity.databaseReference.J().G("Perfil_Funcionario").G(activity.currentUser.N()).b(valueEventListener);
    }
}

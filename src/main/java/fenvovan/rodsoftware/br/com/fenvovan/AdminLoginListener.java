/*
 * Checks an administrator password against the signed-in account's stored record once the database
 * answers the query registered by AdminLoginTask. On a match it can save the admin-entry flag,
 * then opens PerfilUsuario and closes both dialogs and this activity; otherwise it shows an error.
 * Either way the listener then unregisters itself, so later edits to the record don't rerun the
 * login.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Config_Local;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Usuario;

import security.PasswordHasher;

import app.backup.LocalConfigDao;

class AdminLoginListener implements ValueEventListener {

    final AdminLoginTask  task;
    final Query query;



    AdminLoginListener(AdminLoginTask task, Query query) {
        this.task = task;
        this.query = query;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {
        task.usuario= snapshot.getValue(Usuario.class);

        // A password is accepted if either PasswordHasher's form or the activity's MD5 hex form
        // equals the stored financial password, so records saved in either format still match.
        if (PasswordHasher.hash(task.password).equals(task.usuario.getSenha_financeiro()) || task.activity.hashMd5(task.password).equals(task.usuario.getSenha_financeiro())) {
            // Entrar_ADM is set only when the box is ticked, by loading the saved local config and
            // writing it back with the flag on.
            if(task.checkAdmin.isChecked()){
                LocalConfigDao dao = new LocalConfigDao(task.activity.getApplicationContext());
                Config_Local local = new Config_Local();
                local = dao.loadConfig();
                local.setEntrar_ADM(true);
                dao.saveConfig(local);
            }
            task.activity.progressDialog.dismiss();
            Intent intent = new Intent(task.activity.getApplicationContext(), PerfilUsuario.class);
            task.activity.startActivity(intent);
            task.dialog.dismiss();
            task.activity.finish();
        } else {
            task.activity.progressDialog.dismiss();
            task.activity.showMessageDialog("Senha inválida","A senha informada está incorreta, você não tem permissão para acessar como um administrador","Ok, vou verificar!");
        }

        query.removeEventListener(task.listener);
    }

    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {
        query.removeEventListener(task.listener);
        task.activity.progressDialog.dismiss();
        task.activity.showMessageDialog("Erro","Não foi possível verificar a senha: " + databaseError.getMessage(),"Ok");
    }
}

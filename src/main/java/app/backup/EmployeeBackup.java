/*
 * Stores employee accounts and their permission flags in the local SQLite backup and can clear
 * that table. The constructor binds a DatabaseHelper and the Context used for error dialogs, and
 * both public methods share them. saveEmployee turns one Funcionarios object into a single
 * funcionarios row, including ten boolean permission columns, while clearEmployees deletes every
 * row and resets the table's sequence. Any exception becomes a false return plus a modal dialog
 * posted through the caller's Handler, so the database calls may run off that handler's thread.
 */
package app.backup;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;

import rodsoftware.br.com.fenvovan.R;

public class EmployeeBackup {

    /**
     * Per-instance helper; each method call opens and closes its own writable connection from it.
     */
    DatabaseHelper dbHelper;
    /**
     * Required only for the error dialog, so it has to be a window-capable context such as an
     * Activity.
     */
    Context context;

    public EmployeeBackup(Context ctx){
        dbHelper = new DatabaseHelper(ctx);
        context = ctx;
    }

    /**
     * Inflates custom_msg_aviso as a title-less, transparent-background dialog that ignores back
     * presses; only a tap on the OK layout dismisses it.
     */
    private void showDialog(String titulo, String mensagem, String msgButton){
        final Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.custom_msg_aviso);
        d.setCancelable(false);
        LinearLayout bt_ok = (LinearLayout)d.findViewById(R.id.layoutMsgAviso_OK);
        TextView labelTitulo = (TextView)d.findViewById(R.id.campoMsgAviso_Titulo);
        TextView labelMsg = (TextView)d.findViewById(R.id.campoMsgAviso_Msg);
        TextView labelMsgButton = (TextView)d.findViewById(R.id.campoMsgAviso_MsgButton);
        labelTitulo.setText(titulo);
        labelMsg.setText(mensagem);
        labelMsgButton.setText(msgButton);
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        d.show();
    }

    /**
     * Builds one row from the employee and inserts it, returning true on success and false after
     * any exception, with the reason shown in a dialog.
     */
    public boolean saveEmployee(Funcionarios funcionarios, Handler handler){

        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("uid", funcionarios.getUid());
            contentValues.put("uid_adm", funcionarios.getUid_adm());
            contentValues.put("nome", funcionarios.getNome());
            contentValues.put("usuario", funcionarios.getUsuario());
            contentValues.put("senha", funcionarios.getSenha());
            // Boolean.valueOf selects the Boolean overload of put; SQLite keeps such values as the
            // integers 1 and 0.
            contentValues.put("cad_prod", Boolean.valueOf(funcionarios.isCad_prod()));
            contentValues.put("rep_estoque", Boolean.valueOf(funcionarios.isRep_estoque()));
            contentValues.put("vender", Boolean.valueOf(funcionarios.isVender()));
            contentValues.put("receber", Boolean.valueOf(funcionarios.isReceber()));
            contentValues.put("cad_cli", Boolean.valueOf(funcionarios.isCad_cli()));
            contentValues.put("catal", Boolean.valueOf(funcionarios.isCatal()));
            contentValues.put("conf_est", Boolean.valueOf(funcionarios.isConf_est()));
            contentValues.put("cad_forn", Boolean.valueOf(funcionarios.isCad_forn()));
            contentValues.put("cad_orc", Boolean.valueOf(funcionarios.isCad_orc()));
            // ativo is written like the permission flags, so an inactive employee is still backed
            // up, just with this column set to false.
            contentValues.put("ativo", Boolean.valueOf(funcionarios.isAtivo()));


            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // insertOrThrow throws if the row violates a table constraint, so the catch below
            // handles that case like any other error.
            db.insertOrThrow("funcionarios", null, contentValues);
            db.close();

            return true;
        }
        catch (final Exception e){
            // The Runnable captures the final exception and runs on the handler's thread, because
            // building the dialog must happen there.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showDialog("Erro!", "Ocorreu um erro ao tentar cadastrar o funcionário no backup local:\n" + e.getMessage(), "Ok!");
                }
            });
            return false;
        }
    }

    public boolean clearEmployees(Handler handler){
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // This delete and the sequence reset that follows are separate statements with no
            // transaction, so a failure in the reset leaves the table already empty.
            db.execSQL("delete from funcionarios");
            // reset the autoincrement counter of the table
            db.execSQL("UPDATE SQLITE_SEQUENCE SET SEQ= '0' WHERE NAME='funcionarios'");
            db.close();
            return true;
        }
        catch (final Exception e){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showDialog("Erro!", "Ocorreu um erro ao tentar limpar os registros dos funcionários:\n" + e.getMessage(), "Ok!");
                }
            });
            return false;
        }
    }


}

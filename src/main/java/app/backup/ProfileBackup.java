/*
 * Keeps a local copy of the user profile in the SQLite table perfil: saveProfile maps each Usuario
 * field to a column and inserts one row, and clearProfiles deletes every row and resets the
 * table's id counter. Each successful call opens the writable database through dbHelper and closes
 * it before returning true. Any exception makes the method return false immediately, while a task
 * posted to the supplied Handler later shows the error dialog built by showMessage.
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

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Usuario;

import rodsoftware.br.com.fenvovan.R;

/**
 * Manipulador de backup local do perfil do usuário
 */
public class ProfileBackup {

    // Objetos reutilizáveis
    DatabaseHelper dbHelper;
    /**
     * Needed by both the helper and every dialog; showing a dialog requires a context that can
     * host a window.
     */
    Context context;

    /**
     * Método construtor da classe
     * */
    public ProfileBackup(Context context){
        dbHelper = new DatabaseHelper( context );
        this.context = context;
    }

    // Este método exibe uma mensagem de aviso na forma de uma janela de diálogo
    private void showMessage(String Titulo, String Msg, String MsgButton){
        // Built fresh on each call from custom_msg_aviso, with no title and a transparent
        // background, and not cancellable, so only a tap on layoutMsgAviso_OK closes it.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);

        LinearLayout layoutMsgAviso_OK = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView texto1 = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView texto2 = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView texto3 = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);
        texto1.setText( Titulo );
        texto2.setText( Msg );
        texto3.setText( MsgButton );

        layoutMsgAviso_OK.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Método que faz o backup local do Perfil do Usuário na tabela 'perfil'.
     * Retorna false e exibe uma mensagem de erro se o cadastro falhar.
     * */
    public boolean saveProfile(Usuario usuario, Handler handler){
        try{
            // The column ts_relseg is filled from getts_relsegLong. A new row is added on every
            // call, so a repeated uid becomes a second row unless the schema rejects it, in which
            // case control lands in the catch block.
            ContentValues content = new ContentValues();
            content.put("uid",usuario.getUid() );
            content.put("nome",usuario.getNome() );
            content.put("sobrenome",usuario.getSobrenome() );
            content.put("sexo",usuario.getSexo() );
            content.put("email",usuario.getEmail() );
            content.put("data_cadastro",usuario.getData_cadastro() );
            content.put("hora_cadastro",usuario.getHora_cadastro() );
            content.put("data_venc_plano",usuario.getData_venc_plano() );
            content.put("plano",usuario.getPlano() );
            content.put("senha_financeiro",usuario.getSenha_financeiro() );
            content.put("ts_cadastro",usuario.getTs_cadastro() );
            content.put("ts_relseg",usuario.getts_relsegLong() );
            content.put("status",usuario.isStatus() );
            content.put("termo_avalicao",usuario.isTermo_avalicao() );
            content.put("idade",usuario.getIdade() );

            SQLiteDatabase connection = dbHelper.getWritableDatabase();

            // Failures throw SQLException here instead of returning -1, which is what routes them
            // to the catch block.
            connection.insertOrThrow("perfil", null, content);
            connection.close();
            return true;
        }
        catch(final Exception e){
            // The dialog runs on the handler's thread while false is returned at once; a null
            // exception message appears as the word null.
            handler.post( new Runnable() {
                @Override
                public void run() {
                    showMessage("Erro!",
                            "Ocorreu um erro ao tentar cadastrar o perfil no backup local:\n"+e.getMessage(),
                            "Ok!");
                }
            });
            return false;
        }
    }

    /**
     * Método que limpa o backup local dos perfis.
     * Retorna false e exibe uma mensagem de erro se a limpeza falhar.
     * */
    public boolean clearProfiles(Handler handler){
        try{
            // Rows are deleted first, then the sqlite_sequence entry for perfil is set to 0 so an
            // AUTOINCREMENT key restarts at 1; a failing UPDATE leaves the rows deleted and the
            // method returns false.
            SQLiteDatabase connection = dbHelper.getWritableDatabase();
            // removendo os Perfis cadastrados
            connection.execSQL("delete from perfil");
            // Resetando o autoincremento da tabela 'perfil'
            connection.execSQL("UPDATE SQLITE_SEQUENCE SET SEQ= '0' WHERE NAME='perfil'");
            connection.close();
            return true;
        }
        catch(final Exception e){
            handler.post( new Runnable() {
                @Override
                public void run() {
                    showMessage("Erro!",
                            "Ocorreu um erro ao tentar limpar os registros dos Perfil:\n"+e.getMessage(),
                            "Ok!");
                }
            });
            return false;
        }
    }

}

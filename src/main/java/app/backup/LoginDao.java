/*
 * Reads, counts and deletes dados_login rows through the DatabaseHelper built in the constructor.
 * Each method opens the database, runs one query or delete and closes it, so calls can come in any
 * order.
 */
package app.backup;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Dados_Login;

import java.util.ArrayList;

public class LoginDao {

    DatabaseHelper dbHelper;
    Context context;

    public LoginDao(Context context) {
        dbHelper = new DatabaseHelper(context);
        this.context = context;
    }







    //metodo responsavel por retornar o login salvo (o ultimo registro lido)
    //caso não exista retorna um objeto login vazio

    public Dados_Login loadLogin(){

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("Select * from dados_login", null);

        Dados_Login login = new Dados_Login();
        try {
            // Each row overwrites the same object, so the result holds the last row the cursor
            // yields; with no ORDER BY, SQLite chooses that order.
            while (cursor.moveToNext()) {


                Long _id = cursor.getLong(cursor.getColumnIndex("_id"));
                String email = cursor.getString(cursor.getColumnIndex("email"));

                login.setId(_id);
                login.setEmail(email);

            }
        } finally {
            cursor.close();
        }

        db.close();

        return login;
    }






    public void deleteLogin(Dados_Login dados_login) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // A null getId() makes toString throw; an _id with no matching row deletes nothing.
        db.delete("dados_login","_id = ?", new String[]{dados_login.getId().toString()});
        db.close();
    }








    public int countLogins(){

        new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("Select * from dados_login", null);


        int count = 0;

        try {
            // conta as linhas da tabela
            while (cursor.moveToNext()) {
                // Returns 0 for an empty table.
                count = count + 1;

            }
        } finally {
            cursor.close();
        }

        db.close();

        return count;


    }






}

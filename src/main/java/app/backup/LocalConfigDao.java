/*
 * Reads and updates the single row of local settings in "config_local", each call opening and
 * closing its own database handle.
 */
package app.backup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Config_Local;

public class LocalConfigDao {

    DatabaseHelper database;
    Context context;

    public LocalConfigDao(Context context) {
        database = new DatabaseHelper(context);
        this.context = context;

    }

    /**
     * LIMIT 1 means the loop body runs at most once. With an empty table the freshly built
     * Config_Local is returned unchanged. parseBoolean yields true only for the text "true" in any
     * case, so any other value, including null, gives false.
     */
    public Config_Local loadConfig(){
        SQLiteDatabase db = database.getReadableDatabase();

        Cursor cursor = db.rawQuery("Select * from config_local LIMIT 1", null);

        Config_Local configLocal = new Config_Local();

        try {
            while (cursor.moveToNext()) {
                configLocal.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                configLocal.setEntrar_ADM(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("entrar_adm"))));
                configLocal.setCaminho_Logo(cursor.getString(cursor.getColumnIndex("caminho_logo")));
            }
        }finally {
            cursor.close();
        }

        db.close();

        return configLocal;

    }

    /**
     * String.valueOf stores the flag as text such as "true", which loadConfig parses back. Only
     * the row whose _id matches is changed; if none matches, nothing is written.
     */
    public void saveConfig(Config_Local configLocal){
        ContentValues cv = new ContentValues();

        cv.put("entrar_adm", String.valueOf(configLocal.getEntrar_ADM()));
        cv.put("caminho_logo", configLocal.getCaminho_Logo());

        SQLiteDatabase db = database.getWritableDatabase();
        db.update("config_local", cv, "_id = ?", new String[]{configLocal.getId().toString()});
        db.close();

    }

}

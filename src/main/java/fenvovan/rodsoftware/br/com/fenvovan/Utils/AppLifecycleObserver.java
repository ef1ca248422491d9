/*
 * Publishes this device as online while the app is started and removes it when the app stops.
 * Entries are keyed by the signed-in user's uid and the device's ANDROID_ID. The observer must be
 * registered with a lifecycle owner for the annotated methods to run. Both methods do nothing when
 * no user is signed in.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.UsuariosOnline;

/**
 * Session management: while the app is in the foreground, this device is listed under
 * Usuarios_Online/<uid>/<android id>; when the app goes to the background the entry is removed.
 */
public class AppLifecycleObserver implements LifecycleObserver {
    private final ContentResolver contentResolver;
    private final int versionCode;
    /**
     * tipoLogin and versionCode are written as they are into each published entry; the
     * constructor's context parameter is not stored.
     */
    private final String tipoLogin;

    public AppLifecycleObserver(Context context, ContentResolver contentResolver, int versionCode, String tipoLogin) {
        this.contentResolver = contentResolver;
        this.versionCode = versionCode;
        this.tipoLogin = tipoLogin;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onForeground() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        // ANDROID_ID is read on each event rather than cached. It is the child key, so one user on
        // several devices gets one entry per device.
        String idAndroid = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);
        UsuariosOnline online = new UsuariosOnline();
        online.setUid_user(user.getUid());
        online.setNome(user.getDisplayName());
        online.setEmail(user.getEmail());
        online.setTipo_login(tipoLogin);
        online.setId_android(idAndroid);
        online.setModelo_disp(Build.MANUFACTURER + " " + Build.MODEL);
        online.setVersao(String.valueOf(versionCode));
        // The emulator flag is only a prefix test on the build fingerprint.
        online.setEmulador(Build.FINGERPRINT.startsWith("generic"));
        FirebaseDatabase.getInstance().getReference("Usuarios_Online").child(user.getUid()).child(String.valueOf(idAndroid)).setValue(online);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onBackground() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        String idAndroid = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);
        // The same uid and ANDROID_ID path as in onForeground is rebuilt, so only this device's
        // entry is removed.
        FirebaseDatabase.getInstance().getReference("Usuarios_Online").child(user.getUid()).child(String.valueOf(idAndroid)).removeValue();
    }
}

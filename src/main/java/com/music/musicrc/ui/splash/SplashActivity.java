/*
 * Shows a one-time terms dialog, reads the installed version name, then starts up only once the
 * storage permission is granted or not needed. Start-up runs CheckingTask, which fetches a remote
 * page, parses JSON from its post body and writes the settings into static Utils fields. Back on
 * the UI thread it either opens ForceUpdateActivity or starts Mp3TecaDashBoardTask with this
 * activity as its listener. onTaskCompleted then stores the chart in Config and opens
 * MainActivity. versionName is set before requestPermisos on both paths, so the version check
 * always sees it.
 */
package com.music.musicrc.ui.splash;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.music.musicrc.MainActivity;
import com.music.musicrc.R;
import com.music.musicrc.models.YoutubeMusicChart;
import com.music.musicrc.tasks.Mp3TecaDashBoardTask;
import com.music.musicrc.tasks.OnTaskListener;
import com.music.musicrc.ui.forceupdate.ForceUpdateActivity;
import com.music.musicrc.utils.Config;
import com.music.musicrc.utils.DownloadURLManager;
import com.music.musicrc.utils.NewNetworkUtility;
import com.music.musicrc.utils.Utils;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class SplashActivity extends AppCompatActivity implements OnTaskListener {

    /**
     * Shared by both permission requests and matched in onRequestPermissionsResult, so both
     * requests lead to the same follow-up.
     */
    private static final int REQUEST = 112;
    Context context;
    private WebView webView;
    /**
     * Stays empty if the package lookup fails, so any non-empty remote currentVersionName then
     * counts as different.
     */
    private String versionName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        context = this;
        webView = findViewById(R.id.webView);
        // getPreferences uses a file private to this activity, so the "politicas" flag persists
        // across launches and the dialog shows only until it is accepted.
        SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);
        getSupportActionBar().hide();

        boolean mostrarPoliticas = sharedPreferences.getBoolean("politicas", false);
        // The dialog cannot be dismissed by back or outside taps, so only the two buttons decide;
        // Cancel finishes the activity and nothing else starts.
        if (!mostrarPoliticas) {
            new AlertDialog.Builder(this)
                    .setTitle("Términos de uso")
                    .setIcon(getResources().getDrawable(R.mipmap.ic_launcher_foreground))
                    .setCancelable(false)
                    .setMessage("Gracias por elegir Audiomax Plus. Al usar esta aplicacion, acepta nuestros Término de uso y nuestra Política de privacidad.")
                    .setNegativeButton("Cancelar", (dialog, which) -> finish())
                    .setPositiveButton("Aceptar", (dialog, which) -> {
                        // commit writes synchronously, so the flag is stored before the permission
                        // flow begins.
                        sharedPreferences.edit().putBoolean("politicas", true).commit();
                        try {
                            // The version must be read before requestPermisos, because
                            // CheckingTask compares it with the remote currentVersionName.
                            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        requestPermisos();

                    }).show();
        } else {
            try {
                versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            requestPermisos();
        }
    }

    @Override
    public void onTaskCompleted(Object data) {
        // The cast throws ClassCastException for any other non-null type; the chart goes into a
        // shared static before MainActivity starts, and finish keeps the splash off the back
        // stack.
        Config.youtubeMusicChart = (YoutubeMusicChart) data;
        Intent mainIntent = new Intent(this, MainActivity.class);
        this.startActivity(mainIntent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST) {

            // grantResults is empty when the request is interrupted. In that case, or on denial,
            // nothing further starts; from API 33 the system always denies this permission, and
            // start-up goes on without it.
            if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)) {
                new CheckingTask().execute();
                // moveFile runs at the same time as the background check, not after it finishes.
                DownloadURLManager.getInstance(this).moveFile();
            }
        }
    }

    public void requestPermisos() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int permitido = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // The request is asynchronous; start-up continues in onRequestPermissionsResult
                // with the REQUEST code.
                if (permitido != PackageManager.PERMISSION_GRANTED) {
                    Log.i("Mensaje", "No se tiene permiso para leer.");
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST);
                } else {
                    new CheckingTask().execute();
                    DownloadURLManager.getInstance(this).moveFile();
                    Log.i("Mensaje", "Se tiene permiso para leer!");
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                final String[] PERMISSIONS = {
                        Manifest.permission.INTERNET,
                        Manifest.permission.CHANGE_WIFI_STATE,
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WAKE_LOCK,
                };
                if (!hasPermissions(context, PERMISSIONS)) {
                    ActivityCompat.requestPermissions((Activity) context, PERMISSIONS, REQUEST);
                } else {
                    new CheckingTask().execute();
                    DownloadURLManager.getInstance(this).moveFile();
                }
            } else {
                // Below API 23, permissions are granted at install time, so start-up goes straight
                // on.
                new CheckingTask().execute();
                DownloadURLManager.getInstance(this).moveFile();
            }
        } catch (Exception e) {
            // Any exception here is only logged, and neither the check task nor moveFile runs.
            e.printStackTrace();
        }
    }

    /**
     * Returns true below API 23 or when context or permissions is null; otherwise it returns false
     * at the first permission that is not granted, e.g. INTERNET granted and CHANGE_WIFI_STATE
     * denied gives false.
     */
    private static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Runs the settings fetch off the main thread; the String it returns is discarded, because
     * every follow-up step is posted from doInBackground itself.
     */
    class CheckingTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            String text = "";
            String currentVersionName = "";
            String urlUpdate = "";
            String settingsJson = "";

            // With these defaults, an unavailable network leaves forceUpdate false, so the flow
            // falls through to the dashboard task.
            boolean forceUpdate = false;
            try {
                // Without a network the fetch is skipped entirely and the Utils fields keep their
                // previous values.
                if (NewNetworkUtility.INSTANCE.isNetworkAvailable(SplashActivity.this)) {
                    Document doc = Jsoup.connect(Utils.JSON_VALIDATION_VERSION).get();
                    // The JSON is the plain text of the div.post-body element; if it is not valid
                    // JSON, the constructor throws, the outer catch returns null and the UI step
                    // below never runs.
                    settingsJson = doc.select("div.post-body").text().trim();
                    JSONObject jsonObject = new JSONObject(settingsJson);
                    // getBoolean and getString throw JSONException for a missing or mistyped key,
                    // so these four keys are required for start-up to continue.
                    forceUpdate = jsonObject.getBoolean("forceUpdate");
                    currentVersionName = jsonObject.getString("currentVersionName");
                    text = jsonObject.getString("text");
                    urlUpdate = jsonObject.getString("urlUpdate");

                    // JSONObject.get throws for a missing key rather than returning null, so a
                    // missing key here also ends in the outer catch.
                    if (jsonObject.get("activarAnuncios") != null) {
                        Utils.ACTIVAR_ANUNCIOS = jsonObject.getBoolean("activarAnuncios");
                    }
                    // Inside this inner try, a missing key skips only the remaining keys of this
                    // block; parsing then continues after it.
                    try {
                        if (jsonObject.get("activarAdMob") != null) {
                            Utils.ACTIVAR_ANUNCIOS = jsonObject.getBoolean("activarAnuncios");
                        }
                        if (jsonObject.get("activarDashBoard") != null) {
                            Utils.DASHBOARD_ACTIVO = jsonObject.getBoolean("activarDashBoard");
                        }
                        if (jsonObject.get("urlWeb") != null) {
                            Utils.BASE_URL = jsonObject.getString("urlWeb");
                        }
                        if (jsonObject.get("urlWebSearch") != null) {
                            Utils.URL_BASE_SEARCH = jsonObject.getString("urlWebSearch");
                        }
                    } catch (Exception e) {

                    }
                    if (jsonObject.get("activarDescarga") != null) {
                        Utils.ACTIVAR_DESCARGA = jsonObject.getBoolean("activarDescarga");
                    }

                    // Ad unit IDs are read only when ads are enabled; otherwise both are cleared
                    // to empty strings.
                    if (Utils.ACTIVAR_ANUNCIOS) {
                        if (jsonObject.get("facebook_instertestial") != null) {
                            Utils.facebook_Inter_ads = jsonObject.getString("facebook_instertestial");
                        }
                        if (jsonObject.get("facebook_banner") != null) {
                            Utils.facebook_banner_ads = jsonObject.getString("facebook_banner");
                        }
                    } else {
                        Utils.facebook_Inter_ads = "";
                        Utils.facebook_banner_ads = "";
                    }


                }

                // The lambda below can capture only effectively final locals, so the parsed values
                // are copied here.
                boolean finalForceUpdate = forceUpdate;
                String finalCurrentVersionName = currentVersionName;
                String finalText = text;
                String finalUrlUpdate = urlUpdate;
                // AsyncTask.execute and activity starts must happen on the UI thread, so the
                // decision is posted there.
                runOnUiThread(() -> {
                    try {
                        // Any mismatch triggers the update screen, not only an older local
                        // version: forceUpdate true with local "1.0" and remote "1.1" opens
                        // ForceUpdateActivity, while equal versions start the dashboard task.
                        if (finalForceUpdate && !versionName.equals(finalCurrentVersionName)) {
                            Intent intent = new Intent(getApplicationContext(), ForceUpdateActivity.class);
                            intent.putExtra("text", finalText);
                            intent.putExtra("urlUpdate", finalUrlUpdate);
                            intent.putExtra("versionName", finalCurrentVersionName);
                            startActivity(intent);
                            finish();
                        } else {
                            new Mp3TecaDashBoardTask(SplashActivity.this).execute();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

                // The raw settings text goes to onPostExecute, which ignores it.
                return settingsJson;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

}

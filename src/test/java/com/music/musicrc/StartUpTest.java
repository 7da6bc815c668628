/*
 * Robolectric tests of the launch path from SplashActivity to MainActivity: the terms dialog, the
 * storage permission answer, the offline case, the site settings that switch downloads, the
 * dashboard and ads, and the update screen forced when the site names another version. Each test
 * feeds its settings through AppFlow.siteSettings, reset after every test.
 */
package com.music.musicrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.music.musicrc.ui.dashboard.DashboardFragment;
import com.music.musicrc.ui.donwload.DownloadsFragment;
import com.music.musicrc.ui.forceupdate.ForceUpdateActivity;
import com.music.musicrc.ui.fragments.FavoritesFragment;
import com.music.musicrc.ui.fragments.RegionsFragment;
import com.music.musicrc.ui.fragments.SearchFragment;
import com.music.musicrc.ui.splash.SplashActivity;
import com.music.musicrc.utils.Config;
import com.music.musicrc.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 1 (start-up) and job 2 (forced update screen).
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    /**
     * Runs after each test so settings given by one test do not reach the next.
     */
    @After
    public void restoreSite() throws Exception {
        AppFlow.siteSettings("");
    }

    @Test
    public void firstRunAcceptsTermsReadsSettingsAndOpensMainWithTheCharts() {
        // Set false first so the assertion below shows the start-up itself turned downloads on
        // from the settings.
        Utils.ACTIVAR_DESCARGA = false;
        MainActivity main = AppFlow.startApp();
        assertTrue(Utils.ACTIVAR_DESCARGA);
        assertTrue(Utils.DASHBOARD_ACTIVO);
        // Ads are off in the settings, so the ad ids they carry are cleared.
        assertEquals("", Utils.facebook_Inter_ads);
        // The charts read at start-up put a Tops section first, whose first video is Cielo Andino,
        // and the dashboard shows that heading.
        assertEquals("Tops", Config.youtubeMusicChart.getVideos().get(0).getListType());
        assertEquals("Cielo Andino", Config.youtubeMusicChart.getVideos().get(0).getListViews().get(0).getTitle());
        assertTrue(AppFlow.texts(main.getWindow().getDecorView()).contains("Tops"));
    }

    @Test
    public void buttonRowOpensEachScreen() {
        MainActivity main = AppFlow.startApp();
        // AppFlow.open returns the fragment each button of the row shows, checked here by exact
        // class.
        assertEquals(RegionsFragment.class, AppFlow.open(main, R.id.btnRadio).getClass());
        assertEquals(DownloadsFragment.class, AppFlow.open(main, R.id.btnMiMusica).getClass());
        assertEquals(SearchFragment.class, AppFlow.open(main, R.id.btnBuscar).getClass());
        assertEquals(FavoritesFragment.class, AppFlow.open(main, R.id.btnFavoritos).getClass());
        assertEquals(DashboardFragment.class, AppFlow.open(main, R.id.btnInicio).getClass());
    }

    @Test
    public void cancelClosesAndLaterRunsSkipTheDialog() {
        SplashActivity first = AppFlow.launch();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppFlow.waitFor(() -> true);
        assertTrue(first.isFinishing());

        AppFlow.startApp();
        // Dialogs are counted after a full start, so a second launch showing the terms again would
        // raise the count.
        int dialogs = ShadowDialog.getShownDialogs().size();
        SplashActivity later = AppFlow.launch();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(MainActivity.class.getName(), AppFlow.nextStarted(later).getComponent().getClassName());
    }

    @Test
    public void deniedStoragePermissionStillStartsFromAndroid13() {
        SplashActivity splash = AppFlow.launch();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppFlow.waitFor(() -> true);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // Drops the activity already started, so the check below sees only what follows the denied
        // result.
        shadowOf(splash).getNextStartedActivity();
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(MainActivity.class.getName(), AppFlow.nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void offlineGoesStraightToTheDashboardTask() {
        Utils.ACTIVAR_DESCARGA = false;
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity splash = AppFlow.launch();
        AppFlow.acceptAndGrant(splash);
        assertEquals(MainActivity.class.getName(), AppFlow.nextStarted(splash).getComponent().getClassName());
        // The flag stays false, so the offline start did not apply the site settings.
        assertFalse(Utils.ACTIVAR_DESCARGA);
    }

    @Test
    public void adsOnKeepTheAdIds() throws Exception {
        AppFlow.siteSettings("activarAnuncios=true");
        AppFlow.startApp();
        assertTrue(Utils.ACTIVAR_ANUNCIOS);
        assertEquals("IMG_16_9_APP_INSTALL#1", Utils.facebook_Inter_ads);
        assertEquals("IMG_16_9_APP_INSTALL#2", Utils.facebook_banner_ads);
        // The ads flag is static and shared, so it is turned off again for later tests.
        Utils.ACTIVAR_ANUNCIOS = false;
    }

    @Test
    public void forcedUpdateOpensTheUpdateScreenOnlyForAnotherVersion() throws Exception {
        AppFlow.siteSettings("forceUpdate=true&currentVersionName=1.1.9");
        // Force update is on, but with this version MainActivity still opens.
        SplashActivity same = AppFlow.launch();
        AppFlow.acceptAndGrant(same);
        assertEquals(MainActivity.class.getName(), AppFlow.nextStarted(same).getComponent().getClassName());

        AppFlow.siteSettings("forceUpdate=true&currentVersionName=2.0.0");
        // No acceptAndGrant here: the launch above already accepted the terms, and the other
        // version sends this launch straight to the update screen.
        SplashActivity splash = AppFlow.launch();
        Intent update = AppFlow.nextStarted(splash);
        assertEquals(ForceUpdateActivity.class.getName(), update.getComponent().getClassName());

        // The update screen is built from the intent the splash sent, so it can show the newer
        // version.
        ForceUpdateActivity screen = Robolectric.buildActivity(ForceUpdateActivity.class, update).setup().get();
        assertEquals("Hay una nueva versión de la aplicación. Actualiza para seguir escuchando.",
                ((TextView) screen.findViewById(R.id.txtUpdateText)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.txtUpdateVersion)).getText().toString().contains("2.0.0"));
        // The update button opens the download page through an ACTION_VIEW intent.
        screen.findViewById(R.id.btnUpdate).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://mp3teca.app/descargar/", open.getDataString());
    }

    @Test
    public void unreadableRequiredSettingOpensNothing() throws Exception {
        AppFlow.siteSettings("forceUpdate=no-es-booleano");
        SplashActivity splash = AppFlow.launch();
        AppFlow.acceptAndGrant(splash);
        long end = System.currentTimeMillis() + 3000;
        // A fixed 3 second pause; a setting that is not a boolean must leave the splash starting
        // no activity at all.
        AppFlow.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
    }
}

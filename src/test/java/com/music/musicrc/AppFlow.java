package com.music.musicrc;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.Fragment;


import com.music.musicrc.ui.splash.SplashActivity;
import com.music.musicrc.utils.DownloadURLManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as Android does (App, then the launcher activity) and waits on its tasks.
 */
public final class AppFlow {
    private AppFlow() {
    }

    /** Runs the main looper until the condition holds; background tasks run on real threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The main looper's clock only moves here: frames and delayed messages need it to.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new start of the app's process: no download manager kept from an earlier one. */
    public static SplashActivity launch() {
        newDownloadManager();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    public static void newDownloadManager() {
        try {
            Field instance = DownloadURLManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Accepts the terms dialog and grants the storage permission SplashActivity asks for. */
    public static void acceptAndGrant(SplashActivity splash) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        shadowOf(splash).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /** The activity SplashActivity opens once its tasks end. */
    public static Intent nextStarted(SplashActivity splash) {
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    /** First run: terms accepted, permission granted, tasks done, MainActivity on screen. */
    public static MainActivity startApp() {
        SplashActivity splash = launch();
        acceptAndGrant(splash);
        Intent main = nextStarted(splash);
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    /** Replaces settings of the site stand-in ("key=value&..."); an empty body restores them. */
    public static void siteSettings(String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("https://mp3teca.app/_ajustes").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        if (connection.getResponseCode() != 200) {
            throw new AssertionError("site stand-in refused the settings");
        }
    }

    /** The screen the navigation host of MainActivity shows. */
    public static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Opens a screen with the button row, as a tap does. */
    public static Fragment open(MainActivity main, int buttonId) {
        main.findViewById(buttonId).performClick();
        waitFor(() -> true);
        return shown(main);
    }

    /** Types a query in the search box and presses the keyboard's search key. */
    public static void query(MainActivity main, String text) {
        EditText box = main.findViewById(R.id.txtSearch);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The row at position of a list, laid out. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the menu of a song row. */
    public static PopupMenu menu(RecyclerView list, int position) {
        row(list, position).findViewById(R.id.iv_popup_button).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    public static void choose(PopupMenu menu, int itemId) {
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        waitFor(() -> true);
    }

    /** Texts of the visible text views under root, in screen order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

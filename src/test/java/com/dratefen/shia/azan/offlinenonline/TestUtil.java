package com.dratefen.shia.azan.offlinenonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

public class TestUtil {

    public static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.dratefen.shia.azan.offlinenonline";

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper (without moving its clock) until the condition holds, for work done on other threads. */
    public static void await(BooleanSupplier condition) {
        await(condition, 0);
    }

    /** Picasso decodes on its own thread and delivers on the main thread about 200 ms later. */
    public static void awaitBitmap(ImageView image) {
        await(() -> image.getDrawable() instanceof BitmapDrawable, 50);
    }

    private static void await(BooleanSupplier condition, long clockStepMs) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idleFor(clockStepMs);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The resource an ImageView's drawable was loaded from. */
    public static int imageRes(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** Starting an activity fails unless it resolves, and only these VIEW URIs resolve (to a store app). */
    public static void onlyTheseResolve(String... uris) {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "store.Main";
        for (String uri : uris) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), store);
        }
    }

    /** Sets whether wifi or mobile data (a ConnectivityManager.TYPE_) is connected. */
    public static void connect(int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(type, connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED)
                : null);
    }

    /** The "Network Error" alert is showing, and its OK closes the activity. */
    public static void okOnNetworkAlertCloses(Activity activity) {
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Network Error", shadowOf(alert).getTitle().toString());
        alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}

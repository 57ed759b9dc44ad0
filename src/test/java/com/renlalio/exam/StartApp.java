/*
 * Follows the chain of activities that the launcher activity starts, building each one and then
 * taking the next started intent. The last activity built, or a dialog still showing over it, is
 * taken as the screen. print walks that screen's view tree depth first, and for each WebView
 * printPage reads the HTML asset it loaded.
 */
package com.renlalio.exam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a fresh install under Robolectric: the launcher activity from the manifest,
 * then each activity it starts, running the main looper; prints the URL of every page shown, the
 * texts on screen, and writes the screen to target/screen.png. The API server stand-in is
 * started on 127.0.0.1 first. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws Exception {
        System.out.println("server: " + TestApp.SERVER.getAddress());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first activity in this package that answers the launcher intent; the manifest
        // must declare one, or get(0) throws.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = null;
        // At most five activities are followed, so a chain that keeps starting activities still
        // ends; the loop stops early once none was started.
        for (int i = 0; i < 5 && cls != null; i++) {
            System.out.println("activity: " + cls.getName());
            activity = Robolectric.buildActivity(cls).setup().get();
            // Three seconds of looper time lets delayed starts fire before the next started intent
            // is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            cls = next == null ? null : Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        }
        View screen = activity.getWindow().getDecorView();
        // The last showing dialog in the list wins, because a dialog covers the activity.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                screen = dialog.getWindow().getDecorView();
            }
        }
        print(screen);
        int width = 1080, height = 1920;
        // Measuring and laying out at exactly 1080×1920 fixes the picture's size whatever the
        // window had.
        screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A white background keeps areas the views leave transparent from being saved as
        // transparent pixels.
        bitmap.eraseColor(Color.WHITE);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a target folder must exist there.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png");
    }

    /** WebView draws nothing here: the texts of a page from the assets are printed instead. */
    private static void printPage(String url) {
        String prefix = "file:///android_asset/";
        if (url == null || !url.startsWith(prefix)) {
            return;
        }
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(url.substring(prefix.length()).split("[?#]")[0])) {
            // Style and script blocks are removed together with their content, so their code is
            // not printed as text; (?s) lets a block span lines.
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    .replaceAll("(?s)<(style|script)[^>]*>.*?</\\1>", "");
            // Every remaining tag becomes a line break, so each run of text between tags is
            // printed as its own trimmed line.
            for (String line : html.replaceAll("<[^>]+>", "\n").split("\n")) {
                if (!line.trim().isEmpty()) {
                    System.out.println("text: " + line.trim());
                }
            }
        } catch (IOException e) {
            // A missing asset is reported and the run goes on.
            System.out.println("page not found: " + e);
        }
    }

    private static void print(View view) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A WebView's content is not in the view tree, so its last loaded URL is printed and, for
        // an asset, the page is read.
        if (view instanceof WebView) {
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            System.out.println("page: " + url);
            printPage(url);
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Children are printed in order after their parent, depth first.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

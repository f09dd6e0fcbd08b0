/*
 * Nothing is asserted, so the run fails only if startup, drawing or writing the file throws, and
 * the output is left for a person to inspect. NATIVE graphics mode makes draw paint real pixels
 * into the bitmap.
 */
package com.raldavo.strahovbusguide.app;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * Starts the app in its host: creates MainActivity through its lifecycle, draws its window into
 * target/start.png and prints the texts on screen. Run with mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        View root = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if target is
        // missing there.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        print(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog has its own window, so its texts are printed from that window's decor
        // view.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog --");
            print(dialog.getWindow().getDecorView());
        }
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped together with all its children, and buttons print
        // too because they are TextViews.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

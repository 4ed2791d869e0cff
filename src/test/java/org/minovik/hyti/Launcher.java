/*
 * Runs one Robolectric test as a program. main starts a local backend server, points the app at it
 * through a system property, runs the nested Run class with JUnit, prints any failures and exits
 * with 0 or 1. Run launches the app through AppHost, waits until the screen shows some text, then
 * prints every visible text and writes a PNG of the window.
 */
package org.minovik.hyti;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.minovik.hyti.host.CottontailServer;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the backend stand-in, boots the app under Robolectric, its host,
 * prints the activity that ends up on screen with the texts it shows, and saves a screenshot of it as
 * target/start-screen.png.
 */
public class Launcher {
  /**
   * Native graphics mode is what lets draw put real pixels into the bitmap.
   */
  @RunWith(RobolectricTestRunner.class)
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public static class Run {
    @Test public void run() throws Exception {
      Activity activity = AppHost.start();
      // Lets the app come to rest: its screen fills in as background work (an intro video) reports.
      for (int i = 0; i < 30 && texts(activity.getWindow().getDecorView()).isEmpty(); i++) {
        activity = AppHost.settle(activity, 500);
      }
      View root = activity.getWindow().getDecorView();
      System.out.println("On screen: " + activity.getClass().getName());
      for (String text : texts(root)) System.out.println("  text: " + text);
      // Math.max keeps the size at least 1, because createBitmap throws for a width or height of
      // zero, which a window that was never laid out would give.
      Bitmap shot = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
      root.draw(new Canvas(shot));
      // The path is relative to the working directory, and its target directory must exist or
      // FileOutputStream throws.
      File file = new File("target/start-screen.png");
      try (FileOutputStream out = new FileOutputStream(file)) {
        shot.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static List<String> texts(View view) {
      List<String> texts = new ArrayList<>();
      // Hidden subtrees are skipped whole: isShown is false when the view or any ancestor is not
      // visible.
      if (!view.isShown()) return texts;
      // Empty texts are left out; the walk is depth-first, so a parent's text comes before its
      // children's.
      if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
        texts.add(((TextView) view).getText().toString());
      }
      if (view instanceof ViewGroup) {
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
      }
      return texts;
    }
  }

  public static void main(String[] args) throws Exception {
    CottontailServer backend = new CottontailServer();
    // Set before the tests run, so the app reads this server's URL.
    System.setProperty("hyti.backend.url", backend.url());
    System.out.println("Backend stand-in: " + backend.url());
    Result result = JUnitCore.runClasses(Run.class);
    result.getFailures().forEach(f -> System.err.println(f.getTrace()));
    // The server stops only after the run, and System.exit ends the process even if other threads
    // are still alive.
    backend.stop();
    System.exit(result.wasSuccessful() ? 0 : 1);
  }
}

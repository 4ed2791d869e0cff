/*
 * Drives the app's activity chain under Robolectric the way a device host would. start resolves
 * the launcher intent and hands the first activity to follow. follow repeatedly drains the main
 * looper and launches whatever activity the app asked for next, until none is pending. settle
 * interleaves real sleeps with fake looper time so that background threads can post work, and
 * follows any activities that work starts. Every activity goes through launch, which runs create,
 * start and resume on the resolved class.
 */
package org.minovik.hyti;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part, as Android plays it: Robolectric has created the App from the manifest; this sends
 * the LAUNCHER intent, then starts each activity the app asks for, until the app asks for no more.
 */
public final class AppHost {
  private AppHost() {}

  /** Launches the app as the home screen's icon does and returns the activity it ends up on. */
  public static Activity start() {
    // setPackage limits resolution to this app's own launcher activity.
    Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    return follow(launch(launcher));
  }

  /** Starts the activities the app has asked for, in order, and returns the last one. */
  public static Activity follow(Activity current) {
    while (true) {
      // Idling first runs queued main-thread work, which is where the app's startActivity calls
      // take effect.
      shadowOf(Looper.getMainLooper()).idle();
      Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
      // Null means no activity start is pending, so the latest activity is the result.
      if (next == null) return current;
      Activity started = launch(next);
      // An intent that resolves to no activity is skipped and the current activity kept.
      if (started != null) current = started;
    }
  }

  /** Lets time pass for the app's background work (threads, players, timers), following what it starts. */
  public static Activity settle(Activity current, long millis) throws InterruptedException {
    // Each step lets 50 ms of real time pass for other threads and advances the main looper's
    // clock by 50 ms, so delayed posts fire. Example: 500 ms gives about ten steps.
    for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      current = follow(current);
    }
    return current;
  }

  /** Creates, starts and resumes the activity an intent names or resolves to, or null if none does. */
  public static Activity launch(Intent intent) {
    ComponentName component = intent.getComponent();
    if (component == null) {
      ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
      // Nothing matched, so the caller gets null.
      if (info == null || info.activityInfo == null) return null;
      component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }
    try {
      // A class that is not an Activity throws ClassCastException; only a missing class becomes
      // IllegalStateException.
      Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
      // setComponent writes the resolved component into the caller's intent before it is built.
      return Robolectric.buildActivity(type, intent.setComponent(component)).setup().get();
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException("No activity class " + component.getClassName(), e);
    }
  }
}

/*
 * A Robolectric lifecycle plugin that restarts RxJava's shared schedulers before each test's
 * application is set up, so threads and timers from the previous test stop.
 */
package org.minovik.hyti;

import io.reactivex.schedulers.Schedulers;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * The host's part between two runs: each test starts the app in a new process, as Android does, so
 * the background work of the run before (pollers, delayed timers on the Rx schedulers) ends first.
 */
public final class NewProcess implements TestEnvironmentLifecyclePlugin {
  @Override
  public void onSetupApplicationState() {
    // Shutdown must come first; start makes the schedulers usable again for the next test.
    Schedulers.shutdown();
    Schedulers.start();
  }
}

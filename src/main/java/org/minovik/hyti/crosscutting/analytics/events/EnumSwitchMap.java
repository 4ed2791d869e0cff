/*
 * Holds two int tables that turn constants of AddAppEvent.AppType and AddAppEvent.AppSource into
 * fixed case numbers starting at 1. Each table is indexed by a constant's ordinal().
 */
package org.minovik.hyti.crosscutting.analytics.events;

// Ordinal lookup tables used by switches over the event enums.
public final class EnumSwitchMap {
  /**
   * Sized by the count of AppType constants. CLASS gets 1 and RECESS gets 2, and any other
   * constant keeps the default 0, which matches no numbered case.
   */
  public static final int[] $SwitchMap$org$minovik$hyti$crosscutting$analytics$events$AnalyticsEvent$PeriodType =
      new int[AddAppEvent.AppType.values().length];

  /**
   * Declared blank final, then assigned exactly once in the static block, before its entries are
   * written.
   */
  public static final int[] $SwitchMap$org$minovik$hyti$crosscutting$analytics$events$AnalyticsEvent$AppSource;

  static {
    $SwitchMap$org$minovik$hyti$crosscutting$analytics$events$AnalyticsEvent$PeriodType[AddAppEvent.AppType.CLASS.ordinal()] = 1;
    $SwitchMap$org$minovik$hyti$crosscutting$analytics$events$AnalyticsEvent$PeriodType[AddAppEvent.AppType.RECESS.ordinal()] = 2;
    $SwitchMap$org$minovik$hyti$crosscutting$analytics$events$AnalyticsEvent$AppSource =
        new int[AddAppEvent.AppSource.values().length];
    // The tables are filled from ordinal() at class initialization, so the numbers stay right if
    // constants are reordered. Whatever index GOOGLE_PLAY has, the table reads 2 at that index.
    $SwitchMap$org$minovik$hyti$crosscutting$analytics$events$AnalyticsEvent$AppSource[AddAppEvent.AppSource.LIBRARY.ordinal()] = 1;
    $SwitchMap$org$minovik$hyti$crosscutting$analytics$events$AnalyticsEvent$AppSource[AddAppEvent.AppSource.GOOGLE_PLAY.ordinal()] = 2;
    $SwitchMap$org$minovik$hyti$crosscutting$analytics$events$AnalyticsEvent$AppSource[AddAppEvent.AppSource.ON_DEVICE.ordinal()] = 3;
  }
}

package org.minovik.hyti.crosscutting.appblocker;

/**
 * Maps each enum constant's ordinal to a case number for switch statements over
 * BlockerNotificationType. Constants not listed stay 0, which matches no numbered case.
 */
public final class BlockerStateSwitchMap {
  public static final int[] $SwitchMap$org$minovik$hyti$crosscutting$appblocker$BlockerNotificationType =
      new int[BlockerNotificationType.values().length];
  public static final int[] $SwitchMap$org$minovik$hyti$crosscutting$appblocker$BlockerNotificationType$;

  static {
    $SwitchMap$org$minovik$hyti$crosscutting$appblocker$BlockerNotificationType[BlockerNotificationType.RUNNING_OUT_OF_TIME.ordinal()] = 1;
    $SwitchMap$org$minovik$hyti$crosscutting$appblocker$BlockerNotificationType[BlockerNotificationType.RUNNING_OUT_OF_CARROTS.ordinal()] = 2;
    // This second table is filled after the first, and only APP_BLOCKED gets a case number here.
    $SwitchMap$org$minovik$hyti$crosscutting$appblocker$BlockerNotificationType$ =
        new int[BlockerNotificationType.values().length];
    $SwitchMap$org$minovik$hyti$crosscutting$appblocker$BlockerNotificationType$[BlockerNotificationType.APP_BLOCKED.ordinal()] = 1;
  }
}

package org.minovik.hyti.crosscutting.appblocker;

/**
 * Maps each enum constant's ordinal to a case number for switch statements over
 * BlockReason. Constants not listed stay 0, which matches no numbered case.
 */
public final class BlockerStateSwitchMap {
  public static final int[] $SwitchMap$org$minovik$hyti$crosscutting$appblocker$BlockReason =
      new int[BlockReason.values().length];
  public static final int[] $SwitchMap$org$minovik$hyti$crosscutting$appblocker$BlockReason$;

  static {
    $SwitchMap$org$minovik$hyti$crosscutting$appblocker$BlockReason[BlockReason.RUNNING_OUT_OF_TIME.ordinal()] = 1;
    $SwitchMap$org$minovik$hyti$crosscutting$appblocker$BlockReason[BlockReason.RUNNING_OUT_OF_CARROTS.ordinal()] = 2;
    // This second table is filled after the first, and only APP_BLOCKED gets a case number here.
    $SwitchMap$org$minovik$hyti$crosscutting$appblocker$BlockReason$ =
        new int[BlockReason.values().length];
    $SwitchMap$org$minovik$hyti$crosscutting$appblocker$BlockReason$[BlockReason.APP_BLOCKED.ordinal()] = 1;
  }
}

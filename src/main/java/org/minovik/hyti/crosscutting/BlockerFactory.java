/*
 * Builds DeviceControlService objects from four providers. Each get() call pulls one value from
 * every provider, in constructor-argument order, and passes them to a new DeviceControlService.
 * The factory itself caches nothing.
 */
package org.minovik.hyti.crosscutting;

import dagger.internal.Factory;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.appblocker.AppBlocker;
import org.minovik.hyti.crosscutting.appblocker.StatusBarLockdownService;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;
import org.minovik.hyti.crosscutting.usage.AppUsagePersistor;

public final class BlockerFactory implements Factory<DeviceControlService> {
  private final Provider<RealmRepository> persistenceProvider;

  private final Provider<AppBlocker> blockerRuleProvider;

  private final Provider<AppUsagePersistor> storageProvider;

  private final Provider<StatusBarLockdownService> policyProvider;

  public BlockerFactory(
      Provider<RealmRepository> persistenceProvider,
      Provider<AppBlocker> blockerRuleProvider,
      Provider<AppUsagePersistor> storageProvider,
      Provider<StatusBarLockdownService> policyProvider) {
    // Enforced only when assertions are enabled; otherwise a null provider surfaces as a
    // NullPointerException on the first get().
    assert persistenceProvider != null;
    this.persistenceProvider = persistenceProvider;
    assert blockerRuleProvider != null;
    this.blockerRuleProvider = blockerRuleProvider;
    assert storageProvider != null;
    this.storageProvider = storageProvider;
    assert policyProvider != null;
    this.policyProvider = policyProvider;
  }

  @Override
  public DeviceControlService get() {
    // A new DeviceControlService is created on every call. The arguments are evaluated left to
    // right, so if an earlier provider throws, the later providers are never asked.
    return new DeviceControlService(
        persistenceProvider.get(),
        blockerRuleProvider.get(),
        storageProvider.get(),
        policyProvider.get());
  }

  /**
   * Same as the constructor, but returned as the Factory<DeviceControlService> interface.
   */
  public static Factory<DeviceControlService> create(
      Provider<RealmRepository> persistenceProvider,
      Provider<AppBlocker> blockerRuleProvider,
      Provider<AppUsagePersistor> storageProvider,
      Provider<StatusBarLockdownService> policyProvider) {
    return new BlockerFactory(
        persistenceProvider,
        blockerRuleProvider,
        storageProvider,
        policyProvider);
  }
}

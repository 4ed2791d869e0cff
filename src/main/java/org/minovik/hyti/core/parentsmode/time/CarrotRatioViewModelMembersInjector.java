/*
 * Fills the mainRealm field of an existing CarrotRatioViewModel from a RealmRepository provider,
 * as a Dagger MembersInjector. The provider is fixed at construction, and create is a static
 * shortcut for the constructor.
 */
package org.minovik.hyti.core.parentsmode.time;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class CarrotRatioViewModelMembersInjector implements MembersInjector<CarrotRatioViewModel> {
  private final Provider<RealmRepository> persistenceProvider;

  public CarrotRatioViewModelMembersInjector(Provider<RealmRepository> persistenceProvider) {  
    // The assert rejects a null provider only when the JVM runs with assertions enabled.
    assert persistenceProvider != null;
    this.persistenceProvider = persistenceProvider;
  }

  public static MembersInjector<CarrotRatioViewModel> create(Provider<RealmRepository> persistenceProvider) {  
      return new CarrotRatioViewModelMembersInjector(persistenceProvider);
  }

  @Override
  public void injectMembers(CarrotRatioViewModel instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mainRealm = persistenceProvider.get();
  }

}

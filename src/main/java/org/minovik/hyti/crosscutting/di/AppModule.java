/*
 * Supplies the application-level bindings for AppComponent. It returns the App it was built with
 * and that App's application context, plus fixed implementations for the registry, debug mode,
 * navigation and version code. Six of the seven providers are @Singleton, so the component reuses
 * one result for each.
 */
package org.minovik.hyti.crosscutting.di;

import android.app.Application;
import android.content.Context;

import java.security.KeyStore;
import java.security.KeyStoreException;

import dagger.Module;
import dagger.Provides;
import javax.inject.Singleton;

import org.minovik.hyti.crosscutting.App;
import org.minovik.hyti.crosscutting.analytics.AppRegistry;
import org.minovik.hyti.crosscutting.analytics.AppRegistryImpl;
import org.minovik.hyti.crosscutting.debugmode.DebugModeService;
import org.minovik.hyti.crosscutting.debugmode.DisabledDebugModeService;
import org.minovik.hyti.crosscutting.onboarding.NavigationService;
import org.minovik.hyti.crosscutting.onboarding.RemoteConfigSource;
import org.minovik.hyti.crosscutting.update.BuildVersionCodeProvider;
import org.minovik.hyti.crosscutting.update.VersionCodeProvider;

@Module
public class AppModule {

    private App app;
    /**
     * Holds an AndroidKeyStore handle that is not initialized; KeyStore.getInstance does not call
     * load, so entries can't be read before load runs.
     */
    private KeyStore keyStore;

    public AppModule(App app) {
        this.app = app;

        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException e) {
            // A KeyStoreException means no provider offers that type. It is rethrown unchecked, so
            // the module, and with it the component, can't be created.
            throw new RuntimeException(e);
        }
    }

    /**
     * This method is not scoped, but it always returns the same field, so every request yields the
     * App passed to the constructor.
     */
    @Provides
    public App getApp() {
        return app;
    }

    @Provides
    @Singleton
    public Application provideApplication(App app) {
        return app;
    }

    @Provides
    @Singleton
    public Context provideApplicationContext() {
        return app.getApplicationContext();
    }

    @Provides
    @Singleton
    public AppRegistry provideAppRegistry() {
        return new AppRegistryImpl();
    }

    @Provides
    @Singleton
    public DebugModeService provideStorageBackend() {
        return new DisabledDebugModeService();
    }

    @Provides
    @Singleton
    public NavigationService provideRemoteConfig(RemoteConfigSource remoteConfigSource) {
        return remoteConfigSource;
    }

    @Provides
    @Singleton
    public VersionCodeProvider provideUpdateChecker(BuildVersionCodeProvider updateSource) {
        return updateSource;
    }
}

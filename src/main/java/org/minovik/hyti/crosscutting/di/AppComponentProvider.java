/*
 * Builds the app's component by giving the builder a new AppModule wrapping the given App.
 */
package org.minovik.hyti.crosscutting.di;

import org.minovik.hyti.crosscutting.App;

public class AppComponentProvider {

    public static AppComponent createAppComponent(final App app) {

        return AppComponentBuilder.builder()
                .setModule(new AppModule(app))
                .build();
    }
}

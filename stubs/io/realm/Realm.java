// Stand-in for Realm Java 4.x's io.realm.Realm (realm-android-library is not served, and its native core can't load
// on a desktop JVM): a handle on the in-memory store of the process (RealmStore), with write transactions, primary-key
// upserts, copies out of the store and queries.
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Realm implements Closeable {
    public interface Transaction {
        void execute(Realm realm);
    }

    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    private final RealmConfiguration configuration;
    private volatile boolean closed;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    /** A new application is a new process: it starts with an empty store. */
    public static synchronized void init(Context context) {
        if (context == null) throw new IllegalArgumentException("Non-null context required.");
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (applicationContext != app) {
            if (applicationContext != null) RealmStore.INSTANCE.reset();
            // No default configuration is installed here, unlike Realm Java, whose init sets one,
            // so getDefaultInstance also needs setDefaultConfiguration.
            applicationContext = app;
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        // This makes a new Realm on every call, unlike Realm Java, which hands out a cached,
        // reference-counted instance for each thread.
        return new Realm(defaultConfiguration);
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        checkOpen();
        return RealmStore.INSTANCE.copyToRealm(object, false);
    }

    public <E extends RealmModel> List<E> copyToRealm(Iterable<E> objects) {
        List<E> result = new ArrayList<>();
        for (E object : objects) result.add(copyToRealm(object));
        return result;
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkOpen();
        return RealmStore.INSTANCE.copyToRealm(object, true);
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> result = new ArrayList<>();
        for (E object : objects) result.add(copyToRealmOrUpdate(object));
        return result;
    }

    public void insert(RealmModel object) {
        copyToRealm(object);
    }

    public void insert(Collection<? extends RealmModel> objects) {
        for (RealmModel object : objects) insert(object);
    }

    public void insertOrUpdate(RealmModel object) {
        copyToRealmOrUpdate(object);
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        for (RealmModel object : objects) insertOrUpdate(object);
    }

    public <E extends RealmModel> E copyFromRealm(E object) {
        checkOpen();
        return RealmStore.INSTANCE.copyFromRealm(object);
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> result = new ArrayList<>();
        for (E object : objects) result.add(copyFromRealm(object));
        return result;
    }

    /** Runs the block in a write transaction; if it throws, its changes are discarded and the error passed on. */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        checkOpen();
        RealmStore.INSTANCE.begin();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            RealmStore.INSTANCE.cancel();
            throw e;
        }
        RealmStore.INSTANCE.commit();
    }

    public boolean isClosed() {
        return closed;
    }

    /** Closing the Realm also stops the change listeners of its results. */
    @Override
    public void close() {
        closed = true;
        RealmStore.INSTANCE.forget(this);
    }

    void checkOpen() {
        if (closed) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
    }
}

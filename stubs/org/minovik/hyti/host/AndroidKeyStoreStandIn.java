/*
 * Entries added through this provider last only as long as the process, unlike the device's store,
 * which keeps them across runs.
 */
package org.minovik.hyti.host;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.Enumeration;

/**
 * Stand-in for the device's "AndroidKeyStore" security provider, which Android installs in every
 * app process and Robolectric does not. The host installs it before the App starts
 * (Security.addProvider(new AndroidKeyStoreStandIn())). Keys live in memory, in a JDK PKCS12 store.
 */
public final class AndroidKeyStoreStandIn extends Provider {

  public AndroidKeyStoreStandIn() {
    super("AndroidKeyStore", 1.0, "In-memory stand-in for the device key store");
    // Only the KeyStore service is registered, so asking this provider for a KeyGenerator or
    // KeyPairGenerator fails, which it does not on Android.
    put("KeyStore.AndroidKeyStore", MemoryKeyStore.class.getName());
  }

  /** Hands every call to an in-memory PKCS12 key store. */
  public static final class MemoryKeyStore extends KeyStoreSpi {
    private final KeyStore store;

    public MemoryKeyStore() throws KeyStoreException {
      store = KeyStore.getInstance("PKCS12");
    }

    @Override public Key engineGetKey(String alias, char[] password) throws NoSuchAlgorithmException, UnrecoverableKeyException {
      try { return store.getKey(alias, password); } catch (KeyStoreException e) { throw new IllegalStateException(e); }
    }
    @Override public Certificate[] engineGetCertificateChain(String alias) { return call(() -> store.getCertificateChain(alias)); }
    @Override public Certificate engineGetCertificate(String alias) { return call(() -> store.getCertificate(alias)); }
    @Override public Date engineGetCreationDate(String alias) { return call(() -> store.getCreationDate(alias)); }
    @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException { store.setKeyEntry(alias, key, password, chain); }
    @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException { store.setKeyEntry(alias, key, chain); }
    @Override public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException { store.setCertificateEntry(alias, cert); }
    @Override public void engineDeleteEntry(String alias) throws KeyStoreException { store.deleteEntry(alias); }
    @Override public Enumeration<String> engineAliases() { return call(store::aliases); }
    @Override public boolean engineContainsAlias(String alias) { return call(() -> store.containsAlias(alias)); }
    @Override public int engineSize() { return call(store::size); }
    @Override public boolean engineIsKeyEntry(String alias) { return call(() -> store.isKeyEntry(alias)); }
    @Override public boolean engineIsCertificateEntry(String alias) { return call(() -> store.isCertificateEntry(alias)); }
    @Override public String engineGetCertificateAlias(Certificate cert) { return call(() -> store.getCertificateAlias(cert)); }
    /**
     * Android's store refuses to be written to a stream; this one writes out its PKCS12 entries.
     */
    @Override public void engineStore(OutputStream stream, char[] password) throws IOException, NoSuchAlgorithmException, CertificateException {
      try { store.store(stream, password); } catch (KeyStoreException e) { throw new IOException(e); }
    }
    /**
     * Android's store accepts only a null stream; this one loads whatever stream PKCS12 accepts.
     */
    @Override public void engineLoad(InputStream stream, char[] password) throws IOException, NoSuchAlgorithmException, CertificateException {
      store.load(stream, password);
    }

    private interface StoreCall<T> { T run() throws KeyStoreException; }

    private static <T> T call(StoreCall<T> call) {
      try { return call.run(); } catch (KeyStoreException e) { throw new IllegalStateException(e); }
    }
  }
}

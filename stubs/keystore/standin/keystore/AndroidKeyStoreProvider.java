/*
 * Stand-in for the Android Keystore (the device's "AndroidKeyStore" JCA provider), which Robolectric does not
 * have. Only what KeystoreCipher uses: KeyStore "AndroidKeyStore" (load(null), getKey(alias, null)), KeyGenerator
 * "AES" initialised with a KeyGenParameterSpec (the key is kept under the spec's alias) and Cipher
 * "AES/ECB/NoPadding" for those keys (from "AndroidKeyStoreBCWorkaround", first in the provider list as on a device). As on a device, the keys are not extractable (only this provider's cipher
 * takes them), and a new fingerprint enrolment (enrolmentChanged()) permanently invalidates them: Cipher.init then
 * throws KeyPermanentlyInvalidatedException. Keys live in memory; using a key is not tied to a fingerprint here
 * (the fingerprint is Robolectric's FingerprintManager shadow). Tests call install() before use.
 */
package standin.keystore;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

public final class AndroidKeyStoreProvider extends Provider {
    public static final String NAME = "AndroidKeyStore";
    static final Map<String, KeystoreKey> KEYS = new ConcurrentHashMap<>();

    public AndroidKeyStoreProvider() {
        super(NAME, "1.0", "stand-in for the Android Keystore");
        put("KeyStore." + NAME, Store.class.getName());
        put("KeyGenerator.AES", AesGenerator.class.getName());
    }

    /** As on a device, the cipher for keystore keys comes from a provider ahead of all others (so that no other
     *  provider's failure on such a key is the one reported); it takes only keystore keys. */
    static final class Workaround extends Provider {
        Workaround() {
            super(NAME + "BCWorkaround", "1.0", "stand-in for the Android Keystore's cipher");
            put("Cipher.AES/ECB/NoPadding", AesCipher.class.getName());
            put("Cipher.AES/ECB/NoPadding SupportedKeyClasses", KeystoreKey.class.getName());
        }
    }

    /** Registers the providers (replacing earlier ones) and forgets earlier keys. */
    public static void install() {
        Security.removeProvider(NAME);
        Security.removeProvider(NAME + "BCWorkaround");
        Security.insertProviderAt(new Workaround(), 1);
        Security.addProvider(new AndroidKeyStoreProvider());
        KEYS.clear();
    }

    /** A fingerprint was enrolled: the keys that need a user authentication are permanently invalidated. */
    public static void enrolmentChanged() {
        for (KeystoreKey key : KEYS.values()) {
            key.invalidated = true;
        }
    }

    /** A key held by the keystore: its material never leaves it. */
    public static final class KeystoreKey implements SecretKey {
        final SecretKey material;
        volatile boolean invalidated;

        KeystoreKey(SecretKey material) { this.material = material; }
        @Override public String getAlgorithm() { return "AES"; }
        @Override public String getFormat() { return null; }
        @Override public byte[] getEncoded() { return null; }
    }

    public static final class AesGenerator extends KeyGeneratorSpi {
        private final SecureRandom random = new SecureRandom();
        private KeyGenParameterSpec spec;

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom r) throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) {
                throw new InvalidAlgorithmParameterException("KeyGenParameterSpec required");
            }
            spec = (KeyGenParameterSpec) params;
        }

        @Override protected void engineInit(SecureRandom r) { throw new IllegalStateException("KeyGenParameterSpec required"); }
        @Override protected void engineInit(int size, SecureRandom r) { throw new IllegalStateException("KeyGenParameterSpec required"); }

        @Override
        protected SecretKey engineGenerateKey() {
            byte[] k = new byte[(spec.getKeySize() > 0 ? spec.getKeySize() : 256) / 8];
            random.nextBytes(k);
            KeystoreKey key = new KeystoreKey(new SecretKeySpec(k, "AES"));
            KEYS.put(spec.getKeystoreAlias(), key);
            return key;
        }
    }

    public static final class AesCipher extends CipherSpi {
        private final Cipher cipher;

        public AesCipher() throws GeneralSecurityException {
            cipher = Cipher.getInstance("AES/ECB/NoPadding", "SunJCE");
        }

        @Override
        protected void engineInit(int mode, Key key, SecureRandom random) throws InvalidKeyException {
            if (((KeystoreKey) key).invalidated) {
                throw new KeyPermanentlyInvalidatedException();
            }
            cipher.init(mode, ((KeystoreKey) key).material);
        }

        @Override protected void engineInit(int mode, Key key, AlgorithmParameterSpec p, SecureRandom r) throws InvalidKeyException { engineInit(mode, key, r); }
        @Override protected void engineInit(int mode, Key key, AlgorithmParameters p, SecureRandom r) throws InvalidKeyException { engineInit(mode, key, r); }
        @Override protected void engineSetMode(String mode) { }
        @Override protected void engineSetPadding(String padding) { }
        @Override protected int engineGetBlockSize() { return 16; }
        @Override protected int engineGetOutputSize(int inputLen) { return cipher.getOutputSize(inputLen); }
        @Override protected byte[] engineGetIV() { return null; }
        @Override protected AlgorithmParameters engineGetParameters() { return null; }
        @Override protected byte[] engineUpdate(byte[] in, int off, int len) { return cipher.update(in, off, len); }
        @Override protected int engineUpdate(byte[] in, int off, int len, byte[] out, int outOff) throws ShortBufferException {
            return cipher.update(in, off, len, out, outOff);
        }
        @Override protected byte[] engineDoFinal(byte[] in, int off, int len) throws IllegalBlockSizeException, BadPaddingException {
            return cipher.doFinal(in, off, len);
        }
        @Override protected int engineDoFinal(byte[] in, int off, int len, byte[] out, int outOff)
                throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
            return cipher.doFinal(in, off, len, out, outOff);
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public void engineLoad(InputStream stream, char[] password) { }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        @Override public Date engineGetCreationDate(String alias) { return null; }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] pw, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public void engineStore(OutputStream stream, char[] password) { throw new UnsupportedOperationException(); }
    }
}

package unnamed;

import java.security.KeyPair;
import java.security.PublicKey;

/**
 * The cryptographic operations of the SDK (implemented by {@link CryptoProvider}).
 */
public interface CryptoHelper {
    byte[] createSelfSignedCertificate(KeyPair keyPair, String subject, String digestName) throws CryptoException;

    KeyPair generateKeyPair(int keySize) throws CryptoException;

    PublicKey parsePublicKey(byte[] keySpec);

    byte[] wrap(byte[] data, byte[] secretKey, boolean alternativePadding) throws CryptoException;

    byte[] transform(byte[] secretKey, byte[] data) throws CryptoException;

    byte[] combine(byte[] secret, byte[] deviceUuid, byte[] keySalt, String algorithm) throws CryptoException;

    byte[] seal(byte[] salt, byte[] sealingKey) throws CryptoException;

    byte[] hash(byte[] data) throws CryptoException;

    byte[] unwrap(byte[] data, byte[] secretKey, boolean alternativePadding) throws CryptoException;

    byte[] encryptWithIv(byte[] data, byte[] key, byte[] iv);

    byte[] decryptWithIv(byte[] data, byte[] key, byte[] iv);

    byte[] encryptWithPassword(char[] password, byte[] data, byte[] salt, byte[] iv) throws CryptoException;

    byte[] decryptWithPassword(char[] password, byte[] data, byte[] salt, byte[] iv) throws CryptoException;

    byte[] randomBytes(int length);

    byte[] getSealingKey();

    byte[] encryptWithPrivateKey(byte[] privateKey, byte[] data) throws CryptoException;

    byte[] encryptWithPublicKey(byte[] publicKey, byte[] data) throws CryptoException;

    String deviceIdType();

    String deviceUuid(String idType);

    boolean verifyHash(byte[] data, byte[] sealedHash, byte[] sealingKey) throws CryptoException;
}

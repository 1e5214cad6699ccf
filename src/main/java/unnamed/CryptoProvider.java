package unnamed;

import android.content.Context;

import app.crash.NativeBridge;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Implements CryptoHelper on the Java crypto classes. Checked failures are rethrown as
 * CryptoException carrying only the original message; the cause itself is not passed on.
 */
public final class CryptoProvider implements CryptoHelper {

    static { 
        // Runs once at class initialisation, before any constructor or static method of this
        // class; parsePublicKey asks for the BouncyCastle provider by name.
        BouncyCastleInstaller.registerProvider();
    }

    /**
     * Builds a string of 27 - lengthBase bytes. The first byte is valueBase + 65, and each next
     * byte is the previous one plus the next cipherData entry plus 1, reading from
     * cipherData[indexBase + 4] onward. Example: lengthBase 25 gives two bytes and reads only
     * cipherData[indexBase + 4]. lengthBase must stay below 27, and indexBase + size + 2 must stay
     * inside cipherData.
     */
    private static String decodeString(int valueBase, int lengthBase, int indexBase)
    {
        byte[] arr = cipherData;
        int value = valueBase + 65;
        int index = indexBase + 4;

        int size = 27 - lengthBase;
        byte[] arrayOfByte = new byte[size];
        int last = size - 1;
        int pos;
        if (arr == null)
        {
            pos = 0;
            index++;
            value = last + value + 1;
        }
        else
        {
            pos = 0;
        }
        while (true)
        {
            arrayOfByte[pos] = (byte) value;
            if (pos == last)
            {
                // The high-byte-zero constructor maps each byte to one char, so a negative byte
                // becomes a char from 0x80 to 0xFF. The result is interned, so equal names share
                // one instance.
                return new String(arrayOfByte, 0).intern();
            }
            pos++;
            byte delta = arr[index];
            index++;
            value = delta + value + 1;
        }

    }

    public CryptoProvider(Context context) {
        this.context = context;
        this.deviceInfo = new DeviceInfo(context);
        // The encryptor gets its own decoded string, built from table entries like every other
        // name here.
        this.encryptor = new IesEncryptor(decodeString(cipherData[5], cipherData[27], cipherData[51]));
        // Shares the one SecureRandom kept by SecureRandomSource.SecureRandomHolder; randomBytes
        // draws from the same instance.
        this.random = SecureRandomSource.SecureRandomHolder.INSTANCE.random;
    }

    private final IesEncryptor encryptor;
    private final SecureRandom random;
    /**
     * Each entry can serve as a delta, and the calls below also use entries as start values,
     * lengths and indices for other strings. Changing one byte can therefore alter several decoded
     * names at once.
     */
    private static final byte[] cipherData = {2, 25, 87, 5, 32, 4, -85, 64, -66, 85, -22, 10, -4, -6, -69, 36, -3, -36, 79, 4, -20, 9, -4, -7, -68, 74, -7, 19, -64, -27, 8, -12, -3, 14, 14, -30, 0, 32, -32, 16, 2, -1, 4, 4, -8, -3, -2, -6, -9, 15, -31, 26, 16, 2, -1, 4, 4, -8, -10, -16, -12, -8, 3, 13, -37, 19, -2, 0, -21, 32, -6, -9, 15, -31, 26, 16, 2, -1, 4, 4, -8, 3, 13, -12, -8, -21, 4, 2, 0, -2, 0};
    /**
     * Not final. wrap, unwrap and cryptWithIv pass offset | 0xc as an index base, which is 77 for
     * the value 65, so assigning a new value changes the algorithm name those methods use.
     */
    private static int offset = 65;
    /**
     * getSealingKey returns this array itself, so a caller writing into it changes the key for
     * every later caller in the process.
     */
    private static final byte[] sealingKeyBytes = new byte[]{-126, -55, 10, -119, -121, 21, 18, -21, 99, 31, 88, -61, -47, -91, 5, 104}; //16
    /**
     * Decoded with the same arguments as the digest name in hash, once per instance.
     */
    private final String uuidSeed = decodeString(cipherData[27] - 1, - cipherData[20], cipherData[18]);

    /**
     * A self-signed certificate for the key pair, signed with the named digest.
     *
     * @param keyPair    Key pair for this instance.
     * @param subject    subject name for this instance.
     * @param digestName digest of the signature algorithm.
     * @return certificate bytes.
     */
    @Override
    public final byte[] createSelfSignedCertificate(KeyPair keyPair, String subject, String digestName) throws CryptoException {
        // Each listed exception becomes a CryptoException with only its message.
        try {
            SelfSignedCertificateFactory certificateFactory = SelfSignedCertificateFactory.getInstance();
            return certificateFactory.createSelfSignedCertificate(keyPair, subject, digestName);
        } catch (NoSuchAlgorithmException e) {
            throw new CryptoException(e.getMessage());
        } catch (NoSuchProviderException e) {
            throw new CryptoException(e.getMessage());
        } catch (InvalidKeyException e) {
            throw new CryptoException(e.getMessage());
        } catch (SignatureException e) {
            throw new CryptoException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new CryptoException(e.getMessage());
        }
    }

    /**
     * Generates a key pair with given key size.
     *
     * @param keySize   Size of the key.
     * @return Generated public and private key pair.
     */
    @Override
    public final KeyPair generateKeyPair(int keySize) throws CryptoException {
        try {
            return RsaCrypto.generateKeyPair(keySize);
        } catch (NoSuchAlgorithmException e) {
            throw new CryptoException(e.getMessage());
        } catch (InvalidAlgorithmParameterException e) {
            throw new CryptoException(e.getMessage());
        }
    }

    /**
     * Constructs a public key from the given X.509 encoded bytes.
     *
     * @param keySpec   X.509 encoded bytes of the public key.
     * @return  PublicKey instance that can be used in verification or encryption processes.
     */
    @Override
    public final PublicKey parsePublicKey(final byte[] keySpec) {
        try {
            X509EncodedKeySpec spec = new X509EncodedKeySpec(keySpec);
            // The key algorithm name comes from IesEncryptor's table, and the factory is requested
            // from the BouncyCastle provider. Any failure, including malformed key bytes, surfaces
            // as an unchecked IllegalArgumentException whose message starts with a decoded prefix,
            // not as a CryptoException.
            return KeyFactory.getInstance(IesEncryptor.decodeString(IesEncryptor.encodedBytes[8], 10, IesEncryptor.encodedBytes[9] - 1).intern(), BouncyCastleProvider.PROVIDER_NAME).generatePublic(spec);
        } catch (Exception e) {
            throw new IllegalArgumentException(decodeString(cipherData[63], cipherData[36], cipherData[36]) + e.getMessage());
        }
    }

    /**
     * Encrypts the given data.
     *
     * @param data Data that needs to be encrypted.
     * @param secretKey Symmetric key for the encryption.
     * @param alternativePadding Selects the alternative last part of the transformation.
     * @return Encrypted bytes.
     *
     * @throws CryptoException
     */
    @Override
    public final byte[] wrap(final byte[] data, byte[] secretKey, boolean alternativePadding) throws CryptoException {
        try {
            // The transformation is algorithm, separator, mode, separator, padding. unwrap builds
            // the same string from other NativeBridge ids (4958, 4959), so both pairs of lookups
            // must return the same separators or unwrap cannot reverse wrap.
            String algorithm = decodeString(cipherData[36], cipherData[36] | 0x18, offset | 0xc);
            String mode = decodeString(cipherData[5], cipherData[1] - 1, 41);
            String padding = decodeString(cipherData[63], cipherData[63] + 5, cipherData[4] + 1);
            // Only the padding part changes, and the same flag must be passed to unwrap. seal and
            // verifyHash both use true.
            if (alternativePadding) {
                padding = decodeString(cipherData[49], cipherData[49], 43);
            }

            Cipher cipher = Cipher.getInstance(algorithm + NativeBridge.lookupString(4955) +
                    mode + NativeBridge.lookupString(4956) +
                            padding);
            // The key spec uses the same decoded algorithm name as the first part of the
            // transformation.
            Key keySpec = new SecretKeySpec(secretKey, decodeString(cipherData[36], cipherData[36] | 0x18, offset | 0xc));
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);

            return cipher.doFinal(data);
        } catch (Exception t) {
            // Every failure, including a wrong key length or a bad input size, is printed and then
            // rethrown as a CryptoException.
            t.printStackTrace();
            throw new CryptoException(t.getMessage());
        }
    }

    /**
     * Encrypts the given data; a key whose length is not a multiple of 8 is cut down to the last full multiple.
     *
     * @param secretKey Symmetric key for the encryption.
     * @param data Data that needs to be encrypted.
     * @return Encrypted data.
     *
     * @throws CryptoException
     */
    @Override
    public final byte[] transform(byte[] secretKey, final byte[] data) throws CryptoException {

        // Example: a 20-byte key becomes its first 16 bytes. A key shorter than 8 bytes becomes
        // empty, which SecretKeySpec rejects and wrap reports as a CryptoException. A null key
        // throws NullPointerException here.
        if (secretKey.length % 8 != 0) {
            byte[] truncatedKey = new byte[secretKey.length - (secretKey.length % 8)];
            System.arraycopy(secretKey, 0, truncatedKey, 0, truncatedKey.length);
            return wrap(data, truncatedKey, false);
        }
        return wrap(data, secretKey, false);
    }

    /**
     * Hashes the given bytes and a fixed suffix with the given algorithm.
     *
     * @param secret Optional secret bytes for hashing.
     * @param deviceUuid Device UUID bytes for hashing.
     * @param keySalt Further bytes for hashing.
     * @param algorithm Hashing algorithm for digest process.
     * @return Hashed bytes of given tuple.
     *
     * @throws CryptoException
     */
    @Override
    public final byte[] combine(byte[] secret, byte[] deviceUuid, byte[] keySalt, String algorithm) throws CryptoException {
        // Input order is secret (skipped when null), deviceUuid, keySalt, then a fixed suffix.
        // Changing the order or the suffix changes every derived value. deviceUuid and keySalt
        // must not be null.
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            if (secret != null) {
                digest.update(secret);
            }
            digest.update(deviceUuid);
            digest.update(keySalt);
            // getBytes() uses the platform default charset.
            digest.update(NativeBridge.lookupString(4957).getBytes());
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            throw new CryptoException(e.getMessage());
        }
    }

    /**
     * Hashes all given parts in order.
     */
    public static byte[] digestAll(byte[][] parts) throws CryptoException {
        MessageDigest digest;
        int i;
        try {
            // The digest name comes from the table, and only its lookup is wrapped in a
            // CryptoException. An empty parts array yields the digest of no input; a null element
            // throws NullPointerException.
            int start = -cipherData[31];
            digest = MessageDigest.getInstance(decodeString(start, start << 1, 54));
            i = 0;
        } catch (NoSuchAlgorithmException e) {
            throw new CryptoException(e.getMessage());
        }
        for (; i < parts.length; i++) {
            digest.update(parts[i]);
        }
        return digest.digest();
    }

    private static byte[] encryptWithKey(PublicKey destinationKey, byte[] data) throws CryptoException {
        try {
            return IesEncryptor.encryptWithKey(destinationKey, data);
        } catch (Exception e) {
            throw new CryptoException(e.getMessage());
        }
    }

    /**
     * Hashes the given data and encrypts the digest with the given key.
     *
     * @param salt Data bytes for hashing.
     * @param sealingKey Key for encrypting the digest.
     *
     * @return Encrypted digest.
     *
     * @throws CryptoException
     */
    @Override
    public final byte[] seal(byte[] salt, byte[] sealingKey) throws CryptoException {
        try {
            // Must use the same digest name as verifyHash, which recomputes this hash and compares
            // it with the unwrapped value.
            MessageDigest digest = MessageDigest.getInstance(decodeString(cipherData[27] - 1, cipherData[1] - 1, (cipherData[1] - 1) | 0x20));
            digest.update(salt);
            salt = digest.digest();
            // Encrypts the digest, not the input, with the alternative padding.
            return wrap(salt, sealingKey, true);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            throw new CryptoException(e.getMessage());
        }
    }

    /**
     * Hashes the given data.
     *
     * @param data Data bytes for hashing.
     *
     * @return Hash of the given data, or null for null data.
     *
     * @throws CryptoException
     */
    @Override
    public final byte[] hash(final byte[] data) throws CryptoException
    {
        try {
            // Null data returns null before the digest is looked up, so a missing algorithm is
            // reported only for non-null input.
            return data == null ? null : MessageDigest.getInstance(decodeString(cipherData[27] - 1, - cipherData[20], cipherData[18])).digest(data);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            throw new CryptoException(e.getMessage());
        }
    }

    /**
     * Decrypts the given data.
     *
     * @param data Data that needs to be decrypted.
     * @param secretKey Symmetric key for the decryption.
     * @param alternativePadding Selects the alternative last part of the transformation.
     * @return Decrypted bytes.
     *
     * @throws CryptoException
     */
    @Override
    public final byte[] unwrap(final byte[] data, byte[] secretKey, boolean alternativePadding) throws CryptoException {
        try {
            String algorithm = decodeString(cipherData[36], cipherData[36] | 0x18, offset | 0xc);
            String mode = decodeString(cipherData[5], cipherData[1] - 1, 41);
            String padding = decodeString(cipherData[63], cipherData[63] + 5, cipherData[4] + 1);
            if (alternativePadding) {
                padding = decodeString(cipherData[49], cipherData[49], 43);
            }
            Cipher cipher = Cipher.getInstance(algorithm + NativeBridge.lookupString(4958) +
                    mode + NativeBridge.lookupString(4959) +
                    padding);
            Key keySpec = new SecretKeySpec(secretKey, decodeString(cipherData[36], cipherData[36] | 0x18, offset | 0xc));
            cipher.init(Cipher.DECRYPT_MODE, keySpec);

            // A wrong key or altered data fails in doFinal and is rethrown as a CryptoException.
            return cipher.doFinal(data);
        } catch (Exception t) {
            t.printStackTrace();
            throw new CryptoException(t.getMessage());
        }
    }

    /**
     * Encrypts the given data with the given key and IV.
     */
    @Override
    public final byte[] encryptWithIv(byte[] data, byte[] key, byte[] iv) {
        return cryptWithIv(data, key, iv, true);
    }

    /**
     * Decrypts the given data with the given key and IV.
     */
    @Override
    public final byte[] decryptWithIv(byte[] data, byte[] key, byte[] iv) {
        return cryptWithIv(data, key, iv, false);
    }

    /**
     * Encrypts the data with a key derived from the password and salt.
     *
     * @return Encrypted bytes.
     *
     * @throws CryptoException
     */
    @Override
    public final byte[] encryptWithPassword(char[] password, byte[] data, byte[] salt, byte[] iv) throws CryptoException {
        return KeyDerivation.encrypt(password, data, salt, iv);
    }

    /**
     * Counterpart of {@link #encryptWithPassword}.
     *
     * @throws CryptoException
     */
    @Override
    public final byte[] decryptWithPassword(char[] password, byte[] data, byte[] salt, byte[] iv) throws CryptoException {
        return KeyDerivation.decrypt(password, data, salt, iv);
    }

    /**
     * Generates random bytes with given length.
     *
     * @param length Length of the random bytes.
     *
     * @return Random bytes.
     */
    @Override
    public final byte[] randomBytes(final int length) {
        SecureRandomSource secureRandomSource = SecureRandomSource.SecureRandomHolder.INSTANCE;
        // Allocates a new array on each call. A length of zero gives an empty array, and a
        // negative length throws NegativeArraySizeException.
        byte[] randomBytes = new byte[length];
        secureRandomSource.random.nextBytes(randomBytes);
        return randomBytes;
    }

    @Override
    public final byte[] getSealingKey() {
        return sealingKeyBytes;
    }

    /**
     * T is erased, so the cast does nothing at run time and any Throwable, checked or not, leaves
     * without a throws clause. The return type only lets callers write "throw sneakyThrow(...)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    public static byte[] cryptWithIv(final byte[] data, byte[] key, byte[] iv, boolean encrypt)
    {
        try {
            try {
                byte first = cipherData[36];
                decodeString(first, first | 0x18, offset | 0xc);
                decodeString(cipherData[0], cipherData[1] - 1, cipherData[9]);
                byte second = cipherData[49];
                decodeString(second, second, 43);
                // Here the whole transformation is one decoded string, unlike wrap and unwrap,
                // which join three parts. The key spec uses the same name as theirs.
                Cipher cipher = Cipher.getInstance(decodeString(cipherData[36], -cipherData[23], 58));
                Key keySpec = new SecretKeySpec(key, decodeString(cipherData[36], cipherData[36] | 0x18, offset | 0xc));
                IvParameterSpec ivParam = new IvParameterSpec(iv);
                // The same key and IV must be given to decrypt what this call encrypted.
                cipher.init(!encrypt ? Cipher.DECRYPT_MODE : Cipher.ENCRYPT_MODE, keySpec, ivParam);

                return cipher.doFinal(data);
            } catch (Exception t) {
                throw new CryptoException(t.getMessage());
            }
        } catch (Throwable thrown) {
            // Rethrows the CryptoException unchecked, so callers of encryptWithIv and
            // decryptWithIv can receive it even though neither method declares it.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final byte[] encryptWithPrivateKey(byte[] privateKey, byte[] data) throws CryptoException {
        try {
            if (false) {
                throw (SignatureException) null;
            }
            return RsaCrypto.encryptWithPrivateKey(privateKey, data);
        } catch (InvalidKeySpecException e) {
            throw new CryptoException(e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            throw new CryptoException(e.getMessage());
        } catch (InvalidKeyException e) {
            throw new CryptoException(e.getMessage());
        } catch (SignatureException e) {
            throw new CryptoException(e.getMessage());
        } catch (NoSuchPaddingException e) {
            throw new CryptoException(e.getMessage());
        } catch (IllegalBlockSizeException e) {
            throw new CryptoException(e.getMessage());
        } catch (BadPaddingException e) {
            throw new CryptoException(e.getMessage());
        } catch (NoSuchProviderException e) {
            throw new CryptoException(e.getMessage());
        }
    }

    @Override
    public final byte[] encryptWithPublicKey(byte[] publicKey, byte[] data) throws CryptoException {
        try {
            // The IllegalArgumentException from parsePublicKey is caught here too, so callers
            // always get a CryptoException.
            return encryptWithKey(parsePublicKey(publicKey), data);
        } catch (Exception e) {
            throw new CryptoException(e.getMessage());
        }
    }

    private Context context = null;
    private DeviceInfo deviceInfo = null;

    @Override
    public final String deviceIdType() {
        // Returns the ordinal of IDTYPE_ANDROID as a decimal string, so reordering DeviceIdType
        // changes this value.
        return Integer.toString(DeviceInfo.DeviceIdType.IDTYPE_ANDROID.ordinal());
    }

    @Override
    public final String deviceUuid(String idType) {
        DeviceInfo deviceInfo = this.deviceInfo;
        // A null idType selects DEFAULT. Any other value must be a decimal integer, or
        // Integer.parseInt throws NumberFormatException. Every type other than DEFAULT reads the
        // Android ID.
        DeviceInfo.DeviceIdType deviceIdType = idType == null ? DeviceInfo.DeviceIdType.DEFAULT : DeviceInfo.DeviceIdType.fromValue(Integer.parseInt(idType));
        String deviceId;
        switch (deviceIdType) {
            case DEFAULT:
                deviceId = DeviceIdentifier.getDeviceIdentifier(deviceInfo.context);
                break;
            default:
                deviceId = DeviceIdReader.readAndroidId(deviceInfo.context);
                break;
        }
        // Builds a name-based (version 3, MD5) UUID, so the same device id always yields the same
        // UUID. A null id throws NullPointerException.
        return UUID.nameUUIDFromBytes(deviceId.getBytes()).toString();
    }


    @Override
    public final boolean verifyHash(byte[] data, byte[] sealedHash,
            byte[] sealingKey) throws CryptoException {
        try {
            MessageDigest digest =
                    MessageDigest.getInstance(decodeString(cipherData[27] - 1, cipherData[1] - 1, (cipherData[1] - 1) | 0x20));
            digest.update(data);
            byte[] ba = digest.digest();

            // If the sealed hash cannot be decrypted, a CryptoException is thrown instead of
            // returning false.
            byte[] decData = unwrap(sealedHash, sealingKey, true);
            if (decData.length != ba.length)
                return false;

            for (int i = 0; i < decData.length; i++)
                if (decData[i] != ba[i])
                    return false;

            return true;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            throw new CryptoException(e.getMessage());
        }
    }
}

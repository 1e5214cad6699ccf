/*
 * Checks a certificate chain against public-key pins, each an algorithm name plus an expected
 * digest. verifyChain walks the chain in order and accepts at the first certificate whose key
 * hashes to any pin. When issuer checking is on, it also tries the issuer's key, looked up by
 * issuer name in a map built from the constructor's certificates. If nothing matches, it throws a
 * CertificateException listing the chain. The pin list starts empty, and setPins replaces it.
 */
package unnamed;

import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

public class PinValidator {
    /**
     * Filled with PublicKeyPin entries; setPins clears it and refills it in place.
     */
    private final ArrayList pins = new ArrayList();
    /**
     * Maps each constructor certificate's subject DN to its public key, so a chain certificate's
     * issuer DN can find the issuer's key.
     */
    private final HashMap issuerKeys;
    private boolean checkIssuers;

    public PinValidator(boolean indexIssuerKeys, X509Certificate[] certificates) throws NoSuchAlgorithmException {
        issuerKeys = new HashMap();
        checkIssuers = indexIssuerKeys;

        // A null array adds nothing, so construction leaves the pin list empty.
        setPins((String[])null);
        if (indexIssuerKeys) {
            indexIssuers(certificates);
        }
    }

    /**
     * Digests the key's encoded bytes with each pin's algorithm and compares the result with the
     * pin's digest. It returns true at the first match and false once all pins miss. It also
     * returns true when there are no pins, so verifyChain then accepts any non-empty chain.
     */
    private boolean matchesPin(final PublicKey key) throws NoSuchAlgorithmException {
        boolean result = true;

        if (pins != null && !pins.isEmpty()) {
            byte[] publicEnc = key.getEncoded();

            Iterator iterator = pins.iterator();

            PublicKeyPin publicKeyPin;
            byte[] digest;

            do {
                if (!iterator.hasNext()) {
                    result = false;
                    break;
                }

                publicKeyPin = (PublicKeyPin)iterator.next();

                // The digest is recomputed for each pin because pins may name different
                // algorithms; a NoSuchAlgorithmException raised here propagates to verifyChain.
                digest = DigestFactory.getDigest(publicKeyPin.algorithm).digest(publicEnc);
            } while (!Arrays.equals(publicKeyPin.digest, digest));
        }
        return result;
    }

    private void indexIssuers(X509Certificate[] certificates) {
        long startTime = System.currentTimeMillis();

        for (X509Certificate cert : certificates) {
            Principal subjectDN = cert.getSubjectDN();

            // A later certificate with the same subject DN overwrites the earlier key; lookups
            // depend on Principal equality between subject and issuer DNs.
            issuerKeys.put(subjectDN, cert.getPublicKey());
        }
        long endTime = System.currentTimeMillis();
    }

    /**
     * Builds the new list before clearing the old one, so a malformed pin that throws in
     * PublicKeyPin leaves the current pins intact. Null and empty strings are skipped, e.g. {p,
     * "", null} gives one pin.
     */
    public final void setPins(String[] string) throws NoSuchAlgorithmException {
        List list = new ArrayList();

        if (string != null && string.length > 0) {
            for (String str : string) {
                if (str != null && str.length() > 0) {
                    list.add(new PublicKeyPin(str));
                }
            }
        }

        this.pins.clear();

        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            PublicKeyPin next = (PublicKeyPin) iterator.next();
            pins.add(next);
        }
    }

    public final void verifyChain(X509Certificate[] certificates) throws CertificateException {
        for (Certificate certificate : certificates) {
            try {
                // Each certificate's own key is tried before its issuer's, so a leaf match returns
                // without any lookup.
                if (matchesPin(certificate.getPublicKey())) {
                    return;
                }

                // The issuer branch runs only when the constructor indexed issuers.
                if (checkIssuers && (certificate instanceof X509Certificate)) {
                    X509Certificate x509Certificate = (X509Certificate) certificate;
                    Principal issuerDN = x509Certificate.getIssuerDN();

                    PublicKey issuerKey;
                    // An issuer missing from the map is skipped rather than rejected, and the loop
                    // moves on to the next certificate.
                    if ((issuerKey = (PublicKey) issuerKeys.get(issuerDN)) != null
                            && matchesPin(issuerKey)) {
                        return;
                    }
                }
            } catch (NoSuchAlgorithmException e) {
                int i;
                // Wraps the digest failure and appends the certificate being checked to a decoded
                // message.
                throw new CertificateException(
                        decodeString(i = data[6] + 1, i, i).intern()
                                + certificate, e);
            }
        }
        int i;
        // Reached when no key or issuer key matched, which includes an empty chain.
        throw new CertificateException(decodeString(i = -data[6], i, i).intern() +
                Arrays.toString(certificates));
    }

    static {
        Logger.getLogger(PinValidator.class.getName());
    }

    private static final byte[] data = new byte[] {33, -10, -87, 85, -49, -4, -1, -7, 78, -71, -2, -15, 5, -22, 5, 7, -23, 7, -9, 3, 67, -84, -9, 15, -14, -1, 2, 63, -79, 2, -24, 85, -76, 3, -22, 7, 68, -74, -13, -7, 78, -71, -6, -17, -6, 7, -1, -7, 2, -2, -23, 11, 39, 22, -37, 75, -84, -9, 15, -14, -1, 2, 63, -79, 2, -24, 85, -76, 3, -22, 7, 68, -74, -13, -10, 3, 6, 64, -74, -13, -7, 78, -71, -6, -17, -6, 7, -1, -7, 2, -2, -23, 11, 65, -71, -9, 3, -12, -9, 48, 22};

    /**
     * Produces 51−3·len chars from a value starting at 9·v2+69; each next value subtracts the
     * table byte at 50·key+4 onward and then 4 more.
     */
    private static String decodeString(int key, int len, int v2) {
        int length = 51 - len * 3;
        int index = key * 50 + 4;
        int value = v2 * 9 + 69;
        byte[] data = PinValidator.data;
        byte[] bytes = new byte[length];
        int last = length - 1;
        int pos = -1;
        if (data == null) {
            value = -index + last - 4;
            index++;
        }

        while (true) {
            pos++;
            bytes[pos] = (byte) value;
            if (pos == last) {
                return new String(bytes, 0);
            }
            value = -data[index++] + value - 4;
        }
    }
}

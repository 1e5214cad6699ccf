/*
 * Provides one lazily created, shared SecureRandom through the holder idiom. Loading
 * SecureRandomHolder builds the instance, which creates the generator and seeds it with bytes from
 * ConfigFileLoader. BuildPropertyChecker picks the source: a file named by a decoded string when
 * matchesBuildProperty is true, otherwise readDefaultFile.
 */
package unnamed;

import java.security.SecureRandom;

public final class SecureRandomSource {

    private final boolean initialized;
    SecureRandom random;

    /**
     * JVM class initialization creates INSTANCE once, on first access, even when several threads
     * arrive together.
     */
    static final class SecureRandomHolder {
        static final SecureRandomSource INSTANCE = new SecureRandomSource();
    }

    private SecureRandomSource() {
        initialized = false;
        initRandom();
    }

    private SecureRandom initRandom() {
        random = new SecureRandom();
        try {
            byte[] seed = null;
            if (BuildPropertyChecker.getInstance().matchesBuildProperty()) {
                ConfigFileLoader.getInstance();
                seed = ConfigFileLoader.readLinesFileBytes(ConfigFileLoader.decodeString(ConfigFileLoader.encodedBytes[0] - 1,
                        ConfigFileLoader.encodedBytes[19], ConfigFileLoader.encodedBytes[14]).intern());
            } else
                seed = ConfigFileLoader.getInstance().readDefaultFile();
            // SecureRandom.setSeed supplements the existing seed rather than replacing it.
            random.setSeed(seed);
        } catch (Exception e) {
            // This runs during holder class initialization, so the first access fails with
            // ExceptionInInitializerError and later accesses with NoClassDefFoundError.
            throw new RuntimeException(e);
        }
        return random;        
    }

}

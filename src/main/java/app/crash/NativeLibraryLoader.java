/*
 * Loads the native library whose APK entry matches lib/<ABI>/libshield.<suffix>.so for the primary
 * or secondary CPU ABI. load() finds the entry through ApkExtractor, derives the file name and
 * library name, and first tries System.loadLibrary. If that throws, it extracts the entry into the
 * extractor's directory, loads the copy by absolute path, and then deletes it. The instance fields
 * are filled in that order by load(), so the private helpers depend on it having run.
 */
package app.crash;

import android.os.Build;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NativeLibraryLoader {
    private static final String LIBRARY_BASE_NAME = "shield";

    /**
     * Static, so once any loader in the process falls back to extraction, the flag stays set.
     */
    private static boolean usingExtractedCopy = false;

    private ApkExtractor apkExtractor = null;
    private String libFileName = null;
    private String libName = null;
    private String apkEntryPath = null;
    private String extractedPath = null;

    public NativeLibraryLoader(ApkExtractor apkExtractor) {
        this.apkExtractor = apkExtractor;
    }

    public void load() throws IOException {
        if (apkExtractor == null)
            throw new RuntimeException(this.getClass().getName() + " " + "object is not initialized properly.");

        apkEntryPath = findLibraryEntry();
        libFileName = getFileName(apkEntryPath);
        // Example: the entry lib/arm64-v8a/libshield.v2.so gives the file name libshield.v2.so and
        // the library name shield.v2, which loadLibrary resolves back to libshield.v2.so.
        libName = extractLibraryName(libFileName);

        try {
            System.loadLibrary(libName);
        } catch (Exception | UnsatisfiedLinkError e) {
            // Fall back to extracting the library from the APK and loading it from disk
            extractedPath = getExtractPath();
            usingExtractedCopy = true;
            extractLibrary();
            loadExtractedLibrary();
            deleteExtractedLibrary();
        }
    }

    private void extractLibrary() throws IOException {
        apkExtractor.extractEntry(apkEntryPath, extractedPath);
    }

    private void loadExtractedLibrary() {
        System.load(extractedPath);
    }

    private void deleteExtractedLibrary() throws IOException {
        File extractedFile = new File(extractedPath);
        // If immediate deletion fails, the file is scheduled for removal when the JVM exits.
        if (!extractedFile.delete()) {
            extractedFile.deleteOnExit();
        }
    }

    private String findLibraryEntry() throws IOException {
        // CPU_ABI is tried before CPU_ABI2, and the first ABI with a matching entry wins. If
        // neither matches, FileNotFoundException is thrown.
        String[] ABIShortNames = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        for (String ABIShortName : ABIShortNames) {
            Pattern pattern = Pattern.compile("^lib/" + ABIShortName + "/lib" + LIBRARY_BASE_NAME + "\\.[A-Za-z0-9_\\-\\.]+\\.so$");
            String entryPath = apkExtractor.findEntry(pattern);
            if (entryPath != null) {
                return entryPath;
            }
        }
        throw new FileNotFoundException("Could not find library inside APK: " + apkExtractor.getApkPath());
    }

    private static String getFileName(String filePath) {
        return new File(filePath).getName();
    }

    private static String extractLibraryName(String libFileName) {
        // The base name must be followed by a dot and at least one more character, so a plain
        // libshield.so throws here.
        Pattern pattern = Pattern.compile("^lib(" + LIBRARY_BASE_NAME + "\\.[A-Za-z0-9_\\-\\.]+)\\.so$");
        Matcher matcher = pattern.matcher(libFileName);
        if (!matcher.matches()) {
            throw new RuntimeException("Bad library filename: " + libFileName);
        }
        return matcher.group(1);
    }

    private String getExtractPath() throws IOException {
        if (libFileName == null) {
            throw new RuntimeException("Library file is not found.");
        }

        if (apkExtractor.getExtractDir() == null) {
            throw new RuntimeException("Could not find directory to extract library.");
        }

        return apkExtractor.getExtractDir() + "/" + libFileName;
    }
}

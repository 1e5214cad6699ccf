package app.crash;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Finds and extracts entries of the application's own package file. */
public class ApkExtractor {
    private final Context context;

    public ApkExtractor(Context context) {
        this.context = context;
    }

    public String getApkPath() {
        return context.getPackageCodePath();
    }

    public String getExtractDir() {
        return context.getDir("shield", Context.MODE_PRIVATE).getAbsolutePath();
    }

    /** Returns the first entry whose name matches the pattern, or null. */
    public String findEntry(Pattern pattern) throws IOException {
        try (ZipFile zip = new ZipFile(getApkPath())) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (pattern.matcher(name).matches()) {
                    return name;
                }
            }
        }
        return null;
    }

    public void extractEntry(String entryPath, String destPath) throws IOException {
        try (ZipFile zip = new ZipFile(getApkPath())) {
            ZipEntry entry = zip.getEntry(entryPath);
            if (entry == null)
                throw new FileNotFoundException(entryPath + " not in " + getApkPath());
            try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(destPath)) {
                byte[] buf = new byte[8192];
                int read;
                while ((read = in.read(buf)) > 0) {
                    out.write(buf, 0, read);
                }
            }
        }
    }
}

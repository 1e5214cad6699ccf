/*
 * Creates a uniquely named file in the app's files directory, then writes the bytes by reopening
 * that name with openFileOutput in private mode. The stream is closed even if writing fails.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class TempFileWriter {
    public static File writeTempFile(Context pContext, byte[] pData, String pPrefix, String pSuffix) throws IOException {
        File file = File.createTempFile(pPrefix, pSuffix, pContext.getFilesDir());
        file.deleteOnExit();
        FileOutputStream fos = pContext.openFileOutput(file.getName(), Context.MODE_PRIVATE);
        try {
            fos.write(pData);
        } finally {
            fos.close();
        }
        return file;
    }
}

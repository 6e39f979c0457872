/*
 * Builds file Uris for the camera and crop steps inside the directory given by ExternalDirWrapper.
 * initUri only names the output file. initAbsoluteUri first copies the source image there under
 * the given name, unless the source already is that file. Both create the directory when it does
 * not exist.
 */
package de.prinomex.picturechooser.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照、裁剪用的文件。Files live in the directory of {@link ExternalDirWrapper}, and every Uri is a
 * file Uri, so getPath() gives the file's absolute path.
 */
public class FileUtil {

    /**
     * 拍照输出文件
     * @param fileName name of the file in the picture directory
     */
    public static Uri initUri(Context ctx, String fileName) {
        return Uri.fromFile(getFile(ctx, fileName));
    }

    /**
     * 裁剪文件：the source image is copied to fileName in the picture directory, and the crop reads
     * and writes that copy, so the original is left as it was.
     */
    public static Uri initAbsoluteUri(Context ctx, String srcPath, String fileName) {
        File src = new File(srcPath);
        File dest = getFile(ctx, fileName);
        // Opening a FileOutputStream truncates the file, so copying a file onto itself would empty
        // it before it is read; the same path is therefore skipped.
        if (!src.getAbsolutePath().equals(dest.getAbsolutePath())) {
            try {
                copy(src, dest);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return Uri.fromFile(dest);
    }

    private static File getFile(Context ctx, String fileName) {
        File dir = ExternalDirWrapper.getExternalFilesDir(ctx);
        // The boolean from mkdirs is ignored; it is false when the directory already exists.
        dir.mkdirs();
        return new File(dir, fileName);
    }

    private static void copy(File src, File dest) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dest);
        try {
            byte[] buf = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read reports the end of the file.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}

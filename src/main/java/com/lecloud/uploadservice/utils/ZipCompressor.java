/*
 * Builds one zip archive at a fixed location from files and directories on disk. The constructor
 * checks the directory and file name, creating the directory if needed, and fixes the output file;
 * each compressExe call then overwrites that file and returns its absolute path. The single-path
 * variant zips one file or a whole directory tree recursively and fails on missing, empty or
 * unreadable input. The multi-path variant skips bad paths, and for directories takes only their
 * top-level files, newest first, until a byte limit would be passed.
 */
package com.lecloud.uploadservice.utils;

import com.lecloud.uploadservice.exception.CompressException;
import com.lecloud.uploadservice.exception.CreateZipDirException;
import com.lecloud.uploadservice.exception.EmptySourceDirException;
import com.lecloud.uploadservice.exception.EmptySourcePathException;
import com.lecloud.uploadservice.exception.EmptyZipDirException;
import com.lecloud.uploadservice.exception.EmptyZipFileNameException;
import com.lecloud.uploadservice.exception.SourceFileAcceessException;
import com.lecloud.uploadservice.exception.SourceFileNotFoundException;
import com.lecloud.uploadservice.exception.UploadException;
import com.lecloud.uploadservice.exception.ZipFileNotFoundException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩上传文件或者目录
 * 
 */
public class ZipCompressor {
    /**
     * Read size for each copy step; the local buffers in both compressFile overloads are allocated
     * with the same 8192 bytes.
     */
    private static final int BUFFER_SIZE = 8192;
    /**
     * Fixed once in the constructor and reused by every compressExe call, so each call overwrites
     * the archive written by the previous one.
     */
    private final File zipFile;

    /**
     * 按最后修改时间从新到旧排序
     */
    private static class FileLastModifiedComparator implements Comparator {

        /**
         * Returns -1 when the left file is newer, so sorting puts the most recently modified file
         * first; equal times compare as 0.
         */
        @Override
        public int compare(Object lhs, Object rhs) {
            File leftFile = (File) lhs;
            File rightFile = (File) rhs;
            // Example: modification times 200 and 100 give -1, placing the file stamped 200 ahead
            // of the other.
            return leftFile.lastModified() > rightFile.lastModified() ? -1 : (leftFile.lastModified() == rightFile
                    .lastModified() ? 0 : 1);
        }
    }

    /**
     * Both arguments must be non-empty; a missing directory is created with all parents, and
     * failure to create it throws CreateZipDirException.
     */
    public ZipCompressor(String zipFileDir, String zipFileName) throws UploadException {
        if (Utils.isEmpty(zipFileDir)) {
            UploaderLog.e("Illegal zip dir: {0}", zipFileDir);
            throw new EmptyZipDirException(zipFileDir);
        }
        if (Utils.isEmpty(zipFileName)) {
            UploaderLog.e("Illegal zip file name: {0}", zipFileName);
            throw new EmptyZipFileNameException();
        }
        File dir = new File(zipFileDir);
        // 如果目录不存在，则创建
        if (!dir.exists()) {
            UploaderLog.d("Zip dir {0} not exist, now create it", dir.getAbsolutePath());
            if (!dir.mkdirs()) {
                UploaderLog.e("Create zip dir {0} failed", dir.getAbsolutePath());
                throw new CreateZipDirException(zipFileDir);
            }
        }
        // Only the path is fixed here; the archive file itself is created later when compressExe
        // opens it for writing.
        zipFile = new File(dir, zipFileName);
    }

    /**
     * Zips many paths into one archive, skipping empty or missing paths without error. Each
     * directory contributes only its top-level files, newest first, until their total would exceed
     * exeSize; each plain file goes in at the archive root unless it is larger than exeSize, in
     * which case it is left out silently.
     */
    public String compressExe(String[] paths, int exeSize) throws UploadException {
        ZipOutputStream zos = null;
        String basedir = "";
        try {
            // Opening this stream truncates any existing archive; if it cannot be opened, the
            // FileNotFoundException is turned into ZipFileNotFoundException below.
            FileOutputStream out = new FileOutputStream(zipFile);
            CheckedOutputStream cos = new CheckedOutputStream(out, new CRC32());
            zos = new ZipOutputStream(cos);
            for (String srcPathName : paths) {
                if (Utils.isEmpty(srcPathName)) {
                    continue;
                }
                File file = new File(srcPathName);
                if (!file.exists()) {
                    continue;
                }
                // 判断最初的文件或者目录是目录还是文件
                if (file.isDirectory()) {
                    // Entries from a directory are prefixed with its own name, so files from
                    // /data/logs land under "logs" plus the separator.
                    basedir = file.getName() + File.separator;
                    compressDirectoryWithoutRecursive(file, zos, basedir, exeSize);
                } else {
                    compressFile(file, zos, "", exeSize);
                }
            }

        } catch (FileNotFoundException e) {
            // Only the FileNotFoundException from opening the output reaches here, since
            // compressFile wraps its own failures in CompressException.
            throw new ZipFileNotFoundException(zipFile.getAbsolutePath());
        } finally {
            // Closing in finally writes the zip central directory even when an exception is
            // propagating; errors on close are swallowed.
            if (zos != null) {
                try {
                    zos.close();
                } catch (Exception ex) {
                }
            }
        }
        return zipFile.getAbsolutePath();
    }

    /**
     * 压缩上传内容
     * 
     * @throws UploadException
     */
    public String compressExe(String srcPathName) throws UploadException {
        if (Utils.isEmpty(srcPathName)) {
            UploaderLog.e("Empty source path");
            throw new EmptySourcePathException();
        }
        File file = new File(srcPathName);
        if (!file.exists()) {
            UploaderLog.e("Source path {0} not exist", srcPathName);
            throw new SourceFileNotFoundException(srcPathName);
        }
        if (file.isDirectory() && file.listFiles().length == 0) {
            UploaderLog.e("Source path {0} is dir, and is empty", srcPathName);
            throw new EmptySourceDirException(srcPathName);
        }
        UploaderLog.i("Start compress source file or dir : {0}", srcPathName);
        try {
            FileOutputStream fos = new FileOutputStream(zipFile);
            CheckedOutputStream cos = new CheckedOutputStream(fos, new CRC32());
            ZipOutputStream zos = new ZipOutputStream(cos);
            // Starting from an empty prefix makes the top directory's name the first path segment:
            // /data/logs holding a.txt gives the entry "logs/a.txt".
            String basedir = "";
            compressByType(file, zos, basedir);
            // Closing writes the zip central directory; the archive is only complete after this
            // call.
            zos.close();
        } catch (Exception e) {
            UploaderLog.e("Compress source file or dir {0} failed due to {1}", srcPathName, e.toString());
            throw new UploadException(e);
        }
        UploaderLog.i("Finish compress source file or dir {0}, zip file : {1}", srcPathName,
                zipFile.getAbsolutePath());
        return zipFile.getAbsolutePath();
    }

    /**
     * 判断上传文件或者目录
     */
    private void compressByType(File file, ZipOutputStream out, String basedir) throws UploadException {
        /* 判断是目录还是文件 */
        if (!file.canRead()) {
            // Any unreadable file or directory aborts the whole compression instead of being
            // skipped.
            UploaderLog.e("Path {0} can not read", file.getAbsolutePath());
            throw new SourceFileAcceessException(file.getAbsolutePath());
        }
        if (file.isDirectory()) {
            compressDirectory(file, out, basedir);
        } else {
            compressFile(file, out, basedir);
        }
    }

    /**
     * 压缩一个目录
     */
    private void compressDirectory(File dir, ZipOutputStream out, String basedir) throws UploadException {
        // A directory that vanished since listing is skipped without error.
        if (!dir.exists())
            return;
        UploaderLog.i("Start compress dir : {0}", dir.getAbsolutePath());
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            /* 递归 */
            compressByType(files[i], out, basedir + dir.getName() + "/");
        }
        UploaderLog.i("Finish compress dir : {0}", dir.getAbsolutePath());
    }

    /**
     * 压缩目录下的文件（不递归），按修改时间从新到旧，总大小不超过single_file_size;
     */
    private void compressDirectoryWithoutRecursive(File dir, ZipOutputStream out, String basedir, int single_file_size)
            throws UploadException {
        if (!dir.exists())
            return;
        UploaderLog.i("Start compress dir(no recursive): {0}", dir.getAbsolutePath());
        // 文件总大小
        int size = 0;
        // 文件总大小阀值
        int limit = single_file_size;
        File[] files = dir.listFiles();

        // listFiles returns null when the path is not a directory or cannot be listed.
        if (files == null) {
            UploaderLog.i("Finish compress dir(no recursive): Expect dir instead of file");
            return;
        }
        if (files.length <= 0) {
            UploaderLog.i("Finish compress dir(no recursive): Empty dir");
            return;
        }

        List<File> listFile = new ArrayList<File>();

        // Subdirectories are dropped here, which is what keeps this method non-recursive.
        for (int i = 0; i < files.length; i++) {
            // 该处不压缩目录，因此不存在再次递归
            if (files[i].isFile()) {
                listFile.add(files[i]);
            }
        }

        File[] realFiles = new File[listFile.size()];
        listFile.toArray(realFiles);

        // 对数组进行排序;
        Arrays.sort(realFiles, new FileLastModifiedComparator());

        for (File f : realFiles) {
            // 单个文件大小超过阀值
            if (f.length() > limit) {
                UploaderLog.i("Single file size exceeds limit, abort mission");
                break;
            }

            // Greedy cut-off: with limit 100 and files of 60, 50 and 30 bytes in that order, 60 is
            // added, 60 plus 50 exceeds 100 and the loop ends, so the 30-byte file is never tried.
            if (size + f.length() > limit) {
                UploaderLog.i("Files size exceeds limit");
                break;
            }

            // Uses the unlimited overload; the size checks above already decided whether this file
            // fits.
            compressFile(f, out, basedir);
            size += f.length();
        }

        UploaderLog.i("Finish compress dir(no recursive): {0}", dir.getAbsolutePath());
    }

    /**
     * 压缩一个文件
     */
    private void compressFile(File file, ZipOutputStream out, String basedir) throws CompressException {
        // A file missing at this point is skipped silently rather than reported.
        if (!file.exists()) {
            return;
        }
        UploaderLog.i("Start Compress file : {0}", file.getAbsolutePath());
        try {
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
            // Entry name is the prefix plus the bare file name; putNextEntry also closes any entry
            // that is still open.
            ZipEntry entry = new ZipEntry(basedir + file.getName());
            out.putNextEntry(entry);
            int count;
            byte data[] = new byte[8192];
            // read returns -1 at end of file; each chunk of up to 8192 bytes is written into the
            // current entry.
            while ((count = bis.read(data, 0, BUFFER_SIZE)) != -1) {
                out.write(data, 0, count);
            }
            bis.close();
        } catch (Exception e) {
            // Any I/O failure, including a file that cannot be opened, becomes CompressException
            // and stops the whole archive.
            UploaderLog.e(e, "Compress file : {0} failed ", file.getAbsolutePath());
            throw new CompressException(e);
        }
        UploaderLog.i("Finish compress file : {0}", file.getAbsolutePath());
    }

    /**
     * 压缩一个文件
     */
    private void compressFile(File file, ZipOutputStream out, String basedir, int maxFileSize) throws CompressException {
        // Missing files, directories and files longer than maxFileSize are all skipped with no
        // error; with maxFileSize 1024 a 2000-byte file is left out and the caller moves on.
        if (!file.exists() || file.isDirectory() || file.length() > maxFileSize) {
            return;
        }
        UploaderLog.i("Start Compress file : {0}", file.getAbsolutePath());
        try {
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
            // Called with an empty prefix, so the entry sits at the archive root under the file's
            // bare name.
            ZipEntry entry = new ZipEntry(basedir + file.getName());
            out.putNextEntry(entry);
            int count;
            byte data[] = new byte[8192];
            while ((count = bis.read(data, 0, BUFFER_SIZE)) != -1) {
                out.write(data, 0, count);
            }
            bis.close();
        } catch (Exception e) {
            UploaderLog.e(e, "Compress file : {0} failed ", file.getAbsolutePath());
            throw new CompressException(e);
        }
        UploaderLog.i("Finish compress file : {0}", file.getAbsolutePath());
    }

}

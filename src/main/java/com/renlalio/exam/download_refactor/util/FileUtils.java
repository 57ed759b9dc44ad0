package com.renlalio.exam.download_refactor.util;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.channels.FileLock;

public class FileUtils {

    public static synchronized Object deserializeFromFile(File file) {
        // reads the cached object under a shared file lock
        Object object = null;
        if (null != file && file.exists()) {
            FileInputStream fis = null;
            ObjectInputStream ois = null;
            FileLock fileLock = null;
            try {
                fis = new FileInputStream(file);
                // A shared lock from offset 0 with length Long.MAX_VALUE covers the whole file and
                // any growth, so readers in other processes coexist but wait for a writer's
                // exclusive lock; in this process the two methods take turns.
                fileLock = fis.getChannel().lock(0, Long.MAX_VALUE, true);
                ois = new ObjectInputStream(fis);

                // readUnshared returns a fresh object instead of a back-reference to one already
                // read on this stream.
                object = ois.readUnshared();

            } catch (FileNotFoundException e) {
            } catch (EOFException e1) {
                e1.printStackTrace();
            } catch (IOException e) {
            } catch (Exception e) {
                // content could not be restored, drop the cache file
                file.delete();
            } catch (OutOfMemoryError error) {
                file = null;
            } finally {
                if (fileLock != null) {
                    try {
                        fileLock.release();
                    } catch (IOException e) {
                    } finally {
                        fileLock = null;
                    }
                }

                if (ois != null) {
                    try {
                        ois.close();
                    } catch (IOException e) {
                    } finally {
                        ois = null;
                    }
                }

                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                    } finally {
                        fis = null;
                    }
                }
            }
        }

        // Returns null when the file is null or absent, or when reading fails for any reason.
        return object;
    }

    public static synchronized boolean serializeToFile(Serializable data, File file) {
        // writes the object under an exclusive file lock
        boolean result = false;
        if (null == data || null == file) {
            return result;
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
            }
        }
        ObjectOutputStream oos = null;
        FileLock fileLock = null;
        FileOutputStream fos = null;
        try {
            // Opening the output stream truncates the file before the lock is taken, so a
            // concurrent reader in another process can see an empty file and hit EOFException.
            fos = new FileOutputStream(file);

            // The stream header is written before the lock is acquired, so the lock covers only
            // the object body.
            oos = new ObjectOutputStream(fos);
            fileLock = fos.getChannel().lock();

            oos.writeUnshared(data);

            oos.flush();

            fos.flush();

            result = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (OutOfMemoryError ex1) {
        } finally {
            if (null != oos) {
                try {
                    // The reset runs before close so the stream's back-reference table is dropped
                    // even if close fails.
                    oos.reset();
                } catch (IOException e) {
                }
            }
            if (null != fileLock) {
                try {
                    fileLock.release();
                } catch (IOException e) {
                }
            }

            if (null != oos) {
                try {
                    oos.close();
                } catch (IOException e) {
                }
            }

            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }

        return result;
    }

    /**
     * Returns false if the source is missing or any step throws; the streams are closed either
     * way.
     */
    public static boolean copyFile(String srcPath, String destPath) {
        boolean result = false;
        FileInputStream sourceFileInputStream = null;
        FileOutputStream out = null;
        try {
            File sourceFile = new File(srcPath);
            if (sourceFile.exists()) {
                sourceFileInputStream = new FileInputStream(sourceFile);
                File destFile = new File(destPath);
                if (!destFile.exists()) {
                    destFile.createNewFile();
                } else {
                    // An existing destination is deleted and recreated, so the copy never appends
                    // to old content.
                    destFile.delete();
                    destFile.createNewFile();
                }
                out = new FileOutputStream(destFile);
                byte[] buf = new byte[4096];
                int count = -1;
                while (true) {
                    count = sourceFileInputStream.read(buf);
                    if (count == -1) break;
                    out.write(buf, 0, count);
                }
                sourceFileInputStream.close();
                out.flush();
                out.close();
                result = true;
            }
        } catch (Exception ex) {
        } finally {
            try {
                if (null != sourceFileInputStream) {
                    sourceFileInputStream.close();
                }
                if (null != out) {
                    out.close();
                }
            } catch (IOException e) {
            }
        }

        return result;
    }
}

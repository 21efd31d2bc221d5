/*
 * Appends encrypted log entries to a dated file, doing the writes on a background handler thread.
 * The static maps key a handler, an AES-style secret key and an IV to each File, so instances that
 * resolve to the same path share all three. When a file is first set up, a key record holding the
 * IV and the secret key (encrypted with a public key) is queued before any entry, so a reader can
 * decrypt the entries that follow. Entries and key records go through the same handler queue,
 * which runs them in posting order.
 */
package com.getui.gtc.base.log.destination;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.log.ILogDestination;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class FileLogDestination implements ILogDestination {
    /**
     * Entries are created under the class lock in log; File equality is by path, so the same path
     * always maps to one HandlerThread.
     */
    private static Map<File, Handler> handlers = new ConcurrentHashMap<>();
    private static Map<File, SecretKey> secretKeys = new ConcurrentHashMap<>();
    private static Map<File, IvParameterSpec> ivSpecs = new ConcurrentHashMap<>();
    private Handler handler;
    /**
     * Filled from the static maps in log; the queued runnables read this field and ivParameterSpec
     * when they run, not when they are posted.
     */
    private SecretKey secretKey;
    public Context context;
    public File logFile;
    public String fileName;
    private IvParameterSpec ivParameterSpec;

    public FileLogDestination(Context context) {
        this.context = context.getApplicationContext();
        // The date is formatted once, at construction, so an instance keeps writing to the same
        // file name for its whole life.
        this.fileName = context.getPackageName() + StringDecoder.decodeString("").intern() + new SimpleDateFormat(StringDecoder.decodeString("").intern(), Locale.getDefault()).format(new Date()) + StringDecoder.decodeString("").intern();
        this.logFile = new File(GtcProvider.getSdcardPath() + StringDecoder.decodeString("").intern(), this.fileName);
    }

    @Override
    public void log(int priority, String tag, final String message) {
        // Missing or unwritable files are created by trying three locations in turn: external
        // storage, then the external files dir, then internal files.
        if (!this.logFile.exists() || !this.logFile.canWrite()) {
            try {
                this.logFile.getParentFile().mkdirs();
                this.logFile.createNewFile();
            } catch (Throwable ignored) {
            }
            if (!this.logFile.exists() || !this.logFile.canWrite()) {
                this.logFile = new File(this.context.getExternalFilesDir(null), this.fileName);
                try {
                    this.logFile.createNewFile();
                } catch (Throwable ignored) {
                }
            }
            if (!this.logFile.exists() || !this.logFile.canWrite()) {
                this.logFile = new File(this.context.getFilesDir(), this.fileName);
                try {
                    this.logFile.createNewFile();
                } catch (Throwable e) {
                    // Only a thrown exception drops the message here; a createNewFile that returns
                    // false lets the write go ahead.
                    e.printStackTrace();
                    return;
                }
            }
            
            // If a handler already exists for the path just resolved, the file was recreated, so a
            // fresh key record is queued to start it.
            this.handler = handlers.get(this.logFile);
            if (this.handler != null) {
                writeAsync(this.logFile);
            }
        }
        this.handler = handlers.get(this.logFile);
        // A fast check without the lock. The condition also loads secretKey and ivParameterSpec as
        // side effects when the handler exists.
        if ((this.handler == null) || ((this.secretKey = secretKeys.get(this.logFile)) == null) || ((this.ivParameterSpec = ivSpecs.get(this.logFile)) == null)) {
            // Rechecks each map under the class lock, so concurrent callers create at most one
            // handler, key and IV per file.
            synchronized (FileLogDestination.class) {
                this.handler = handlers.get(this.logFile);
                if (this.handler == null) {
                    HandlerThread handlerThread = new HandlerThread(StringDecoder.decodeString("").intern());
                    handlerThread.start();
                    this.handler = new Handler(handlerThread.getLooper());
                    handlers.put(this.logFile, this.handler);
                }
                this.secretKey = secretKeys.get(this.logFile);
                if (this.secretKey == null) {
                    try {
                        // If the algorithm is unavailable, no key is stored, and the later writes
                        // fail inside their catch blocks.
                        this.secretKey = CryptTools.generateKey(StringDecoder.decodeString("").intern(), 128);
                        secretKeys.put(this.logFile, this.secretKey);
                    } catch (NoSuchAlgorithmException e) {
                    	e.printStackTrace();
                    }
                }
                if ((this.ivParameterSpec = ivSpecs.get(this.logFile)) == null) {
                    // Sixteen random bytes form the IV. They are written raw into the key record,
                    // so they must match the length the reader expects.
                    byte[] seed = new SecureRandom().generateSeed(16);
                    this.ivParameterSpec = new IvParameterSpec(seed);
                    ivSpecs.put(this.logFile, this.ivParameterSpec);
                }
            }
            // Queued before the entry posted below, so the key record lands in the file ahead of
            // the entry.
            writeAsync(this.logFile);
        }
        final File logFile = this.logFile;
        this.handler.post(new Runnable() {
            // Entry record: marker 112, key digest, ciphertext length, ciphertext.
            public final void run() {
                RandomAccessFile randomAccessFile = null;
                FileLock fileLock = null;
                DataOutputStream outputStream = null;
                try {
                    randomAccessFile = new RandomAccessFile(logFile, StringDecoder.decodeString("").intern());
                    // Blocks until an exclusive lock on the whole file is held, which keeps
                    // records from different processes from interleaving.
                    fileLock = randomAccessFile.getChannel().lock();
                    if ((fileLock == null) || (!fileLock.isValid())) {
                        return;
                    }
                    // The bytes go through a separate append-mode stream while the channel lock is
                    // held.
                    outputStream = new DataOutputStream(new FileOutputStream(logFile, true));
                    byte[] keyDigest = CryptTools.digest(StringDecoder.decodeString("").intern(), FileLogDestination.getSecretKey(FileLogDestination.this).getEncoded());
                    byte[] encrypted = CryptTools.encrypt(StringDecoder.decodeString("").intern(), FileLogDestination.getSecretKey(FileLogDestination.this), FileLogDestination.getIvSpec(FileLogDestination.this), message.getBytes());
                    outputStream.write(112);
                    outputStream.write(keyDigest);
                    // writeInt stores the length as four big-endian bytes.
                    outputStream.writeInt(encrypted.length);
                    outputStream.write(encrypted);
                    return;
                } catch (Throwable e) {
                    // On failure, the unencrypted message is printed to standard output.
                    System.out.println(new StringBuilder(StringDecoder.decodeString("")
                            .intern()).append(message).toString());
                    e.printStackTrace();
                } finally {
                    // Flushing and closing before the lock is released means every byte is on disk
                    // while the lock still guards it.
                    if (outputStream != null) {
                        try {
                            outputStream.flush();
                            outputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if ((fileLock != null) && 
                            (fileLock.isValid())) {
                        try {
                            fileLock.release();
                        } catch (IOException ignored) {
                        }
                    }
                    if (randomAccessFile != null) {
                        try {
                            randomAccessFile.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        });
    }

    // Key record: marker 0, IV, length of the public-key-encrypted secret key, encrypted key.
    private void writeAsync(final File file) {
        this.handler.post(new Runnable() {
            public final void run() {
                RandomAccessFile randomAccessFile = null;
                FileLock fileLock = null;
                DataOutputStream outputStream = null;
                try {
                    randomAccessFile = new RandomAccessFile(file, StringDecoder.decodeString("").intern());
                    fileLock = randomAccessFile.getChannel().lock();
                    if ((fileLock == null) || (!fileLock.isValid())) {
                        return;
                    }
                    outputStream = new DataOutputStream(new FileOutputStream(file, true));
                    PublicKey publicKey = CryptTools.parsePublicKey(StringDecoder.decodeString("").intern(),
                            StringDecoder.decodeString("").intern());
                    byte[] encryptedKey = CryptTools.encrypt(StringDecoder.decodeString("").intern(),
                            publicKey, FileLogDestination.getSecretKey(FileLogDestination.this).getEncoded());
                    // The record takes 1 + 16 bytes, then a four-byte big-endian length, then the
                    // encrypted key.
                    outputStream.write(0);
                    outputStream.write(FileLogDestination.getIvSpec(FileLogDestination.this).getIV());
                    outputStream.writeInt(encryptedKey.length);
                    outputStream.write(encryptedKey);
                    return;
                } catch (Throwable e) {
                    System.out.println(StringDecoder.decodeString("").intern());
                    e.printStackTrace();
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.flush();
                            outputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if ((fileLock != null) &&
                            (fileLock.isValid())) {
                        try {
                            fileLock.release();
                        } catch (IOException ignored) {
                        }
                    }
                    if (randomAccessFile != null) {
                        try {
                            randomAccessFile.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        });
    }

    /**
     * Static accessors for the inner runnables; each returns the field's value at the moment of
     * the call.
     */
    public static SecretKey getSecretKey(FileLogDestination destination) {
        return destination.secretKey;
    }

    public static IvParameterSpec getIvSpec(FileLogDestination destination) {
        return destination.ivParameterSpec;
    }
}

package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.log.SdkLog;
import unnamed.IoUtils3;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * RandomAccessOutputStream encapsulates the performance of a random access file.
 */
public class RandomAccessOutputStream extends OutputStream {

    /**
     * Random access file.
     */
    public RandomAccessFile file = null;

    /**
     * Creates a new random access stream.
     * @param file
     *            file reference
     * @param size
     *            size of the file to allocate
     * @throws IOException
     *             thrown if the file cannot be opened
     */
    public RandomAccessOutputStream(final File file, final int size) throws IOException {
        super();
        final String ERROR_ALLOC = StringDecoder._se_v1("").intern();
        final String TAG = StringDecoder._se_v1("").intern();
        try {
            this.file = new RandomAccessFile(file, StringDecoder._se_v1("").intern());
            this.file.setLength(size);
        }
        catch (final FileNotFoundException e) {
            SdkLog.logError(TAG, ERROR_ALLOC);
            throw e;
        }
        catch (final IOException e) {
            IoUtils3.closeQuietly(this.file);
            SdkLog.logError(TAG, ERROR_ALLOC);
        }
    }

    /**
     * Moves the file pointer to the given offset.
     * @param offset
     *            pointer offset
     * @throws IOException
     *             thrown in case of I/O error
     */
    public void seek(final long offset) throws IOException {
        if (file != null) {
            file.seek(offset);
        }
    }

    /**
     * Closes the random access file.
     *
     * @see java.io.OutputStream#close()
     */
    @Override
    public void close() throws IOException {
        if (file != null) {
            file.close();
        }
    }

    /**
     * Writes a byte to the stream.
     * @param b
     *            byte to write
     *
     * @see java.io.OutputStream#write(int)
     */
    @Override
    public void write(final int b) throws IOException {
        write(new byte[] { (byte) b }, 0, 1);
    }

    /**
     * Writes a byte array to the stream.
     * @param bytes
     *            bytes to write
     * @param off
     *            offset to the content
     * @param len
     *            length of the content
     *
     * @see java.io.OutputStream#write(byte[], int, int)
     */
    @Override
    public void write(final byte[] bytes, final int off, final int len) throws IOException {
        if (file != null) {
            file.write(bytes, off, len);
        }
    }

}

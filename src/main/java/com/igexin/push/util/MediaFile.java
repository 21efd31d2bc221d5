/*
 * Holds one image as in-memory bytes or as a File and works out its MIME type from content.
 * getData reads the file into memory on first use and keeps the bytes, and the instance
 * getMimeType builds on it, checking fixed signature bytes in the first ten bytes for GIF, PNG,
 * JPEG and BMP and caching the chosen MIME string. Name and type can be supplied through the
 * constructors; otherwise the name comes from the file and the type from the bytes.
 */
package com.igexin.push.util;

import apkmanager.stringen.v1.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class MediaFile {
    /**
     * Set by the three-argument constructor or on the first instance getMimeType call; once
     * non-null it is returned without reading data.
     */
    public String mimeType;
    public String name;
    public File file;
    /**
     * Null until given to a constructor or read from file by getData.
     */
    private byte[] data;

    private MediaFile(String s) {
        this(new File(s));
    }

    private MediaFile(File f) {
        this.file = f;
    }

    private MediaFile(byte[] d) {
        this.data = d;
    }

    private MediaFile(String n, byte[] d) {
        this.name = n;
        this.data = d;
    }

    private MediaFile(String n, byte[] d, String m) {
        this(n, d);
        this.mimeType = m;
    }

    /**
     * Same signature checks as the instance method but without caching; arrays shorter than ten
     * bytes, null or unmatched data reach the final default branch.
     */
    private static String getMimeType(byte[] data) {
        String bmp = StringDecoder.decodeString("").intern();
        String png = StringDecoder.decodeString("").intern();
        String gif = StringDecoder.decodeString("").intern();
        String jpeg = StringDecoder.decodeString("").intern();
        String type = null;
        // recognise the image format by its magic bytes
        if (data != null && data.length >= 10) {
            // Checks run in this order and the first match wins: offsets 0 to 2 for GIF, 1 to 3
            // for PNG, 6 to 9 for JPEG, 0 to 1 for BMP.
            if (data[0] == 71 && data[1] == 73 && data[2] == 70)
                type = gif;
            else if (data[1] == 80 && data[2] == 78 && data[3] == 71)
                type = png;
            else if (data[6] == 74 && data[7] == 70 && data[8] == 73 && data[9] == 70)
                type = jpeg;
            else if (data[0] == 66 && data[1] == 77) {
                type = bmp;
            }
        }
        // Compares constant to type, so a null type is just a non-match rather than an exception.
        if (jpeg.equals(type)) {
            return StringDecoder.decodeString("").intern();
        } else if (gif.equals(type)) {
            return StringDecoder.decodeString("").intern();
        } else if (png.equals(type)) {
            return StringDecoder.decodeString("").intern();
        } else if (bmp.equals(type)) {
            return StringDecoder.decodeString("").intern();
        } else {
            return StringDecoder.decodeString("").intern();
        }
    }

    /**
     * Prefers an explicit name, else the name of an existing file, which is then kept; null when
     * neither is available.
     */
    private String getName() {
        if (this.name != null) {
            return name;
        }
        if (this.file != null && this.file.exists()) {
            name = file.getName();
        }
        return name;
    }

    // returns the image type for known magic bytes, null otherwise
    private static String detectImageType(byte[] data) {
        // Returns only a type label, not a MIME string; null for short, null or unrecognised data.
        if (data != null && data.length >= 10) {
            if (data[0] == 71 && data[1] == 73 && data[2] == 70) {
                return StringDecoder.decodeString("").intern();
            }
            if (data[1] == 80 && data[2] == 78 && data[3] == 71) {
                return StringDecoder.decodeString("").intern();
            }
            if (data[6] == 74 && data[7] == 70 && data[8] == 73 && data[9] == 70) {
                return StringDecoder.decodeString("").intern();
            }
            if (data[0] == 66 && data[1] == 77) {
                return StringDecoder.decodeString("").intern();
            }
        }
        return null;
    }

    private String getMimeType() throws IOException {
        if (this.mimeType != null) {
            return this.mimeType;
        }
        // May read the whole file and may throw IOException before any detection happens.
        byte[] data = getData();
        String type = null;
        String bmp = StringDecoder.decodeString("").intern();
        String png = StringDecoder.decodeString("").intern();
        String gif = StringDecoder.decodeString("").intern();
        String jpeg = StringDecoder.decodeString("").intern();
        if (data != null && data.length >= 10) {
            if (data[0] == 71 && data[1] == 73 && data[2] == 70)
                type = gif;
            else if (data[1] == 80 && data[2] == 78 && data[3] == 71)
                type = png;
            else if (data[6] == 74 && data[7] == 70 && data[8] == 73 && data[9] == 70)
                type = jpeg;
            else if (data[0] == 66 && data[1] == 77) {
                type = bmp;
            }
        }
        if (jpeg.equals(type)) {
            mimeType = StringDecoder.decodeString("").intern();
        } else if (gif.equals(type)) {
            mimeType = StringDecoder.decodeString("").intern();
        } else if (png.equals(type)) {
            mimeType = StringDecoder.decodeString("").intern();
        } else if (bmp.equals(type)) {
            mimeType = StringDecoder.decodeString("").intern();
        } else {
            // The default is cached too, so unrecognised data is not checked again on later calls.
            mimeType = StringDecoder.decodeString("").intern();
        }
        return mimeType;
    }

    /**
     * Returns the in-memory bytes if present; otherwise reads an existing file once and keeps the
     * bytes. Returns null when there are no bytes and no existing file; read errors propagate as
     * IOException.
     */
    public byte[] getData() throws IOException {
        if (this.data != null ) {
            return data;
        }
        if (this.file != null && this.file.exists()) {
            ByteArrayOutputStream bos = null;
            InputStream is = null;
            try {
                is = new FileInputStream(this.file);
                bos = new ByteArrayOutputStream();
                int i;
                // Copies one byte per read call until end of stream.
                while ((i = is.read()) != -1) {
                    bos.write(i);
                }
                data = bos.toByteArray();
            } finally {
                if (bos != null) bos.close();
                if (is != null) is.close();
            }
        }
        return data;
    }

}

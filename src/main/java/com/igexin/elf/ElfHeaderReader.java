package com.igexin.elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Reads the ELF header and hands out its program headers, dynamic entries and first section. */
public abstract class ElfHeaderReader {
    public boolean bigEndian;
    /** The number of program headers. */
    public long sectionCount;
    public long segmentOffset;
    public int segmentEntrySize;
    public long sectionOffset;
    public int sectionEntrySize;
    protected final ElfFile file;
    protected final ByteBuffer buffer = ByteBuffer.allocate(8);

    protected ElfHeaderReader(boolean bigEndian, ElfFile file) {
        this.bigEndian = bigEndian;
        this.file = file;
        buffer.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
    }

    public abstract ElfSource.ElfSegment getSegment(long index) throws IOException;

    public abstract ElfSource.ElfSection getFirstSection() throws IOException;

    public abstract ElfSource.DynamicEntry getDynamicEntry(long dynamicOffset, int index) throws IOException;
}

/*
 * Reads the 64-bit layout of an ELF file. The constructor takes the table offsets, entry sizes and
 * program header count from the ELF header. The getters then read program headers, dynamic entries
 * and section header 0 at offsets worked out from those fields, using the 64-bit field widths.
 */
package com.igexin.elf;

import java.io.IOException;

/** The header reader of a 64-bit ELF file. */
public final class ElfReader64 extends ElfHeaderReader {

    public ElfReader64(boolean bigEndian, ElfFile file) throws IOException {
        super(bigEndian, file);
        // Table offsets are 8-byte fields here, read with readLong. Entry sizes and the count stay
        // 2-byte fields.
        segmentOffset = file.readLong(buffer, 0x20);
        sectionOffset = file.readLong(buffer, 0x28);
        segmentEntrySize = file.readUnsignedShort(buffer, 0x36);
        sectionCount = file.readUnsignedShort(buffer, 0x38);
        sectionEntrySize = file.readUnsignedShort(buffer, 0x3A);
    }

    @Override
    public ElfSource.ElfSegment getSegment(long index) throws IOException {
        // Example: headers at 64 with 56-byte entries put index 1 at 64 + 56 = 120.
        long base = segmentOffset + index * segmentEntrySize;
        ElfSource.ElfSegment segment = new ElfSource.ElfSegment();
        segment.type = file.readUnsignedInt(buffer, base);
        // A 4-byte flags word follows the type in the 64-bit layout, so the offset is at +0x8 and
        // the in-memory size at +0x28.
        segment.offset = file.readLong(buffer, base + 0x8);
        segment.virtualAddress = file.readLong(buffer, base + 0x10);
        segment.size = file.readLong(buffer, base + 0x28);
        return segment;
    }

    @Override
    public ElfSource.ElfSection getFirstSection() throws IOException {
        ElfSource.ElfSection section = new ElfSource.ElfSection();
        // +0x2C in the 64-bit section header is sh_info, the real program header count when the
        // header says 0xffff.
        section.size = file.readUnsignedInt(buffer, sectionOffset + 0x2C);
        return section;
    }

    @Override
    public ElfSource.DynamicEntry getDynamicEntry(long dynamicOffset, int index) throws IOException {
        // 64-bit dynamic entries are 16 bytes, an 8-byte tag then an 8-byte value.
        long base = dynamicOffset + index * 16L;
        ElfSource.DynamicEntry entry = new ElfSource.DynamicEntry();
        entry.tag = file.readLong(buffer, base);
        entry.value = file.readLong(buffer, base + 0x8);
        return entry;
    }
}

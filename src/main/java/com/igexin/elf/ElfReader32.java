/*
 * Reads the 32-bit layout of an ELF file. The constructor takes the program header table's offset,
 * entry size and count, plus the section header table's offset and entry size, from fixed places
 * in the ELF header. The getters then read single records at positions worked out from those
 * fields. Every read passes the 8-byte buffer whose byte order the base class set.
 */
package com.igexin.elf;

import java.io.IOException;

/** The header reader of a 32-bit ELF file. */
public final class ElfReader32 extends ElfHeaderReader {

    public ElfReader32(boolean bigEndian, ElfFile file) throws IOException {
        super(bigEndian, file);
        segmentOffset = file.readUnsignedInt(buffer, 0x1C);
        sectionOffset = file.readUnsignedInt(buffer, 0x20);
        segmentEntrySize = file.readUnsignedShort(buffer, 0x2A);
        sectionCount = file.readUnsignedShort(buffer, 0x2C);
        sectionEntrySize = file.readUnsignedShort(buffer, 0x2E);
    }

    @Override
    public ElfSource.ElfSegment getSegment(long index) throws IOException {
        // Example: program headers at offset 52 with 32-byte entries put index 2 at 52 + 2 * 32 =
        // 116.
        long base = segmentOffset + index * segmentEntrySize;
        ElfSource.ElfSegment segment = new ElfSource.ElfSegment();
        segment.type = file.readUnsignedInt(buffer, base);
        segment.offset = file.readUnsignedInt(buffer, base + 0x4);
        segment.virtualAddress = file.readUnsignedInt(buffer, base + 0x8);
        // In the 32-bit program header the in-memory size sits at +0x14, after the physical
        // address and the file size.
        segment.size = file.readUnsignedInt(buffer, base + 0x14);
        return segment;
    }

    @Override
    public ElfSource.ElfSection getFirstSection() throws IOException {
        ElfSource.ElfSection section = new ElfSource.ElfSection();
        // The value at +0x1C of section header 0 is its sh_info field, which holds the real
        // program header count when the ELF header's count is 0xffff.
        section.size = file.readUnsignedInt(buffer, sectionOffset + 0x1C);
        return section;
    }

    @Override
    public ElfSource.DynamicEntry getDynamicEntry(long dynamicOffset, int index) throws IOException {
        // A 32-bit dynamic entry is 8 bytes, a 4-byte tag then a 4-byte value, so entry 3 of a
        // table at 0x400 starts at 0x418.
        long base = dynamicOffset + index * 8L;
        ElfSource.DynamicEntry entry = new ElfSource.DynamicEntry();
        entry.tag = file.readUnsignedInt(buffer, base);
        entry.value = file.readUnsignedInt(buffer, base + 0x4);
        return entry;
    }
}

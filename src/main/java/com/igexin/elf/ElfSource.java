package com.igexin.elf;

/**
 * The parts of an ELF file that the reader walks: program headers (segments), entries of the dynamic
 * segment and the first section header.
 */
public interface ElfSource {

    /** A program header: its type (1 load, 2 dynamic), file offset, virtual address and size in memory. */
    class ElfSegment {
        public long type;
        public long offset;
        public long virtualAddress;
        public long size;
    }

    /** An entry of the dynamic segment (tag 0 ends it, 1 a needed library, 5 the string table). */
    class DynamicEntry {
        public long tag;
        public long value;
    }

    /** Section header 0; its size holds the real segment count when the header says 0xffff. */
    class ElfSection {
        public long size;
    }
}

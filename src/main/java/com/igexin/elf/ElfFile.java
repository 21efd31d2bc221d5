/*
 * Reads an ELF file through a FileChannel and lists the names of the shared libraries it depends
 * on. getSymbolNames() checks the magic number, chooses a 32- or 64-bit header reader from the
 * class byte and the byte order from the data byte, and finds the dynamic segment. From that
 * segment's entries it collects the string-table address and each needed-library offset, converts
 * the address to a file offset through the loadable segments, and reads each name as a
 * NUL-terminated string. Every read is a positional read into a small ByteBuffer, so none relies
 * on the channel position.
 */
package com.igexin.elf;

import apkmanager.stringen.v1.StringDecoder;

import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ElfFile implements ElfSource, Closeable {

    /**
     * Opened in the constructor and released only by close(); the header readers built here
     * receive this object.
     */
    private final FileChannel channel;

    // ELF 魔数 0x7f 'E' 'L' 'F'（按小端读取）
    private final int magic = 1179403647;

    public ElfFile(File file) throws FileNotFoundException {

        // A null or missing file throws IllegalArgumentException before any stream is opened.
        if (file == null || !file.exists()) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }

        channel = new FileInputStream(file).getChannel();
    }

    //将虚拟地址转换为文件中的偏移，只查找类型为 1（PT_LOAD）的段
    private static long virtualToFileOffset(ElfHeaderReader reader, long sectionCount, long virtualAddress) throws IOException {

        // Only segments of type 1 count, and the upper bound is inclusive; a segment at virtual
        // 0x1000, size 0x2000, file offset 0x800 maps virtual 0x1500 to 0xD00.
        for (long i = 0; i < sectionCount; i++) {

            ElfSegment section = reader.getSegment(i);

            if (section.type != 1L) {
                continue;
            }

            long virtualOffset = section.virtualAddress;
            long virtualSize = section.size;

            if (virtualOffset <= virtualAddress && virtualAddress <= (virtualOffset + virtualSize)) {

                return (section.offset + virtualAddress - virtualOffset);
            }
        }

        // If no loadable segment covers the address, the lookup ends with IllegalStateException.
        throw new IllegalStateException(StringDecoder._se_v1("").intern());
    }

    private void readFully(ByteBuffer buffer, long offset, int length) throws IOException {

        ((Buffer) buffer).position(0);
        ((Buffer) buffer).limit(length);

        long position = 0;
        while (position < length) {
            // A positional read may return fewer bytes than asked, hence the loop; reaching end of
            // file first throws EOFException.
            int count = channel.read(buffer, (offset + position));
            if (count == -1) {
                throw new EOFException();
            }
            position += count;
        }

        ((Buffer) buffer).position(0);
    }

    /**
     * Builds the same header reader that getSymbolNames() builds inline, from the magic, class and
     * data bytes.
     */
    private ElfHeaderReader createReader() throws IOException {

        channel.position(0);

        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        long magicOffset = 0;
        long magic = readUnsignedInt(buffer, magicOffset);
        if (magic != this.magic) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }

        long classOffset = 4;
        long dataOffset = 5;

        short elf_class = readUnsignedByte(buffer, classOffset);
        short elf_data = readUnsignedByte(buffer, dataOffset);
        boolean bigEndian = elf_data == 2;

        if (elf_class == 1) {
            return new ElfReader32(bigEndian, this);
        }

        if (elf_class != 2) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }

        return new ElfReader64(bigEndian, this);
    }

    //offset 里面存放的是要读取字符串的起始位置
    private String readString(ByteBuffer stringBuffer, long offset) throws IOException {

        // Reads one byte per call until a zero byte; each byte maps straight to a char, so names
        // are treated as single-byte text.
        StringBuilder sb = new StringBuilder();
        while (true) {
            long o = offset++;
            short b = readUnsignedByte(stringBuffer, o);
            if (b == 0x00) {
                break;
            }
            sb.append((char) b);
        }

        return sb.toString();
    }

    private short readUnsignedByte(ByteBuffer buffer, long offset) throws IOException {

        readFully(buffer, offset, 1);
        int result = buffer.get();
        return (short) (result & 0xff);
    }

    //从文件 offset 处读取一个 long 类型的值
    public final long readLong(ByteBuffer buffer, long offset) throws IOException {

        readFully(buffer, offset, 8);
        // Unlike the other readers, this value is returned signed.
        return buffer.getLong();
    }

    public final List<String> getSymbolNames() throws IOException {

        channel.position(0);

        List<String> symbolResults = new ArrayList<>();

        channel.position(0);

        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        long magicOffset = 0;
        // The magic is read little-endian before the byte order is known; the local shadows the
        // field, which is why this.magic is used explicitly.
        long magic = readUnsignedInt(buffer, magicOffset);
        if (magic != this.magic) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }

        long classOffset = 4;
        long dataOffset = 5;

        short elf_class = readUnsignedByte(buffer, classOffset);
        short elf_data = readUnsignedByte(buffer, dataOffset);
        // Any data byte other than 2 is treated as little-endian.
        boolean bigEndian = elf_data == 2;

        ElfHeaderReader headerReader;
        if (elf_class == 1) {

            headerReader = new ElfReader32(bigEndian, this);

        } else if (elf_class == 2) {

            headerReader = new ElfReader64(bigEndian, this);

        } else {
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }

        ByteBuffer stringBuffer = ByteBuffer.allocate(8);
        // Strings are read byte by byte, so the order set here does not affect them.
        stringBuffer.order(headerReader.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

        long segmentCount = headerReader.sectionCount;
        //数量为 0xffff 时，真实数量存放在第一个节头中
        if (segmentCount == 65535L) {
            segmentCount = headerReader.getFirstSection().size;
        }

        long symtabOffset = 0; // 获取类型为 2（PT_DYNAMIC）的段在文件中的偏移
        for (long i = 0; i < segmentCount; i++) {

            ElfSource.ElfSegment segment = headerReader.getSegment(i);
            // Only the first segment of type 2 is used, and an offset of 0 doubles as "not found".
            if (segment.type == 2L) {
                symtabOffset = segment.offset;
                break;
            }
        }

        // A file without a dynamic segment yields an empty unmodifiable list, while a normal
        // result is a modifiable ArrayList.
        if (symtabOffset == 0) {
            return Collections.unmodifiableList(symbolResults);
        }

        List<Long> stringOffsets = new ArrayList<>();

        long strtabVirtual = 0;
        for (int i = 0; ; i++) {

            // Entries are read in order until one with tag 0, which marks the end of the table;
            // that entry is examined before the loop stops.
            ElfSource.DynamicEntry dynamicEntry = headerReader.getDynamicEntry(symtabOffset, i);
            if (dynamicEntry.tag == 5L) { //字符串表在虚拟地址中的偏移位置

                strtabVirtual = dynamicEntry.value;

            } else if (dynamicEntry.tag == 1L) { // 字符串在字符串表中的偏移位置
                //该元素保存着依赖的动态链接库的名字
                stringOffsets.add(dynamicEntry.value);
            }

            if (dynamicEntry.tag == 0L) {
                break;
            }
        }

        // The library offsets cannot be resolved without the string table, so its absence throws.
        if (strtabVirtual == 0) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }

        //将虚拟地址中的偏移转换为文件中的偏移，才能使用 read() 读取
        long strtabOffset = virtualToFileOffset(headerReader, segmentCount, strtabVirtual);

        for (Long stringOffset : stringOffsets) {

            // Each stored value is relative to the start of the string table.
            long offset = stringOffset + strtabOffset;
            symbolResults.add(readString(stringBuffer, offset));
        }

        return symbolResults;
    }

    //从文件 offset 处无符号读取一个 int 类型的值,共 4 个字节
    public final long readUnsignedInt(ByteBuffer buffer, long offset) throws IOException {

        readFully(buffer, offset, 4);
        int result = buffer.getInt();
        // Masking keeps all 32 bits unsigned, so bytes that read as -1 become 4294967295.
        return (result & 0xffffffffL);
    }

    //从文件 offset 处读取一个无符号的 short 类型的值,共 2 个字节
    public final int readUnsignedShort(ByteBuffer buffer, long offset) throws IOException {

        readFully(buffer, offset, 2);
        int result = buffer.getShort();
        // Masking keeps the value unsigned, so -1 becomes 65535.
        return (result & 0xffff);
    }

    @Override
    public final void close() throws IOException {

        channel.close();
    }
}

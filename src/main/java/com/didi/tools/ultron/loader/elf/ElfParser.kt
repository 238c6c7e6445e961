/*
 * Reads the libraries a shared object needs (its DT_NEEDED entries) from its ELF file: the dynamic
 * segment's entries, whose names lie in the string table that DT_STRTAB points at, mapped from its
 * virtual address to the file through the loadable segments. 32- and 64-bit, either byte order.
 */
package com.didi.tools.ultron.loader.elf

import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * The file is opened as soon as the parser is built and stays open until close, so callers should
 * close it, for example with use.
 */
class ElfParser(file: File) : Closeable {

    private val input = RandomAccessFile(file, "r")

    /**
     * readFully throws EOFException, an IOException, when the file ends before size bytes, so a
     * truncated header or entry fails the whole parse.
     */
    private fun read(offset: Long, size: Int, order: ByteOrder): ByteBuffer {
        val bytes = ByteArray(size)
        input.seek(offset)
        input.readFully(bytes)
        return ByteBuffer.wrap(bytes).order(order)
    }

    fun parseNeededDependencies(): List<String> {
        // The first 16 bytes are the ELF identification; the byte order is not known yet, and the
        // magic number is compared as a little-endian int.
        val ident = read(0, 16, ByteOrder.LITTLE_ENDIAN)
        if (ident.getInt(0) != 0x464C457F) {
            throw IOException("Not an ELF file")
        }
        // Identification byte 4 is the class (2 means 64-bit, any other value 32-bit) and byte 5
        // the data encoding (2 means big-endian, any other value little-endian).
        val is64 = ident.get(4).toInt() == 2
        val order = if (ident.get(5).toInt() == 2) ByteOrder.BIG_ENDIAN else ByteOrder.LITTLE_ENDIAN
        val header = read(0, if (is64) 64 else 52, order)
        // Masking reads a 32-bit field as unsigned, so offsets of 2 GB or more stay positive.
        val phOffset = if (is64) header.getLong(32) else header.getInt(28).toLong() and 0xFFFFFFFFL
        val phEntrySize = header.getShort(if (is64) 54 else 42).toInt() and 0xFFFF
        val phCount = header.getShort(if (is64) 56 else 44).toInt() and 0xFFFF

        var dynamicOffset = -1L
        val loads = ArrayList<LongArray>() // vaddr, memsz, offset
        for (i in 0 until phCount) {
            // Multiplying as a long keeps the entry offset from overflowing an int.
            val ph = read(phOffset + i.toLong() * phEntrySize, phEntrySize, order)
            val type = ph.getInt(0)
            val offset = if (is64) ph.getLong(8) else ph.getInt(4).toLong() and 0xFFFFFFFFL
            val vaddr = if (is64) ph.getLong(16) else ph.getInt(8).toLong() and 0xFFFFFFFFL
            val memsz = if (is64) ph.getLong(40) else ph.getInt(20).toLong() and 0xFFFFFFFFL
            when (type) {
                // Each loadable segment is kept as vaddr, memsz, offset for the address mapping
                // below; if several dynamic segments exist, the last one counts.
                PT_LOAD -> loads.add(longArrayOf(vaddr, memsz, offset))
                PT_DYNAMIC -> dynamicOffset = offset
            }
        }
        // A file with no dynamic segment needs no libraries.
        if (dynamicOffset < 0) {
            return emptyList()
        }

        val needed = ArrayList<Long>()
        var stringTable = -1L
        val entrySize = if (is64) 16 else 8
        var position = dynamicOffset
        // Each entry is a tag and then a value (16 bytes for 64-bit, 8 for 32-bit); only DT_NULL
        // ends the loop, so a table without it reads on until EOFException.
        while (true) {
            val entry = read(position, entrySize, order)
            val tag = if (is64) entry.getLong(0) else entry.getInt(0).toLong()
            val value = if (is64) entry.getLong(8) else entry.getInt(4).toLong() and 0xFFFFFFFFL
            when (tag) {
                DT_NULL -> break
                // DT_NEEDED values are offsets into the string table, so they are kept until
                // DT_STRTAB, which may come later, has been seen.
                DT_NEEDED -> needed.add(value)
                DT_STRTAB -> stringTable = value
            }
            position += entrySize
        }
        // Returning here means a file with no needed libraries does not have to have a string
        // table.
        if (needed.isEmpty()) {
            return emptyList()
        }
        val load = loads.firstOrNull { stringTable >= it[0] && stringTable < it[0] + it[1] }
            ?: throw IOException("String table outside the loadable segments")
        // For a table at vaddr 0x1200 in a segment with vaddr 0x1000 and offset 0x400, the table
        // starts at file offset 0x600, and a needed value of 0x10 is read at 0x610.
        val tableOffset = stringTable - load[0] + load[2]
        return needed.map { readString(tableOffset + it) }
    }

    /**
     * Reads bytes until a zero byte or the end of the file (read gives -1), taking each byte as
     * one char.
     */
    private fun readString(offset: Long): String {
        input.seek(offset)
        val bytes = StringBuilder()
        while (true) {
            val b = input.read()
            if (b <= 0) break
            bytes.append(b.toChar())
        }
        return bytes.toString()
    }

    override fun close() {
        input.close()
    }

    /**
     * Segment and dynamic tag values are those of the ELF standard.
     */
    private companion object {
        const val PT_LOAD = 1
        const val PT_DYNAMIC = 2
        const val DT_NULL = 0L
        const val DT_NEEDED = 1L
        const val DT_STRTAB = 5L
    }
}

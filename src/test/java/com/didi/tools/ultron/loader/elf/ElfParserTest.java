package com.didi.tools.ultron.loader.elf;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.Test;

public class ElfParserTest {

    /** A library's dependencies, which the loader loads before it, are read from its ELF file (the JDK's zip library here). */
    @Test
    public void theLibrariesASharedObjectNeedsAreRead() throws Exception {
        File library = new File(System.getProperty("java.home"), "lib/libzip.so");
        List<String> needed;
        try (ElfParser parser = new ElfParser(library)) {
            needed = parser.parseNeededDependencies();
        }
        assertTrue(needed.toString(), needed.contains("libjava.so") && needed.contains("libc.so.6"));
    }
}

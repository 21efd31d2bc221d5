/*
 * Tests the push client's support code under Robolectric: an ELF reader fed hand-built shared
 * objects, the Base64 codec and streams, RC4, the buffered and user loggers with their flush
 * scheduler, the HTTP tasks, and small package, plugin, security and crypto helpers. setUp starts
 * a loopback HttpServer that answers every request with a fixed body and counts the hits. Its
 * address is written to a system property, so hits staying 0 proves that a request never arrived.
 * tearDown stops the server, clears that property and switches logging back off, so global state
 * does not carry over into the next test.
 */
package com.igexin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Message;

import com.igexin.base.log.BufferedLogger;
import com.igexin.base64.Base64Codec;
import com.igexin.base64.Base64InputStream;
import com.igexin.base64.Base64OutputStream;
import com.igexin.crypto.Rc4Cipher;
import com.igexin.elf.ElfFile;
import com.igexin.push.config.Config;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.ProcessUtils;
import com.igexin.push.core.PushConfig;
import com.igexin.push.http.PlainHttpTask;
import com.igexin.push.http.RequestTask;
import com.igexin.push.http.SignedHttpTask;
import com.igexin.push.util.CryptoUtils;
import com.igexin.push.util.FileHelper;
import com.igexin.push.util.HttpUtils;
import com.igexin.push.util.PackageUtils;
import com.igexin.push.util.PackageUtils2;
import com.igexin.push.util.PushPluginLoader;
import com.igexin.push.util.SecurityHelper;
import com.igexin.util.log.LogUtil;
import com.igexin.util.log.user.LogHandler;
import com.igexin.util.log.user.UserLogBuffer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The support jobs of the push client: ELF reader, Base64, RC4, loggers, HTTP tasks and the small utilities. */
@RunWith(RobolectricTestRunner.class)
public class SupportMiscTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit creates a new instance for each test, so the server and the hit counter start fresh
     * every time.
     */
    private HttpServer server;
    private final AtomicInteger hits = new AtomicInteger();

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            byte[] out = "ok-1,ok-2".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            // The length is announced first, so exactly out.length bytes must follow; closing the
            // exchange ends the response.
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        // the setting the push client reads its BI server address from, pointed at this machine
        System.setProperty("pushsdk.bi.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/bi");
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("pushsdk.bi.url");
        // LogUtil.enabled is static, and resetting it keeps the logging test from switching
        // logging on for later tests.
        LogUtil.enabled = false;
    }

    // ---- ELF reader ----

    /** A small shared object: a load segment over the whole file, a dynamic segment naming two libraries. */
    private File elf(boolean is64, ByteOrder order, int phnum) throws IOException {
        // Layout of the 0x200-byte image: ELF header at 0, program headers at 0x34 (32-bit) or
        // 0x40 (64-bit), dynamic entries at 0x100, string table at 0x180, section headers at
        // 0x1C0.
        ByteBuffer b = ByteBuffer.allocate(0x200).order(order);
        b.put(0, (byte) 0x7f).put(1, (byte) 'E').put(2, (byte) 'L').put(3, (byte) 'F');
        // Under the ELF standard, byte 4 is the class (1 is 32-bit, 2 is 64-bit) and byte 5 the
        // data encoding (1 is little-endian, 2 is big-endian); the buffer's order matches byte 5
        // so every multibyte field agrees with it.
        b.put(4, (byte) (is64 ? 2 : 1)).put(5, (byte) (order == ByteOrder.BIG_ENDIAN ? 2 : 1));
        int ph = is64 ? 0x40 : 0x34;
        int phsz = is64 ? 56 : 32;
        if (is64) {
            // Writes e_phoff, e_shoff, e_phentsize and e_phnum at their 64-bit header offsets; the
            // else branch writes the same fields at the 32-bit offsets.
            b.putLong(0x20, ph).putLong(0x28, 0x1C0).putShort(0x36, (short) phsz).putShort(0x38, (short) phnum);
        } else {
            b.putInt(0x1C, ph).putInt(0x20, 0x1C0).putShort(0x2A, (short) phsz).putShort(0x2C, (short) phnum);
        }
        // This is sh_info of section header 0 (offset 0x2C in a 64-bit entry, 0x1C in a 32-bit
        // one), which the ELF standard uses for the segment count when e_phnum holds 0xffff.
        b.putInt(0x1C0 + (is64 ? 0x2C : 0x1C), 2); // section header 0: the real segment count
        // PT_LOAD maps file offset 0 to address 0x10000 across the whole image, so the string
        // table address 0x10180 converts back to file offset 0x180, where the names are written.
        segment(b, is64, ph, 1, 0, 0x10000, 0x200);
        // PT_DYNAMIC at file offset 0x100. With phnum 1 only the load segment is counted, which
        // gives the no-dynamic-segment case.
        segment(b, is64, ph + phsz, 2, 0x100, 0x10100, 0x40);
        // DT_NEEDED values are offsets into the string table: 1 points at "libone.so", and 11 (1 +
        // 9 characters + NUL) points at "libtwo.so". DT_STRTAB (5) gives the table's virtual
        // address.
        long[][] dyn = {{1, 1}, {5, 0x10180}, {1, 11}, {0, 0}}; // needed, strtab, needed, end
        for (int i = 0; i < dyn.length; i++) {
            if (is64) {
                b.putLong(0x100 + i * 16, dyn[i][0]).putLong(0x100 + i * 16 + 8, dyn[i][1]);
            } else {
                b.putInt(0x100 + i * 8, (int) dyn[i][0]).putInt(0x100 + i * 8 + 4, (int) dyn[i][1]);
            }
        }
        byte[] strings = "\0libone.so\0libtwo.so\0".getBytes(StandardCharsets.US_ASCII);
        for (int i = 0; i < strings.length; i++) {
            b.put(0x180 + i, strings[i]);
        }
        File f = tmp.newFile();
        Files.write(f.toPath(), b.array());
        return f;
    }

    /**
     * Writes p_type, p_offset and p_vaddr, and puts size into p_memsz (0x28 in a 64-bit header,
     * 0x14 in a 32-bit one); p_filesz and the other fields stay zero.
     */
    private static void segment(ByteBuffer b, boolean is64, int at, int type, long offset, long vaddr, long size) {
        b.putInt(at, type);
        if (is64) {
            b.putLong(at + 8, offset).putLong(at + 0x10, vaddr).putLong(at + 0x28, size);
        } else {
            b.putInt(at + 4, (int) offset).putInt(at + 8, (int) vaddr).putInt(at + 0x14, (int) size);
        }
    }

    /**
     * The reader is closed by try-with-resources; the assertions show getSymbolNames returning the
     * needed names in dynamic-entry order.
     */
    private static List<String> needed(File f) throws IOException {
        try (ElfFile elf = new ElfFile(f)) {
            return elf.getSymbolNames();
        }
    }

    @Test
    public void elfReaderJob_listsNeededLibrariesOf32BitBigEndianAnd64BitLittleEndianFiles() throws Exception {
        List<String> both = Arrays.asList("libone.so", "libtwo.so");
        // Covers both widths and both byte orders, so a mistake in either width or either byte
        // order shifts the offsets and fails this check.
        assertEquals(both, needed(elf(false, ByteOrder.BIG_ENDIAN, 2)));
        assertEquals(both, needed(elf(true, ByteOrder.LITTLE_ENDIAN, 2)));
    }

    @Test
    public void elfReader_rules() throws Exception {
        // 0xffff segments: the real count stands in section header 0
        assertEquals(Arrays.asList("libone.so", "libtwo.so"), needed(elf(true, ByteOrder.LITTLE_ENDIAN, 0xffff)));
        // no dynamic segment: nothing needed
        assertEquals(Collections.emptyList(), needed(elf(false, ByteOrder.LITTLE_ENDIAN, 1)));
        // the harmless mistake: a file that is no ELF file
        File text = tmp.newFile();
        Files.write(text.toPath(), "not an elf file".getBytes(StandardCharsets.US_ASCII));
        // Bad magic and a missing file both give IllegalArgumentException, while valid magic with
        // an unknown class byte gives IllegalStateException.
        assertThrows(IllegalArgumentException.class, () -> needed(text));
        File odd = elf(false, ByteOrder.LITTLE_ENDIAN, 2);
        byte[] bytes = Files.readAllBytes(odd.toPath());
        bytes[4] = 3; // neither 32- nor 64-bit
        Files.write(odd.toPath(), bytes);
        assertThrows(IllegalStateException.class, () -> needed(odd));
        assertThrows(IllegalArgumentException.class, () -> new ElfFile(new File(tmp.getRoot(), "missing.so")));
    }

    // ---- Base64 ----

    @Test
    public void base64CodecJob_roundTripsWithoutLineBreaks() {
        // 71 bytes encode to 96 characters, more than a 76-column line, so the newline check shows
        // that encode writes a single unbroken line.
        byte[] data = "event-1,event-2,event-3,event-4,event-5,event-6,event-7,event-8,event-9".getBytes();
        byte[] encoded = Base64Codec.encode(data);
        assertFalse(new String(encoded).contains("\n"));
        assertArrayEquals(data, Base64Codec.decode(encoded));
    }

    @Test
    public void base64InputStreamJob_hiddenAlphabetLeavesOnlyAPaddingGroupDecodable() throws Exception {
        // the alphabet is a hidden string (""): only '=' is taken, CR/LF are skipped; "====" gives one 0 byte
        InputStream in = new Base64InputStream(new ByteArrayInputStream("\r\n====".getBytes()));
        assertEquals(0, in.read());
        assertEquals(-1, in.read());
        // Empty input reads as end of stream, not as an error.
        assertEquals(-1, new Base64InputStream(new ByteArrayInputStream(new byte[0])).read());
        // Line breaks are skipped after the padding group as well as before it.
        assertEquals(0, new Base64InputStream(new ByteArrayInputStream("====\r\n".getBytes())).read());
    }

    @Test
    public void base64InputStream_rejectsLettersShortGroupsAndDataAfterPadding() {
        // Each input fails on the first read: letters, a group shorter than four characters, and a
        // character after the padding group.
        for (String bad : new String[]{"QUJD", "==", "====x"}) {
            assertThrows(bad, IOException.class,
                    () -> new Base64InputStream(new ByteArrayInputStream(bad.getBytes())).read());
        }
    }

    @Test
    public void base64OutputStreamJob_hiddenAlphabetFailsOnFirstFullBlock() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Base64OutputStream b64 = new Base64OutputStream(out, 76);
        b64.write('a');
        b64.write('b'); // two bytes are only buffered
        assertEquals(0, out.size());
        // the third completes a block, whose characters come from the hidden (empty) alphabet
        assertThrows(StringIndexOutOfBoundsException.class, () -> b64.write('c'));
    }

    // ---- RC4 ----

    private static String hex(byte[] b) {
        // Two uppercase hex digits per byte; %02X formats a negative Byte as unsigned, so (byte)
        // 0xBB prints "BB".
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02X", x));
        }
        return s.toString();
    }

    @Test
    public void rc4Job_knownVectorsThroughSecurityHelperAndBack() {
        // encryptPayload takes its key from the static PushConfig.dataKey, so the key is set
        // first; the output matches the well-known RC4 vector for Key and Plaintext.
        PushConfig.dataKey = "Key";
        byte[] sealed = SecurityHelper.encryptPayload("Plaintext".getBytes());
        assertEquals("BBF316E8D940AF0AD3", hex(sealed));
        assertEquals("1021BF0420", hex(Rc4Cipher.crypt("pedia".getBytes(), "Wiki")));
        // RC4 is symmetric, so decrypting with the same key restores the plaintext.
        assertEquals("Plaintext", new String(Rc4Cipher.decrypt(sealed, "Key")));
    }

    @Test
    public void rc4_refusesEmptyDataEmptyOrLongKeysAndMoreThanThree0x0e() {
        byte[] data = {1, 2};
        // Empty data and an empty key are refused. cryptWithKey also refuses a 257-byte key, one
        // byte over RC4's 256-byte maximum, and four 0x0e bytes, while three 0x0e bytes pass and
        // give output as long as the data.
        assertThrows(IllegalArgumentException.class, () -> Rc4Cipher.crypt(new byte[0], "Key"));
        assertThrows(IllegalArgumentException.class, () -> Rc4Cipher.crypt(data, ""));
        assertThrows(IllegalArgumentException.class, () -> Rc4Cipher.cryptWithKey(data, new byte[257]));
        assertThrows(IllegalArgumentException.class, () -> Rc4Cipher.cryptWithKey(data, new byte[]{14, 14, 14, 14}));
        assertEquals(2, Rc4Cipher.cryptWithKey(data, new byte[]{14, 14, 14}).length);
    }

    // ---- buffered logger and its flush scheduler ----

    @Test
    public void bufferedLoggerJob_flushCreatesTheLogFileButHiddenFileModeDropsTheLines() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The logger reads its context from this static field, so it must be set before the first
        // log call.
        ProcessUtils.appContext = app;
        // The log path is the package name appended directly to the external directory path;
        // deleting the file first means the exists check proves that this run created it.
        File log = new File(FileHelper.getExternalDirPath(app) + app.getPackageName());
        log.delete();
        LogUtil.enabled = true;
        for (int i = 0; i < 10; i++) { // ten lines fill the buffer: the scheduler (every 5 s) flushes it
            LogUtil.log("line %d", i);
        }
        // Waits up to 12 s, more than two 5 s scheduler periods, polling every 100 ms.
        long until = System.currentTimeMillis() + 12000;
        while (!log.exists() && System.currentTimeMillis() < until) {
            Thread.sleep(100);
        }
        assertTrue(log.exists());
        // the RandomAccessFile mode is a hidden string (""): the flush fails after taking the lines
        assertEquals(0, log.length());
    }

    @Test
    public void flushScheduler_keepsLookingWhileLoggersAreMadeOnAnotherThread() throws Exception {
        // getInstance is not public, so it is called by reflection; the scheduler is a Runnable,
        // run here by hand rather than on its own timer.
        Method get = Class.forName("com.igexin.base.log.FlushScheduler").getDeclaredMethod("getInstance");
        get.setAccessible(true);
        Runnable scheduler = (Runnable) get.invoke(null);
        // Each new BufferedLogger is added to the scheduler's loggers while run walks them on this
        // thread, so the test only passes if that walk tolerates additions made at the same time.
        Thread maker = new Thread(() -> {
            for (int i = 0; i < 1000; i++) {
                new BufferedLogger();
            }
        });
        maker.start();
        while (maker.isAlive()) {
            scheduler.run(); // a plain list throws ConcurrentModificationException here
        }
        maker.join();
    }

    // ---- user log handler and buffer ----

    @Test
    public void userLogJob_bufferedLinesAndServiceMessagesReachTheAppLoggerOneCharacterEach() {
        LogHandler handler = LogHandler.getInstance();
        // it binds the push service, which answers with what=2 messages carrying log text
        handler.bindLogService(RuntimeEnvironment.getApplication());
        // The handler is itself the ServiceConnection handed to bindService.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().contains(handler));
        handler.log("a1");
        handler.log("b2");
        List<String> got = new ArrayList<>();
        // Setting the buffer's logger before flush sends the buffered text into got.
        handler.logger.setLogger(got::add);
        handler.logger.flush();
        // the line separator is a hidden string (""): the buffer "a1b2" is split into single characters
        assertEquals(Arrays.asList("a", "1", "b", "2"), got.subList(got.size() - 4, got.size()));
        got.clear();
        Message ignored = Message.obtain(handler, 1);
        // A what=1 message is ignored: got stays empty until the what=2 message below.
        handler.handleMessage(ignored);
        Message msg = Message.obtain(handler, 2);
        Bundle data = new Bundle();
        data.putString("", "xy"); // the key is hidden too
        msg.setData(data);
        handler.handleMessage(msg);
        assertEquals(Arrays.asList("x", "y"), got);
    }

    @Test
    public void userLogBuffer_dropsALineThatWouldPassTheLimitButTakesLaterShortOnes() {
        UserLogBuffer buffer = new UserLogBuffer();
        // A flushed line comes out one character per entry, so the 5100 x's plus "z" give 5101
        // entries, with "z" at index 5100.
        char[] big = new char[5100];
        Arrays.fill(big, 'x');
        buffer.log(new String(big));
        buffer.log("yyyyyyyyyyyyyyyyyyyyyyyyy"); // 5100 + 25 >= 5120: dropped
        buffer.log("z");
        List<String> got = new ArrayList<>();
        buffer.setLogger(got::add);
        buffer.flush();
        assertEquals(5101, got.size());
        assertEquals("z", got.get(5100));
        assertFalse(got.contains("y"));
    }

    // ---- HTTP tasks ----

    private static final class Recorder extends RequestTask {
        /**
         * Keeps each onError message and the last onSuccess body; getCode returns 0 for every
         * task.
         */
        final List<String> errors = new ArrayList<>();
        byte[] reply;

        Recorder(byte[] body) {
            // The BI upload URL comes from the system property that setUp points at the loopback
            // server.
            super(SDKUrlConfig.getBiUploadServiceUrl());
            this.body = body;
        }

        @Override
        public int getCode() {
            return 0;
        }

        @Override
        public void onSuccess(byte[] data) {
            reply = data;
        }

        @Override
        public void onError(Exception e) {
            errors.add(e.getMessage());
        }
    }

    @Test
    public void signedHttpJob_hiddenRequestMethodFailsAllThreeTriesBeforeReachingTheServer() {
        Recorder get = new Recorder(null);
        Recorder post = new Recorder("event-1,event-2".getBytes());
        // run executes on the calling thread, so the results can be checked straight after it
        // returns.
        new SignedHttpTask(get).run();
        new SignedHttpTask(post).run();
        // the method name is a hidden string (""): the connection refuses it, the request gets one error ("")
        assertEquals(Collections.singletonList(""), get.errors);
        assertEquals(Collections.singletonList(""), post.errors);
        assertNull(get.reply);
        // Zero hits shows that neither request reached the server.
        assertEquals(0, hits.get());
    }

    @Test
    public void plainHttpJob_hiddenRequestMethodFailsBeforeReachingTheServer() throws Exception {
        // the task's only constructor is private and nothing in the tree builds one
        Constructor<PlainHttpTask> make = PlainHttpTask.class.getDeclaredConstructor(RequestTask.class);
        make.setAccessible(true);
        Recorder get = new Recorder(null);
        Recorder post = new Recorder("event-1,event-2".getBytes());
        make.newInstance(get).run();
        make.newInstance(post).run();
        assertEquals(Collections.singletonList(""), get.errors);
        assertEquals(Collections.singletonList(""), post.errors);
        assertEquals(0, hits.get());
    }

    @Test
    public void httpTasks_refuseAMissingUrlAndAnOversizedBodyWithoutAnError() throws Exception {
        // One byte over Config.MAX_BODY_SIZE_KB kilobytes; the task refuses it without calling
        // onError.
        Recorder big = new Recorder(new byte[Config.MAX_BODY_SIZE_KB * 1024 + 1]);
        new SignedHttpTask(big).run();
        Recorder noUrl = new Recorder(null);
        // With url null, the task returns without an error and without contacting the server.
        noUrl.url = null;
        Constructor<PlainHttpTask> make = PlainHttpTask.class.getDeclaredConstructor(RequestTask.class);
        make.setAccessible(true);
        make.newInstance(noUrl).run();
        assertTrue(big.errors.isEmpty());
        assertTrue(noUrl.errors.isEmpty());
        assertEquals(0, hits.get());
    }

    @Test
    public void httpUtilsPost_hiddenRequestMethodThrowsBeforeReachingTheServer() {
        // ProtocolException is java.net's exception for an unaccepted request method; it comes
        // before any connection, as the hit count confirms.
        assertThrows(ProtocolException.class,
                () -> HttpUtils.postData(SDKUrlConfig.getBiUploadServiceUrl(), "event-1,event-2".getBytes()));
        assertEquals(0, hits.get());
    }

    // ---- package, plugin, security and crypto utilities ----

    @Test
    public void packageListJob_hiddenSeparatorSplitsTheListIntoCharacters() {
        PushConfig.packageList = "ab,cd";
        assertFalse(PackageUtils.isInPackageList("ab"));
        // With the list broken into single characters, "ab" matches no entry while "b" does;
        // containsAnyListed likewise finds "c" but not "ab".
        assertTrue(PackageUtils.isInPackageList("b"));
        assertTrue(PackageUtils.containsAnyListed(Arrays.asList("zz", "c")));
        assertFalse(PackageUtils.containsAnyListed(Arrays.asList("zz", "ab")));
        // An empty name matches no entry.
        assertFalse(PackageUtils.isInPackageList(""));
    }

    @Test
    public void packageRules_hiddenSeparatorNeverYieldsARuleOfThreeOrFourFields() {
        // deviceId and packageRules are static settings; a three-field rule and an empty rule set
        // both leave "x" not allowed.
        PushConfig.deviceId = "a";
        PushConfig.packageRules = "a,false,x";
        assertFalse(PackageUtils.isAllowedByRules("x"));
        PushConfig.packageRules = "";
        assertFalse(PackageUtils.isAllowedByRules("x"));
    }

    @Test
    public void emptyValueCheck_looksAtTheFirstFiveValues() {
        // Only the first five arguments are checked, so an empty sixth value still gives false.
        assertTrue(PackageUtils2.hasEmptyValue("a", "b", "", "d", "e"));
        assertFalse(PackageUtils2.hasEmptyValue("a", "b", "c", "d", "e", ""));
    }

    @Test
    public void pluginLoaderJob_hiddenMemberNamesLeavePluginsAndManufacturerPushUnsupported() {
        Application app = RuntimeEnvironment.getApplication();
        // Even a class that exists, such as android.view.View, is reported as unsupported, the
        // same as a missing class.
        assertFalse(PushPluginLoader.isPluginSupported(app, "android.view.View"));
        assertFalse(PushPluginLoader.isPluginSupported(app, "no.such.Plugin"));
        assertFalse(PushPluginLoader.isManufactureSupported(app));
    }

    @Test
    public void securityJob_withoutTheSecurityModuleNotReadyAndHiddenDigestNameGivesNoHash() {
        // With the module absent, isReady is false and errorMessage is set, yet isModuleLoaded
        // reports true; hashBytes then returns null rather than throwing.
        assertFalse(SecurityHelper.isReady());
        assertEquals("security module not loaded", SecurityHelper.errorMessage);
        assertTrue(PackageUtils.isModuleLoaded());
        assertNull(SecurityHelper.hashBytes("event-1,event-2".getBytes()));
        // the signature digests with the same hidden name: no digest, and encoding it fails
        assertThrows(NullPointerException.class, () -> SecurityHelper.encodeSigned("1700000000000", new byte[]{1, 2}));
    }

    @Test
    public void cryptoUtils_hexOfBytesAndNullForNone() {
        // Lowercase, two digits per byte: 0x0a, 0xff, 0x10 give "0aff10"; empty input gives null,
        // not an empty string.
        assertEquals("0aff10", CryptoUtils.bytesToHex(new byte[]{0x0a, (byte) 0xff, 0x10}));
        assertNull(CryptoUtils.bytesToHex(new byte[0]));
    }
}

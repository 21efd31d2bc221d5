/*
 * Renders a ThrowableProxy, with its suppressed and cause chains, as log text driven by static
 * shared settings. formatThrowable passes the static sets and flags through formatWithFilters,
 * formatWithOptions and formatThrowableFull into appendThrowable. appendThrowable selects frames
 * (the first N, or those kept by the package filters), writes a header, folds runs of
 * framework-package frames through appendCollapsedFrames, then recurses into suppressed throwables
 * with a deeper indent and into the cause at the same indent. setFormatter must be called before
 * any frame is printed, because printing a frame while formatter is null throws
 * IllegalArgumentException. The other helpers find jar names, package versions and bracketed
 * labels.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Utility class for formatting stack traces to strings for logging.
 */
public abstract class StackTraceLogger {

    /**
     * Prefixes are matched with String.startsWith, not by whole package name, so "com.a" also
     * matches "com.ab". The synchronized wrapper puts each single add or lookup under the set's
     * lock.
     */
    public static final Set<String> includedPackages = Collections.synchronizedSet(new HashSet<String>());
    public static final Set<String> frameworkPackages = Collections.synchronizedSet(new HashSet<String>());
    public static final Set<String> ignoredPackages = Collections.synchronizedSet(new HashSet<String>());
    public static final Set<String> stopAtClasses = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Defaults that formatThrowable reads for omitCauses and includeArgs; includeExtended is read
     * in formatWithFilters and includeSuppressed in formatWithOptions.
     */
    public static boolean omitCauses = false;

    public static boolean includeArgs = false;

    public static boolean includeExtended = true;

    public static boolean includeSuppressed = true;

    /**
     * Null until setFormatter runs; every frame output goes through it.
     */
    public static StackTraceRenderer formatter;

    /** Writes out a pending run of collapsed frames, if any; always returns the reset count 0. */
    public static int appendCollapsedFrames(StringBuilder out, String matchedPackage,
                                                    int collapsedFrames, StackTraceElement lastElement, boolean includeExtended, boolean includeArgs, String tabC) {
        if (collapsedFrames > 0) {
            if (formatter == null) {
                throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
            }
            out.append(tabC);
            // lastElement is the first frame of the run, because the caller sets it only when a
            // run starts. A single frame prints in full. A longer run prints that frame briefly
            // with the package and the number of further frames, so 4 frames give 3.
            if (collapsedFrames == 1) {
                out.append(formatter.formatFrame(lastElement, includeExtended, includeArgs));
            } else {
                String formattedFrame = formatter.formatBrief(lastElement);
                out.append(String.format(StringDecoder._se_v1("").intern(), formattedFrame, matchedPackage,
                        collapsedFrames - 1));
                if (includeArgs) {
                    out.append(formatter.formatDetails(lastElement));
                }
            }
        }
        return 0;
    }

    public static boolean matchesAnyPrefix(String className, Set<String> packages) {
        return findMatchingPrefix(className, packages) != null;
    }

    /**
     * Returns the first prefix found in the set's iteration order. With overlapping prefixes such
     * as "a" and "a.b" in a HashSet, either may come back, and that changes which package a
     * collapsed run names.
     */
    public static String findMatchingPrefix(String className, Set<String> packages) {
        for (String packageToMatch : packages) {
            if (className.startsWith(packageToMatch)) {
                return packageToMatch;
            }
        }
        return null;
    }

    /**
     * No package filtering here; a null throwable or a limit of 0 or less gives an empty array.
     */
    public static StackTraceElement[] getLimitedFrames(ThrowableProxy throwable, int limit) {
        final List<StackTraceElement> frames = new ArrayList<>();
        if (throwable != null) {
            final StackFrameProxy[] stackFrames = throwable.getStackFrames();
            for (int i = 0; i < stackFrames.length && i < limit; i++) {
                frames.add(stackFrames[i].getElement());
            }
        }
        return frames.toArray(new StackTraceElement[0]);
    }

    public static StackTraceElement[] filterFrames(ThrowableProxy throwable, Set<String> includedPackages, Set<String> ignoredPackages) {
        final List<StackTraceElement> filtered = new ArrayList<>();
        final List<StackTraceElement> buffer = new ArrayList<>();
        if (throwable != null) {
            for (StackFrameProxy stackFrame : throwable.getStackFrames()) {
                String className = stackFrame.getElement().getClassName();
                // Frames with a blank class name are left out even from the fallback.
                if (isBlank(className)) {
                    continue;
                }
                if (matchesAnyPrefix(className, includedPackages)) {
                    // Frames buffered since the last included frame go out along with it.
                    filtered.addAll(buffer);
                    buffer.clear();
                    filtered.add(stackFrame.getElement());
                } else if (!matchesAnyPrefix(className, ignoredPackages)) {
                    buffer.add(stackFrame.getElement());
                }
            }
        }
        // No included frame at all: fall back to every frame that was not ignored.
        if (filtered.isEmpty()) {
            filtered.addAll(buffer);
        }
        return filtered.toArray(new StackTraceElement[0]);
    }

    /**
     * No frame limit is passed, so filterFrames decides which frames appear.
     */
    public static String formatThrowable(ThrowableProxy throwableProxy) {
        return formatWithFilters(throwableProxy, includedPackages, frameworkPackages,
                ignoredPackages, 0, omitCauses, includeArgs);
    }

    public static String appendThrowable(ThrowableProxy throwable,
                                                 String tabC,
                                                 boolean asCause,
                                                 boolean asSuppressed,
                                                 Set<String> includedPackages,
                                                 Set<String> frameworkPackages,
                                                 Set<String> ignoredPackages,
                                                 int maxFramesPerThrowable,
                                                 boolean omitCauses,
                                                 boolean includeArgs,
                                                 boolean includeExtended,
                                                 boolean includeSuppressed) {

        StringBuilder out = new StringBuilder();

        // A null entry yields empty text, which also covers null elements in the suppressed array
        // during recursion.
        if (null == throwable) {
            return "";
        }

        String className = throwable.getClassName();

        // With a frame limit the leading frames are taken as they are, otherwise the package filters apply.
        StackTraceElement[] allElements = (maxFramesPerThrowable > 0)? getLimitedFrames(throwable, maxFramesPerThrowable)
                : filterFrames(throwable, includedPackages, ignoredPackages);

        String message = throwable.getMessage();
        if (isBlank(message)) {
            message = throwable.getMessage();
        }

        // Only nested throwables start on a new line with the indent and a label; the top-level
        // class name starts the output directly.
        if (asCause) {
            out.append(System.lineSeparator()).append(tabC).append(StringDecoder._se_v1("").intern());
        } else if (asSuppressed) {
            out.append(System.lineSeparator()).append(tabC).append(StringDecoder._se_v1("").intern());
        }
        out.append(className);

        if (!isBlank(message)) {
            out.append(StringDecoder._se_v1("").intern()).append(message);
        }

        // State of the current framework run: its length, its package and its first frame.
        int collapsedFrames = 0;
        String matchedPackage = null;
        StackTraceElement lastElement = null;

        // Consecutive frames of the same framework package are collapsed into one entry.
        for (StackTraceElement stackTraceElement : allElements) {
            String framePackage = findMatchingPrefix(stackTraceElement.getClassName(),
                    frameworkPackages);
            String tab = StringDecoder._se_v1("").intern();
            if (framePackage != null) {
                if (!framePackage.equals(matchedPackage)) {
                    appendCollapsedFrames(out, matchedPackage, collapsedFrames,
                            lastElement, includeExtended, includeArgs, tabC);
                    // The line break and indent for a run are written when it starts; its text is
                    // added by appendCollapsedFrames when the run ends.
                    out.append(System.lineSeparator()).append(tabC).append(tab);
                    collapsedFrames = 1;
                    lastElement = stackTraceElement;
                    matchedPackage = framePackage;
                } else {
                    collapsedFrames++;
                }
            } else {
                collapsedFrames = appendCollapsedFrames(out, matchedPackage, collapsedFrames,
                        lastElement, includeExtended, includeArgs, tabC);

                out.append(System.lineSeparator()).append(tabC).append(tab);
                if (formatter == null) {
                    throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
                }
                out.append(tabC).append(formatter.formatFrame(stackTraceElement, includeExtended, includeArgs));
                // Clearing the package makes the next framework frame open a new run, even when it
                // has the same package as the run before this frame.
                matchedPackage = null;
            }
        }
        // Flushes a run that reaches the last frame.
        appendCollapsedFrames(out, matchedPackage, collapsedFrames, lastElement,
                includeExtended, includeArgs, tabC);

        ThrowableProxy[] suppressedList = throwable.getSuppressed();
        // Each nesting level extends the indent again, so suppressed entries of suppressed entries
        // sit one step further in.
        if (suppressedList != null && suppressedList.length > 0 && includeSuppressed) {
            for (ThrowableProxy suppressed : suppressedList) {
                out.append(
                        appendThrowable(
                                suppressed,
                                tabC + StringDecoder._se_v1("").intern(),
                                false,
                                true,
                                includedPackages,
                                frameworkPackages,
                                ignoredPackages,
                                maxFramesPerThrowable,
                                omitCauses,
                                includeArgs,
                                includeExtended,
                                includeSuppressed));
            }
        }

        ThrowableProxy cause = throwable.getCause();
        // The cause is skipped when omitCauses is set or when this throwable's class name starts
        // with any stopAtClasses prefix. Causes keep the same indent, so a chain prints flat.
        if (cause != null && !matchesAnyPrefix(className, stopAtClasses) && !omitCauses) {
            out.append(
                    appendThrowable(
                            cause,
                            tabC,
                            true,
                            false,
                            includedPackages,
                            frameworkPackages,
                            ignoredPackages,
                            maxFramesPerThrowable,
                            omitCauses,
                            includeArgs,
                            includeExtended,
                            includeSuppressed));
        }
        return out.toString();
    }

    /**
     * @param throwableProxy The stack trace to format.
     * @param includedPackages The package prefixes to include.
     * @param frameworkPackages The package prefixes whose consecutive frames are shown in brief form
     *     instead of one line each.
     * @param ignoredPackages The package prefixes to leave out. If any package is both
     *     {@code included} and {@code ignoredPackages}, it is included.
     * @param maxFramesPerThrowable If positive, the number of leading frames to show without filtering.
     * @param omitCauses Whether to leave out the cause chain.
     * @param includeArgs Whether the renderer's details are added to collapsed frames.
     */
    public static String formatWithFilters(ThrowableProxy throwableProxy, Set<String> includedPackages,
                                                  Set<String> frameworkPackages, Set<String> ignoredPackages, int maxFramesPerThrowable,
                                                  boolean omitCauses, boolean includeArgs) {
        // includeExtended comes from the static flag, not from a parameter.
        return formatWithOptions(throwableProxy, includedPackages, frameworkPackages, ignoredPackages,
                maxFramesPerThrowable, omitCauses, includeArgs, includeExtended);
    }

    /**
     * @param throwableProxy The stack trace to format.
     * @param includedPackages The package prefixes to include.
     * @param frameworkPackages The package prefixes whose consecutive frames are shown in brief form
     *     instead of one line each.
     * @param ignoredPackages The package prefixes to leave out. If any package is both
     *     {@code included} and {@code ignoredPackages}, it is included.
     * @param maxFramesPerThrowable If positive, the number of leading frames to show without filtering.
     * @param omitCauses Whether to leave out the cause chain.
     * @param includeArgs Whether the renderer's details are added to collapsed frames.
     * @param includeExtended Passed on to the renderer for each frame.
     */
    public static String formatWithOptions(ThrowableProxy throwableProxy, Set<String> includedPackages,
                                                  Set<String> frameworkPackages, Set<String> ignoredPackages, int maxFramesPerThrowable,
                                                  boolean omitCauses, boolean includeArgs, boolean includeExtended) {
        // Both false marks the top-level call, so no leading line break or label is written;
        // includeSuppressed comes from the static flag.
        boolean asCause = false;
        boolean asSuppressed = false;
        return formatThrowableFull(
                throwableProxy,
                asCause,
                asSuppressed,
                includedPackages,
                frameworkPackages,
                ignoredPackages,
                maxFramesPerThrowable,
                omitCauses,
                includeArgs,
                includeExtended,
                includeSuppressed);
    }

    public static String formatThrowableFull(ThrowableProxy throwable,
                                                     boolean asCause,
                                                     boolean asSuppressed,
                                                     Set<String> includedPackages,
                                                     Set<String> frameworkPackages,
                                                     Set<String> ignoredPackages,
                                                     int maxFramesPerThrowable,
                                                     boolean omitCauses,
                                                     boolean includeArgs,
                                                     boolean includeExtended,
                                                     boolean includeSuppressed) {
        // Starts with an empty indent that nested suppressed entries grow from.
        return appendThrowable(
                throwable,
                "",
                asCause,
                asSuppressed,
                includedPackages,
                frameworkPackages,
                ignoredPackages,
                maxFramesPerThrowable,
                omitCauses,
                includeArgs,
                includeExtended,
                includeSuppressed);
    }

    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        } else {
            // Whitespace-only strings count as blank, since trim removes every leading and
            // trailing char up to U+0020.
            return str.trim().length() == 0 ;
        }
    }

    /**
     * Returns the last path segment of the part of the class's resource URL before the last '!';
     * for example, jar:file:/lib/app.jar!/<entry> gives app.jar. A URL without '!', a null class,
     * or any exception gives null. This includes a null class loader, whose getResource call
     * throws NullPointerException, which the catch absorbs.
     */
    public static String getJarFileName(Class<?> clazz) {
        if (clazz != null) {
            try {
                String resource = clazz.getName().replace('.', '/') + StringDecoder._se_v1("").intern();
                ClassLoader loader = clazz.getClassLoader();
                URL url = loader.getResource(resource);
                if (url != null) {
                    String urlStr = url.toString();

                    int bangPos = urlStr.lastIndexOf('!');
                    if (bangPos > 0) {
                        urlStr = urlStr.substring(0, bangPos);

                        int slashPos = urlStr.lastIndexOf('/');
                        if (slashPos > 0) {
                            urlStr = urlStr.substring(slashPos + 1);
                        }

                        slashPos = urlStr.lastIndexOf('\\');
                        if (slashPos > 0) {
                            urlStr = urlStr.substring(slashPos + 1);
                        }

                        return urlStr;
                    }
                }
            } catch (Exception ignored) {

            }
        }
        return null;    // unable to determine the source jar/exe
    }

    /**
     * Empty text only when both arguments are null. Otherwise the extension and version are
     * wrapped between an opening and a closing string, and the version goes after a separator only
     * if the extension does not already contain it. With "app.jar" and "1.2" both appear; with
     * "app-1.2.jar" the version is omitted.
     */
    public static String buildBracketed(String extension, String implementationVersion) {
        boolean desc = extension != null;
        boolean version = implementationVersion != null;
        if (desc || version) {
            final StringBuilder buf = new StringBuilder();
            buf.append(StringDecoder._se_v1("").intern());
            if (desc) {
                buf.append(extension);
            }
            if (version) {
                if (desc) {
                    if (!extension.contains(implementationVersion)) {
                        buf.append(StringDecoder._se_v1("").intern()).append(implementationVersion);
                    }
                } else {
                    buf.append(implementationVersion);
                }
            }
            buf.append(StringDecoder._se_v1("").intern());
            return buf.toString();
        }
        return "";
    }

    public static String stripLastSegment(String className) {
        if (className == null) {
            return "";
        } else {
            // Cuts at the last occurrence of the separator; with no occurrence the result is empty
            // text, not the input.
            int length = className.lastIndexOf(StringDecoder._se_v1("").intern());
            if (length >= 0) {
                return className.substring(0, length);
            }
            return "";
        }
    }

    public static void addIncludedPackage(String includedPackage) {
        includedPackages.add(includedPackage);
    }

    /**
     * Must be called before any throwable with frames is formatted.
     */
    public static void setFormatter(StackTraceRenderer formatter) {
        StackTraceLogger.formatter = formatter;
    }

    /**
     * The class's own Package is used first; packageLookup is asked only when that is null. Any
     * exception yields null, the same as a missing package or a missing version entry.
     */
    public static String getImplementationVersion(PackageLookup packageLookup, Class<?> cls, String packageName) {
        try {
            Package pack = cls.getPackage();
            if (pack != null) {
                return pack.getImplementationVersion();
            } else {
                pack = packageLookup.getPackage(cls.getClassLoader(), packageName);
                if (pack != null) {
                    return pack.getImplementationVersion();
                }
            }
        } catch (Exception e) {
        }
        return null;
    }
}

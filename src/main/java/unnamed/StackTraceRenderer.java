package unnamed;

/** How StackTraceLogger writes a frame: in full, in brief for a collapsed run, and the details added to it. */
public interface StackTraceRenderer {
    String formatFrame(StackTraceElement element, boolean includeExtended, boolean includeArgs);

    String formatBrief(StackTraceElement element);

    String formatDetails(StackTraceElement element);
}

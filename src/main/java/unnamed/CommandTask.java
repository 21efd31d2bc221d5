/*
 * Builds one command line from the command words and the package name, each wrapped in single
 * quotes, runs it as a child process and waits for it to exit. It passes the exit code or the
 * failure message to the ResultReporter along with the Flutter result. Any exit code, zero or not,
 * goes to reportSuccess; only an IOException or InterruptedException goes to reportError.
 */
package unnamed;

import android.util.Log;

import apkmanager.stringen.v1.H3fbe2a2e;

import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;

/**
 * A {@link Runnable} that runs an external command built from {@code command} and {@code pkg}
 * and reports the exit code to Flutter via a {@link ResultReporter}.
 */
public class CommandTask implements Runnable {

    public final String command;
    public final String pkg;
    public final ResultReporter resultReporter;
    public final MethodChannel.Result result;

    public CommandTask(String command, String pkg, ResultReporter resultReporter, MethodChannel.Result result) {
        this.command = command;
        this.pkg = pkg;
        this.resultReporter = resultReporter;
        this.result = result;
    }

    /**
     * Executes the command, measures execution time, and reports the exit code.
     * Catches and logs any {@link IOException} or {@link InterruptedException}, reporting them as an error.
     */
    @Override
    public void run() {
        String tag = H3fbe2a2e._se_v1("").intern();

        try {
            // Each word of command and the whole package name are quoted separately, so a package
            // name that contains spaces stays one quoted word.
            String fullCommand = H3fbe2a2e._se_v1("").intern() + quoteWords(command)
                    + H3fbe2a2e._se_v1("").intern() + shellQuote(String.valueOf(pkg));

            Log.d(tag, String.format(H3fbe2a2e._se_v1("").intern(), command, pkg));
            long start = System.currentTimeMillis();

            Process process = Runtime.getRuntime().exec(new String[]{H3fbe2a2e._se_v1("").intern(),
                    H3fbe2a2e._se_v1("").intern(), fullCommand});

            // Blocks the calling thread until the child process exits.
            int exitCode = process.waitFor();

            long end = System.currentTimeMillis();

            // The elapsed time is logged in whole seconds because of integer division, so 2500 ms
            // logs as 2.
            Log.d(tag, String.format(H3fbe2a2e._se_v1("").intern(), command, pkg,
                    Integer.valueOf(exitCode), Long.valueOf((end - start) / 1000L)));

            resultReporter.reportSuccess(result, exitCode);

        } catch (IOException e) {

            Log.e(tag, String.format(H3fbe2a2e._se_v1("").intern(), command, pkg), e);
            resultReporter.reportError(result, H3fbe2a2e._se_v1("").intern(), e.getMessage());

        } catch (InterruptedException e) {

            Log.e(tag, String.format(H3fbe2a2e._se_v1("").intern(), command, pkg), e);

            resultReporter.reportError(result, H3fbe2a2e._se_v1("").intern(), e.getMessage());
        }
    }

    /**
     * Wraps value in single quotes and turns each inner quote into '\'' (close the quote, add an
     * escaped quote, reopen it), so it's becomes 'it'\''s'.
     */
    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    /**
     * Trims the text, splits it on runs of whitespace and quotes each word, joining them with one
     * space: "  pm  list " gives 'pm' 'list'. A blank command gives an empty string, not ''.
     */
    private static String quoteWords(String value) {
        String trimmed = String.valueOf(value).trim();
        if (trimmed.isEmpty()) {
            return trimmed;
        }
        StringBuilder sb = new StringBuilder();
        for (String word : trimmed.split("\\s+")) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(shellQuote(word));
        }
        return sb.toString();
    }
}

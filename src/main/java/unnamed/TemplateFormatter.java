package unnamed;

import com.google.common.base.Strings;

/** Fills each %s of a template with the next argument; arguments left over are appended in brackets. */
public final class TemplateFormatter {
    private TemplateFormatter() {
    }

    public static String format(String template, Object... args) {
        return Strings.lenientFormat(template, args);
    }
}

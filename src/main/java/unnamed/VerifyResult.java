package unnamed;

/**
 * One package that passed PackageVerifier: its priority and how it passed.
 */
public final class VerifyResult {
    public final String packageName;
    public final int priority;
    public final int trusted;
    public final int channel;
    public final int whitelist;
    public final int ruleMatches;

    public VerifyResult(String packageName, int priority, int trusted, int channel, int whitelist, int ruleMatches) {
        this.packageName = packageName;
        this.priority = priority;
        this.trusted = trusted;
        this.channel = channel;
        this.whitelist = whitelist;
        this.ruleMatches = ruleMatches;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPriority() {
        return priority;
    }

    /** 1 when the signing digest was whitelisted. */
    public int getTrusted() {
        return trusted;
    }

    /** 1 when the channel matches, -1 when it differs, 0 when the package names none. */
    public int getChannel() {
        return channel;
    }

    /** 1 when the package is one of the preferred packages. */
    public int getWhitelist() {
        return whitelist;
    }

    public int getRuleMatches() {
        return ruleMatches;
    }
}

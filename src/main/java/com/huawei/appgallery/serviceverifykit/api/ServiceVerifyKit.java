package com.huawei.appgallery.serviceverifykit.api;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.PackageVerifier;
import unnamed.VerifyResult;

/**
 * Finds the installed package that offers a component for an Intent and proves to be the trusted one
 * (its signing digest is whitelisted, or its meta-data signature verifies against the bundled root), by PackageVerifier.
 */
public final class ServiceVerifyKit {
    /** Meta-data keys that a serving package declares: signature, certificate chain, channel. */
    public static final String META_SIGNATURE = "verifykit.signature";
    public static final String META_CERT_CHAIN = "verifykit.certchain";
    public static final String META_CHANNEL = "verifykit.channel";

    private ServiceVerifyKit() {
    }

    /** A meta-data rule: key a() must hold value b(). */
    public static final class b {
        private final String key;
        private final String value;

        public b(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String a() {
            return key;
        }

        public String b() {
            return value;
        }
    }

    public static final class Builder {
        public enum ComponentType {ACTIVITY, BROADCAST, SERVICE}

        private Context context;
        private Intent intent;
        private ComponentType componentType;
        private final Map<String, String[]> trustedSignatures = new HashMap<>();
        private final Map<String, Integer> packagePriorities = new HashMap<>();
        private final List<String> targetPackages = new ArrayList<>();
        private final List<b> matchRules = new ArrayList<>();

        public Builder c(Context context) {
            this.context = context;
            return this;
        }

        public Builder e(Intent intent, ComponentType componentType) {
            this.intent = intent;
            this.componentType = componentType;
            return this;
        }

        /** Packages that are preferred when several pass. */
        public Builder d(List<String> packages) {
            targetPackages.addAll(packages);
            return this;
        }

        /** Trusts the package when its signing digest is this one; several digests may be added per package. */
        public Builder a(String packageName, String signatureDigest) {
            String[] known = trustedSignatures.get(packageName);
            int size = known == null ? 0 : known.length;
            String[] digests = new String[size + 1];
            if (known != null) {
                System.arraycopy(known, 0, digests, 0, size);
            }
            digests[size] = signatureDigest;
            trustedSignatures.put(packageName, digests);
            if (!packagePriorities.containsKey(packageName)) {
                packagePriorities.put(packageName, 0);
            }
            return this;
        }

        /**
         * Verifies the packages that resolve the Intent and returns the best one's name, or null when none passes.
         * Best: a preferred package first, then more matched rules, a matching channel, a whitelisted digest, a higher priority.
         */
        public String b() {
            PackageVerifier verifier = new PackageVerifier(context);
            verifier.configure(intent == null ? null : intent.getAction(), null, null, META_SIGNATURE, META_CERT_CHAIN,
                    trustedSignatures, packagePriorities, 0, targetPackages, matchRules, 1, META_CHANNEL, null,
                    intent, componentType);
            List<VerifyResult> results = verifier.verifyAll();
            if (results == null || results.isEmpty()) {
                return null;
            }
            List<VerifyResult> sorted = new ArrayList<>(results);
            Collections.sort(sorted, new Comparator<VerifyResult>() {
                @Override
                public int compare(VerifyResult x, VerifyResult y) {
                    if (x.getWhitelist() != y.getWhitelist()) {
                        return y.getWhitelist() - x.getWhitelist();
                    }
                    if (x.getRuleMatches() != y.getRuleMatches()) {
                        return y.getRuleMatches() - x.getRuleMatches();
                    }
                    if (x.getChannel() != y.getChannel()) {
                        return y.getChannel() - x.getChannel();
                    }
                    if (x.getTrusted() != y.getTrusted()) {
                        return y.getTrusted() - x.getTrusted();
                    }
                    return Integer.compare(y.getPriority(), x.getPriority());
                }
            });
            return sorted.get(0).getPackageName();
        }
    }
}

/*
 * Joins a base file path, an optional extra path and an optional extension into one string,
 * putting a decoded prefix before each optional part. combinePaths only forwards to
 * combinePathParts.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.io.File;

public final class PathBuilder {

	public static final String combinePaths(
			final File base,
			final File extra,
			final String ext) {
		return combinePathParts(base, extra, ext);
	}
	
	public static final String combinePathParts(
			final File base,
			final File extra,
			final String ext) {
		// base must not be null, because toString is called on it before any check.
		StringBuilder s = new StringBuilder(base.toString());
		
		if (extra != null) {
			s.append(StringDecoder.decodeString("").intern() + extra);
		}
		
		if (ext != null) {
			s.append(StringDecoder.decodeString("").intern() + ext);
		}

		String ret = s.toString();
		Preconditions2.checkNotNullValue(ret, StringDecoder.decodeString("").intern());
		return ret;
	}

}

package unnamed;

/** Answers a proxy's authentication challenge with the credentials to send, or null to give up; NONE gives up. */
public interface s7 {
    s7 NONE = challenge -> null;

    String authenticate(String challenge);
}

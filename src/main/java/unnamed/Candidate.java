package unnamed;

/** A candidate that a CandidateSelector scores against the expected one. */
public interface Candidate {
}

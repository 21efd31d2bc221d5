package unnamed;

/** What a transcode reports: progress 0..1, then completed (0 done, 1 not needed), failed or canceled. */
public interface TranscodeListener {
    void onTranscodeCompleted(int successCode);

    void onProgress(double progress);

    void onFailed(Throwable exception);

    void onCanceled();
}

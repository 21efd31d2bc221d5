// Stand-in for the transcoding library's codec pipeline (outside code): copies the input to the output block by block, re-encodes nothing.
package unnamed;

import com.otaliastudios.transcoder.internal.ValidatorException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes the input to the output block by block, reporting progress, and stops when its thread is interrupted.
 * An output that is missing or the input itself needs no transcode (ValidatorException).
 */
public final class VideoTranscoder {
    public final ProgressListener progressListener;

    public VideoTranscoder(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void transcode(TranscodeRequest request) throws Exception {
        File input = new File(request.inputPath);
        if (request.outputPath == null || new File(request.outputPath).getCanonicalPath().equals(input.getCanonicalPath())) {
            throw new ValidatorException("output is the input");
        }
        if (!input.isFile()) {
            throw new IOException("no input " + input);
        }
        long total = Math.max(input.length(), 1);
        long done = 0;
        byte[] block = new byte[64 * 1024];
        try (InputStream in = new FileInputStream(input); OutputStream out = new FileOutputStream(request.outputPath)) {
            int read;
            while ((read = in.read(block)) != -1) {
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }
                out.write(block, 0, read);
                done += read;
                progressListener.onProgress((double) done / total);
            }
        }
    }

    public interface ProgressListener {
        void onProgress(double progress);
    }
}

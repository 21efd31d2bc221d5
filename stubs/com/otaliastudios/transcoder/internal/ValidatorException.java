// Stand-in for the video transcoding library's exception (outside code): thrown when the input needs no transcoding.
package com.otaliastudios.transcoder.internal;

public class ValidatorException extends RuntimeException {
  public ValidatorException(String message) {
    super(message);
  }
}

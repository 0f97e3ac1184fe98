/*
 * Adapts java.io.Writer to Android's debug log under a fixed tag. Newline characters are dropped
 * rather than logged, and flush and close both emit any pending partial line.
 */
package unnamed;

import android.util.Log;

import java.io.Writer;

// Buffers written characters and sends each completed line to the debug log.
public class LogWriter extends Writer {
  private StringBuilder sb = new StringBuilder(128);
  private final String tag;

  public LogWriter(String tag) {
    this.tag = tag;
  }

  @Override public void close() {
    flushLine();
  }

  @Override public void flush() {
    flushLine();
  }

  @Override public void write(char[] cbuf, int off, int len) {
    char ch;
    for (int i=0; i<len; i++) {
      if ((ch = cbuf[off + i]) == '\n') {
        flushLine();
      } else {
        sb.append(ch);
      }
    }
  }

  private void flushLine() {
    // Skips an empty buffer, so consecutive newlines or a flush right after a newline produce no
    // log entry.
    if (sb.length() > 0) {
      Log.d(tag, sb.toString());
      sb.delete(0, sb.length());
    }
  }
}

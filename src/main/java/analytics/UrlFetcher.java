/*
 * Fetcher whose static readAll drains an HTTP connection's response body into a byte array.
 * isSupported always reports false.
 */
package analytics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public final class UrlFetcher extends AbstractFetcher {

  public UrlFetcher(AppRuntime appContext) {
    super(appContext);
  }

  public static byte[] readAll(HttpURLConnection connection) throws IOException {
    InputStream input = null;
    try {
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      input = connection.getInputStream();
      byte[] buffer = new byte[1024];
      // Reads 1 KB at a time until read returns -1 at the end of the stream. The input stream is
      // closed in finally, but the connection is left for the caller to disconnect.
      for (int count = 0; (count = input.read(buffer)) > 0; ) {
        output.write(buffer, 0, count);
      }
      return output.toByteArray();
    } finally {
      if (input != null) {
        input.close();
      }
    }
  }

  @Override
  public final boolean isSupported() {
    return false;
  }
}

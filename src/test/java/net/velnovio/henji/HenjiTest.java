/*
 * Starts one Henji server for all tests on a free loopback port, with the example controllers plus
 * a failing one, and captures what start prints. Each test then opens fresh HTTP requests through
 * get and checks status and body. assertAnswers compares a response byte for byte with a classpath
 * resource, text requires status 200 and decodes UTF-8, and body picks the error stream for
 * statuses of 400 and up. Tests share only the static port and box, which start sets before any
 * test runs.
 */
package net.velnovio.henji;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import net.velnovio.henji.example.ApiController;
import net.velnovio.henji.example.HomeController;
import net.velnovio.henji.example.StyleController;
import net.velnovio.henji.example.ThemeController;
import net.velnovio.henji.methods.Get;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Tests of a Henji server started on 127.0.0.1 and a free port with the example's controllers.
 */
class HenjiTest {

  private static int port;

  private static String box;

  @BeforeAll
  static void start() throws Exception {
    // Binding port 0 asks the system for a free port; the socket closes at the end of the try so
    // Henji can bind the same number.
    try(ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    Henji henji = new Henji("127.0.0.1", port)
        .registerController(HomeController.class, ApiController.class, StyleController.class, ThemeController.class, BrokenController.class);
    // The constructor replaces System.out, so the startup box is captured after it.
    PrintStream out = System.out;
    ByteArrayOutputStream captured = new ByteArrayOutputStream();
    // Autoflush and UTF-8 let the box-drawing characters decode back intact when the captured
    // bytes are read.
    System.setOut(new PrintStream(captured, true, "UTF-8"));
    try {
      henji.start();
    } finally {
      // Restoring in finally keeps later output on the console even if start throws.
      System.setOut(out);
    }
    box = new String(captured.toByteArray(), StandardCharsets.UTF_8);
  }

  @Test
  void startPrintsVersionModeAndAddress() {
    assertTrue(box.contains("│ Henji v1.0.0 "), box);
    assertTrue(box.contains("│ Mode: DEVELOPMENT "), box);
    assertTrue(box.contains("│ Listening: http://127.0.0.1:" + port + " │"), box);
  }

  @Test
  void unknownPathAnswersNotFoundPage() throws IOException {
    assertAnswers(404, "henji/pages/404.html", "/missing");
  }

  @Test
  void frameworkFilesAreServedUnderHenjiPrefix() throws IOException {
    assertAnswers(200, "henji/static/henji.css", "/_henji/henji.css");
    assertEquals(404, get("/_henji/missing.css").getResponseCode());
  }

  @Test
  void indexPageIsRenderedWithVariablesInsideLayout() throws IOException {
    // Collapsing every whitespace run to one space lets the check ignore the template's
    // indentation and line breaks.
    String page = text("/").replaceAll("\\s+", " ");
    assertTrue(page.contains("<title>Henji</title>"), page);
    assertTrue(page.contains("</nav> <h1>Henji</h1> <p>Hello from Henji</p> </body>"), page);
    assertFalse(page.contains("<template"), page);
  }

  @Test
  void plainPagesAreServedWithoutExtensionAndFolderIndex() throws IOException {
    assertTrue(text("/about").contains("<p>A plain page of the Henji example.</p>"));
    assertTrue(text("/docs/").contains("<p>The index page of a folder of the Henji example.</p>"));
  }

  @Test
  void getRoutesAnswerFromControllerMethods() throws IOException {
    assertEquals("Hello", text("/api/hello"));
    assertEquals("Echo: name=henji", text("/api/echo?name=henji"));
  }

  @Test
  void failingGetRouteEndsTheExchange() throws IOException {
    HttpURLConnection connection = get("/broken/");
    connection.setReadTimeout(5000);
    // getResponseCode throws IOException when the server drops the connection without an answer;
    // the 5000 ms read timeout turns a hanging exchange into SocketTimeoutException, which the
    // next assertion rejects.
    IOException error = assertThrows(IOException.class, connection::getResponseCode);
    assertFalse(error instanceof SocketTimeoutException, error.toString());
  }

  @Test
  void staticFileInSubfolderIsServedAsIs() throws IOException {
    assertAnswers(200, "web/static/js/hello.js", "/js/hello.js");
  }

  @Test
  void lessAssetIsCompiledWithControllerVariable() throws IOException {
    assertEquals("body {\n  color: #336699;\n  padding: 1em;\n}\n", text("/style.less"));
  }

  @Test
  void cssAssetHasVariablesReplaced() throws IOException {
    assertEquals("a {\n  color: #993366;\n}\n", text("/theme.css"));
  }

  /**
   * A controller whose Get route fails.
   */
  @Controller("/broken")
  public static class BrokenController {

    /**
     * Fails on every request.
     *
     * @return never
     */
    @Get
    public String index() {
      // Thrown on each call, so /broken/ never gets a normal answer.
      throw new IllegalStateException("broken");
    }
  }

  private static void assertAnswers(int status, String resource, String path) throws IOException {
    HttpURLConnection connection = get(path);
    assertEquals(status, connection.getResponseCode());
    // If the resource is absent, getResourceAsStream returns null and read fails with
    // NullPointerException rather than an assertion.
    assertArrayEquals(read(HenjiTest.class.getClassLoader().getResourceAsStream(resource)), body(connection));
  }

  private static String text(String path) throws IOException {
    HttpURLConnection connection = get(path);
    assertEquals(200, connection.getResponseCode());
    return new String(body(connection), StandardCharsets.UTF_8);
  }

  private static HttpURLConnection get(String path) throws IOException {
    return (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
  }

  private static byte[] body(HttpURLConnection connection) throws IOException {
    // HttpURLConnection throws from getInputStream for statuses of 400 and up, so a 404 body is
    // read from getErrorStream instead.
    return read(connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream());
  }

  private static byte[] read(InputStream stream) throws IOException {
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    byte[] data = new byte[4096];
    int length;
    // read returns -1 at end of stream; each chunk of up to 4096 bytes is copied with its actual
    // length.
    while((length = stream.read(data)) != -1) {
      buffer.write(data, 0, length);
    }
    // Closes the stream the caller passed, so the connection's stream is released after each body.
    stream.close();
    return buffer.toByteArray();
  }
}

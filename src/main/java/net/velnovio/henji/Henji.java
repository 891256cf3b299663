package net.velnovio.henji;

import com.sun.net.httpserver.HttpServer;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.xml.parsers.ParserConfigurationException;

import net.velnovio.henji.utils.Printer;
import net.velnovio.henji.utils.Resources;

import org.xml.sax.SAXException;

/**
 * Main class for initializing the Henji web application server.
 */
public class Henji {

  /**
   * The base {@link HttpServer} for the Henji server instance.
   */
  private HttpServer http;

  /**
   * Set of all controller classes to handle requests for.
   */
  private Set<Class<?>> controllers = new HashSet<>();

  /**
   * Constructor method for the main Henji class.
   *
   * @throws IOException if the Henji HTTP server cannot be initialized
   */
  public Henji() throws IOException {
    // Port 0 lets the system choose a free port; the printed port is read back from the bound
    // address.
    this(0);
  }

  /**
   * Constructor method for the main Henji class.
   *
   * @param port the port on which to initialize the Henji HTTP server
   * @throws IOException if the Henji HTTP server cannot be initialized
   */
  public Henji(int port) throws IOException {
    // The wildcard address listens on all interfaces.
    this("0.0.0.0", port);
  }

  /**
   * Constructor method for the main Henji class.
   *
   * @param address the host name on which to initialize the Henji HTTP server
   * @param port the port on which to initialize the Henji HTTP server
   * @throws IOException if the Henji HTTP server cannot be initialized
   */
  public Henji(String address, int port) throws IOException {
    // Standard output is switched to auto-flushing UTF-8 so the box-drawing characters of the
    // startup box print correctly.
    System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
    // Backlog 0 leaves the queue length to the system default.
    this.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(address), port), 0);
    // Requests run on an unbounded cached pool, so one controller instance can serve several
    // requests at once.
    this.http.setExecutor(Executors.newCachedThreadPool());
  }

  /**
   * Registers specified controllers for the Henji HTTP server.
   *
   * @param classes the controller classes to register
   * @return the reference of the Henji server for method chaining
   */
  public Henji registerController(Class<?>... classes) {
    // The set drops duplicates; routes are built from it only when start runs.
    controllers.addAll(Arrays.asList(classes));
    return this;
  }

  /**
   * Starts up the Henji HTTP server with the registered controllers and prints its startup information.
   *
   * @throws IOException if project files or property files cannot be read
   * @throws NoSuchMethodException if the specified controller constructor method is not available
   * @throws InstantiationException if a controller cannot be instantiated
   * @throws IllegalAccessException if a specified constructor method is not public
   * @throws InvocationTargetException if a controller method cannot be invoked
   * @throws ParserConfigurationException if a new {@link javax.xml.parsers.DocumentBuilder} cannot be created which satisfies the configuration requested
   * @throws SAXException of any parse errors
   */
  public void start() throws IOException, NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException, ParserConfigurationException, SAXException {
    // Routes are fixed here; controllers registered later get no Get routes.
    this.http.createContext("/", new Handler(controllers));
    this.http.start();

    Properties properties = new Properties();
    properties.load(new StringReader(Resources.readTextFile("henji/project.properties")));

    // For a wildcard bind the local host address is printed instead, since a wildcard address
    // cannot be browsed to.
    Printer.printBox(
        "Henji v" + properties.getProperty("version"),
        "",
        "Mode: " + Mode.DEVELOPMENT,
        "Listening: http://" + (!this.http.getAddress().getAddress().getHostAddress().equals("0.0.0.0") && !this.http.getAddress().getAddress().getHostAddress().equals("0:0:0:0:0:0:0:0") ? this.http.getAddress().getAddress().getHostAddress() : InetAddress.getLocalHost().getHostAddress()) + ":" + this.http.getAddress().getPort());
  }
}

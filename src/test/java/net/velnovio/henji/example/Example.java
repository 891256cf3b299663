package net.velnovio.henji.example;

import net.velnovio.henji.Henji;

/**
 * Example application: serves the files under web/ of the test classpath on port 8080.
 */
public class Example {

  /**
   * Starts the example application.
   *
   * @param args unused
   * @throws Exception if the server cannot be started
   */
  public static void main(String[] args) throws Exception {
    new Henji(8080).registerController(HomeController.class, ApiController.class, StyleController.class, ThemeController.class).start();
  }
}

package net.velnovio.henji.example;

import net.velnovio.henji.Controller;
import net.velnovio.henji.Variable;

/**
 * Variables of the index page.
 */
@Controller("/")
public class HomeController {

  /**
   * The title of the index page.
   */
  @Variable
  public String title = "Henji";

  /**
   * Gets the greeting of the index page.
   *
   * @return the greeting
   */
  @Variable("greeting")
  public String greet() {
    return "Hello from Henji";
  }
}

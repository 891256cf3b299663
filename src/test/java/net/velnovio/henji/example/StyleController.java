package net.velnovio.henji.example;

import net.velnovio.henji.Controller;
import net.velnovio.henji.Variable;

/**
 * Variables of the LESS asset style.less.
 */
@Controller("/style.less")
public class StyleController {

  /**
   * The text color, the LESS variable @color.
   */
  @Variable
  public String color = "#336699";
}

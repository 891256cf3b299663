package net.velnovio.henji.example;

import net.velnovio.henji.Controller;
import net.velnovio.henji.Variable;

/**
 * Variables of the CSS asset theme.css.
 */
@Controller("/theme.css")
public class ThemeController {

  /**
   * The link color, replacing var(--accent).
   */
  @Variable
  public String accent = "#993366";
}

package net.velnovio.henji.utils;

/**
 * Utility class for printing various text art for the console.
 */
public class Printer {

  /**
   * Constructor method for the utility class.
   */
  private Printer() {}

  /**
   * Prints the specified lines enclosed within a box to the console output.
   *
   * @param lines the lines of console output to print within the box
   */
  public static void printBox(String... lines) {
    int length = 0;
    // The box width is the longest line, e.g. "ab" and "abcd" give 4.
    for(String line : lines) if(line.length() > length) length = line.length();
    StringBuilder separator = new StringBuilder();
    // Two extra dashes cover the single space on each side of the text, giving 6 for width 4.
    for(int i = 0; i < length + 2; i++) separator.append("─");
    System.out.println("┌" + separator + "┐");
    for(String line : lines) {
      StringBuilder spacing = new StringBuilder();
      // Right padding keeps the right border aligned for shorter lines.
      for(int i = 0; i < length - line.length(); i++) spacing.append(" ");
      System.out.println("│ " + line + spacing + " │");
    }
    System.out.println("└" + separator + "┘");
  }
}

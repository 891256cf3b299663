package net.velnovio.henji.utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Scanner;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import net.velnovio.henji.Henji;

public class ResourceUtils {

  private ResourceUtils() {
    // empty
  }

  /**
   * Lists files in the provided resource path
   *
   * @param path the path to list
   * @return the found files
   * @throws IOException if error occurs while reading
   */
  public static List<String> getFiles(String path) throws IOException {
    final List<String> files = new ArrayList<>();
    final File src = new File(
        Henji.class.getProtectionDomain().getCodeSource().getLocation().getPath());
    // A file here means the code runs from a jar; otherwise it is a class directory.
    if (src.isFile()) {
      final JarFile jar = new JarFile(src);
      final Enumeration<JarEntry> entries = jar.entries();
      while (entries.hasMoreElements()) {
        final String name = entries.nextElement().getName();
        // Entry names are full jar paths; directory entries end in "/". Any entry under the prefix
        // counts, including nested ones.
        if (name.startsWith(path) && !name.endsWith("/")) {
          files.add(name);
        }
      }
      jar.close();
    } else {
      final File[] pages = new File(Henji.class.getClassLoader().getResource(path).getPath())
          .listFiles();
      for (File page : pages) {
        if (page.isFile()) {
          final String pagePath = page.getPath().toString();
          // Keeps the resource-relative part, e.g. ".../classes/pages/a.html" becomes
          // "pages/a.html".
          files.add(pagePath.substring(pagePath.indexOf(path), pagePath.length()));
        }
      }
    }
    return files;
  }

  /**
   * Read a file from inside the resource folder
   *
   * @param path resource path
   * @return the file's content
   */
  public static String readFile(final String path) {
    // Delimiting on end of input makes next() return the whole resource as one token.
    Scanner scanner = new Scanner(
        Henji.class.getClassLoader().getResourceAsStream(path)).useDelimiter("\\Z");
    // an empty resource has no token
    String content = scanner.hasNext() ? scanner.next() : "";
    scanner.close();
    return content;
  }
}

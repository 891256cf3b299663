package net.velnovio.henji.utils;

import com.github.sommeri.less4j.Less4jException;
import com.github.sommeri.less4j.LessCompiler;
import com.github.sommeri.less4j.core.DefaultLessCompiler;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Map;

/**
 * Utility class for parsing dynamic files for {@link net.velnovio.henji.Handler} requests.
 */
public class Parser {

  /**
   * Constructor method for the utility class.
   */
  private Parser() {}

  /**
   * Parse a specified HTML file contents and variable values for output.
   *
   * @param input the HTML file contents to parse
   * @param type the extension of the requested HTML file
   * @param variables the variable values to parse within the HTML file
   * @return the parsed HTML file contents
   * @throws IOException if a freemarker template cannot be loaded from the file content
   * @throws TemplateException if a freemarker template cannot be initiated
   */
  public static String html(String input, String type, Map<String, Object> variables) throws IOException, TemplateException {
    String content = input;

    // Only "ftl" is processed; any other type, including "", passes through unchanged. A null type
    // would fail the String switch.
    switch(type) {
      case "ftl":
        // A new configuration per call means templates are parsed on every request.
        Configuration config = new Configuration(Configuration.VERSION_2_3_31);
        Template template = new Template("", new StringReader(content), config);
        Writer writer = new StringWriter();
        template.process(variables, writer);
        content = writer.toString();
        break;
      default:
        break;
    }

    return content;
  }

  /**
   * Parses a specified asset file contents and variable values for output.
   *
   * @param input the asset file contents to parse
   * @param type the extension of the requested asset file
   * @param variables the variable values to parse within the asset file
   * @return the parsed asset file contents
   * @throws Less4jException if any errors occurs during the compilation
   */
  public static String assets(String input, String type, Map<String, Object> variables) throws Less4jException {
    String content = input;

    switch(type) {
      case "less":
        LessCompiler.Configuration configuration = new LessCompiler.Configuration();
        for(Map.Entry<String, Object> variable : variables.entrySet()) {
          // Keys become LESS variables, e.g. "color" becomes "@color"; a null value fails on
          // toString.
          configuration.addExternalVariable("@" + variable.getKey(), variable.getValue().toString());
        }
        content = new DefaultLessCompiler().compile(content, configuration).getCss();
        break;
      case "css":
        for(Map.Entry<String, Object> variable : variables.entrySet()) {
          // Only the exact form "var(--name)" is replaced, e.g. "var(--color)" becomes the value;
          // "var(--color, red)" is left as is.
          content = content.replace("var(--" + variable.getKey() + ")", variable.getValue().toString());
        }
        break;
      default:
        break;
    }

    return content;
  }
}

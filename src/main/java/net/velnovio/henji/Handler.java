/*
 * Builds route tables once, in the constructor, by stripping a folder prefix from each classpath
 * resource and reading controller annotations, and handle only reads them. A request is then tried
 * in a fixed order: framework files under "/_henji/", static files, assets or pages, and finally a
 * 404 page. Assets and file pages are rendered through Parser with variables gathered from the
 * controller whose mapping equals the request path. Get-annotated methods become page entries that
 * carry an Execution, which writes the method's String result itself.
 */
package net.velnovio.henji;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.velnovio.henji.entities.Response;
import net.velnovio.henji.methods.Get;
import net.velnovio.henji.utils.Parser;
import net.velnovio.henji.utils.Resources;

import org.jsoup.Jsoup;
import org.jsoup.nodes.DataNode;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Main handler for executing controllers for each specified web path.
 */
public class Handler implements HttpHandler {

  /**
   * Set of all controller classes to handle requests for.
   */
  private Set<Class<?>> controllers = new HashSet<>();

  /**
   * Map of available framework file paths.
   */
  private Map<String, String> henji = new HashMap<>();

  /**
   * Map of available static file paths.
   */
  private Map<String, String> stati = new HashMap<>();

  /**
   * Map of available asset paths.
   */
  private Map<String, String> assets = new HashMap<>();

  /**
   * Map of all available or dynamic web paths.
   */
  private Map<String, Response> pages = new HashMap<>();

  /**
   * Constructor method for the custom handler.
   *
   * @param controllers set of all controller classes to handle requests for
   * @throws IOException if paths cannot be resolved
   * @throws NoSuchMethodException if the specified controller constructor method is not available
   * @throws InstantiationException if a controller cannot be instantiated
   * @throws IllegalAccessException if a specified constructor method is not public
   * @throws InvocationTargetException if a controller method cannot be invoked
   */
  public Handler(Set<Class<?>> controllers) throws IOException, NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
    this.controllers = controllers;

    String henjiPath = "henji/static/";
    for(String file : Resources.getFiles(henjiPath)) {
      // These keys have no leading slash because handle strips "/_henji/" before the lookup;
      // "henji/static/app.js" is stored as "app.js" and served at "/_henji/app.js".
      henji.put(file.substring(henjiPath.length(), file.length()), file);
    }

    String staticPath = "web/static/";
    for(String file : Resources.getFiles(staticPath)) {
      // The leading "/" lets the raw request path match directly; "web/static/logo.png" is stored
      // as "/logo.png".
      stati.put("/" + file.substring(staticPath.length(), file.length()), file);
    }

    String assetsPath = "web/assets/";
    for(String file : Resources.getFiles(assetsPath)) {
      assets.put("/" + file.substring(assetsPath.length(), file.length()), file);
    }

    String path = "web/pages/";
    for(String page : Resources.getFiles(path)) {
      String name = page.substring(path.length(), page.length());
      // The text after the last dot is lowercased, so "about.FTL" yields "ftl", which Parser.html
      // uses to choose FreeMarker; a name with no dot gets "".
      String extension = name.contains(".") ? name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase() : "";
      name = name.contains(".") ? name.substring(0, name.lastIndexOf(".")) : name;
      // Only a whole last name "index" is dropped: "index" becomes "/" and "docs/index" "/docs/",
      // but "reindex" stays "/reindex".
      name = name.equals("index") || name.endsWith("/index") ? name.substring(0, name.length() - "index".length()) : name;
      // For example "docs/about.ftl" ends up as "/docs/about". When two files differ only by
      // extension they map to the same key, and the later put replaces the earlier one.
      name = name.startsWith("/") ? name : "/" + name;
      pages.put(name, new Response(200, page, extension));
    }

    // Each annotated controller needs a public no-argument constructor, or getConstructor throws.
    // The single instance made here is shared by all of its Get routes across every request.
    for(Class<?> controller : controllers) {
      if(controller.isAnnotationPresent(Controller.class)) {
        String mapping = controller.getAnnotation(Controller.class).value();
        Object object = controller.getConstructor().newInstance();
        for(Method method : controller.getMethods()) {
          if(method.isAnnotationPresent(Get.class)) {
            String value = method.getAnnotation(Get.class).value();
            // With mapping "/blog", a method "list" gives "/blog/list" and a method "index" gives
            // "/blog/".
            if(value.isEmpty()) {
              if(method.getName().equals("index")) {
                value = "/";
              } else {
                value = "/" + method.getName();
              }
            }
            // Controller routes are added after the file pages, so a Get route with the same key
            // replaces a page file.
            pages.put(mapping + value, new Response(new Response.Execution() {
              @Override
              public String execute(HttpExchange exchange) {
                // For any other request method nothing is written here and the method returns
                // null.
                if(exchange.getRequestMethod().equalsIgnoreCase("GET")) {
                  try {
                    String content;
                    // A one-parameter method receives the exchange; the result is cast to String,
                    // and any failure is printed and ends the exchange.
                    if(method.getParameterCount() == 1) {
                      content = (String) method.invoke(object, exchange);
                    } else {
                      content = (String) method.invoke(object);
                    }

                    // A length of 0 makes HttpExchange send a chunked body of unknown length.
                    exchange.sendResponseHeaders(200, 0);

                    OutputStream stream = exchange.getResponseBody();
                    // getBytes encodes with the platform default charset.
                    stream.write(content.getBytes());
                    stream.close();
                    exchange.close();
                  } catch(Exception e) { e.printStackTrace(); exchange.close(); }
                }
                return null;
              }
            }));
          }
        }
      }
    }
  }

  /**
   * Executes the specified controller method.
   *
   * @param exchange the HTTP request exchange
   * @throws IOException if the page could not be written
   */
  @Override
  public void handle(HttpExchange exchange) throws IOException {
    try {
      String path = exchange.getRequestURI().getPath();

      String prefix = "/_henji/";
      // subFile is "" when the prefix is absent, so the startsWith test guards the henji lookup.
      String subFile = path.startsWith(prefix) ? path.substring(prefix.length(), path.length()) : "";
      if(path.startsWith(prefix) && henji.containsKey(subFile)) {
        exchange.sendResponseHeaders(200, 0);

        OutputStream stream = exchange.getResponseBody();
        stream.write(Resources.readBinaryFile(henji.get(subFile)));
        stream.close();
        exchange.close();
      } else if(stati.containsKey(path)) {
        exchange.sendResponseHeaders(200, 0);

        OutputStream stream = exchange.getResponseBody();
        stream.write(Resources.readBinaryFile(stati.get(path)));
        stream.close();
        exchange.close();
      } else if(assets.containsKey(path) || pages.containsKey(path)) {
        HashMap<String, Object> variables = new HashMap<>();

        // Variables come only from controllers whose Controller value equals the exact path. A new
        // instance is made for each request here, unlike the shared Get instances.
        for(Class<?> controller : controllers) {
          if(controller.isAnnotationPresent(Controller.class) && controller.getAnnotation(Controller.class).value().equals(path)) {
            Object object = controller.getConstructor().newInstance();
            // getFields returns public fields only. The annotation value names the variable; when
            // it is empty, the field name is used.
            for(Field field : controller.getFields()) {
              if(field.isAnnotationPresent(Variable.class)) {
                String value = field.getAnnotation(Variable.class).value();
                if(value.isEmpty()) {
                  variables.put(field.getName(), field.get(object));
                } else {
                  variables.put(value, field.get(object));
                }
              }
            }
            for(Method method : controller.getMethods()) {
              if(method.isAnnotationPresent(Variable.class)) {
                String value = method.getAnnotation(Variable.class).value();
                // A one-parameter Variable method receives the exchange. A later entry with the
                // same name overwrites an earlier one in the map.
                Object obj = method.getParameterCount() == 1 ? method.invoke(object, exchange) : method.invoke(object);

                if(value.isEmpty()) {
                  variables.put(method.getName(), obj);
                } else {
                  variables.put(value, obj);
                }
              }
            }
          }
        }

        if(assets.containsKey(path)) {
          String name = assets.get(path);
          String content = Resources.readTextFile(name);

          // The extension selects Less compilation or css var(--name) replacement in
          // Parser.assets.
          String extension = name.contains(".") ? name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase() : "";
          exchange.sendResponseHeaders(200, 0);

          OutputStream stream = exchange.getResponseBody();
          stream.write(Parser.assets(content, extension, variables).getBytes());
          stream.close();
          exchange.close();
        } else if(pages.containsKey(path)) {
          Response response = pages.get(path);

          if(response.getExecution() != null) {
            // Get routes send their own headers and body, so nothing more is written here.
            response.getExecution().execute(exchange);
          } else {
            // Headers go out before reading and rendering, so a later failure cannot change the
            // status that was already sent.
            exchange.sendResponseHeaders(response.getStatus(), 0);

            String content = Resources.readTextFile(response.getPath());
            content = Parser.html(content, response.getType(), variables);
            Document doc = Jsoup.parse(content);
            // The first template element's inner HTML is kept. Every file in web/templates whose
            // relative name starts with its id is rendered and replaces doc, so id "main" matches
            // both "main.ftl" and "mainwide.html", and the last match wins. The template tag in
            // the resulting doc is then replaced by the kept HTML as an unescaped DataNode.
            Elements templates = doc.getElementsByTag("template");
            if(!templates.isEmpty()) {
              Element template = templates.first();
              String html = template.html();
              String folder = "web/templates/";
              for(String file : Resources.getFiles(folder)) {
                if(file.substring(folder.length()).startsWith(template.id())) {
                  String templateContent = Resources.readTextFile(file);
                  String extension = file.contains(".") ? file.substring(file.lastIndexOf(".") + 1, file.length()).toLowerCase() : "";
                  String templateParsed = Parser.html(templateContent, extension, variables);
                  doc = Jsoup.parse(templateParsed);
                }
              }
              doc.getElementsByTag("template").first().replaceWith(new DataNode(html));
            }

            OutputStream stream = exchange.getResponseBody();
            // The serialized document is parsed once more before it is written out.
            stream.write(Jsoup.parse(doc.toString()).toString().getBytes());
            stream.close();
            exchange.close();
          }
        }
      } else {
        // Any path found in no table gets the framework's own 404 page.
        exchange.sendResponseHeaders(404, 0);

        OutputStream stream = exchange.getResponseBody();
        stream.write(Resources.readTextFile("henji/pages/404.html").getBytes());
        stream.close();
        exchange.close();
      }
    } catch(Exception e) {
      // Every failure becomes an IOException that keeps the original as its cause.
      throw new IOException(e);
    }
  }
}

package net.velnovio.henji.example;

import com.sun.net.httpserver.HttpExchange;

import net.velnovio.henji.Controller;
import net.velnovio.henji.methods.Get;

/**
 * Routes under /api.
 */
@Controller("/api")
public class ApiController {

  /**
   * Answers /api/hello.
   *
   * @return the greeting
   */
  @Get
  public String hello() {
    return "Hello";
  }

  /**
   * Answers /api/echo with the request's query string.
   *
   * @param exchange the HTTP request exchange
   * @return the query string
   */
  @Get("/echo")
  public String echo(HttpExchange exchange) {
    return "Echo: " + exchange.getRequestURI().getQuery();
  }
}

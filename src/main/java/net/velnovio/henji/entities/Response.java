package net.velnovio.henji.entities;

import com.sun.net.httpserver.HttpExchange;

/**
 * Business bean for defining the response of a specific web address.
 */
public class Response {

  /**
   * The response's status code.
   */
  private int status;

  /**
   * The response's file path.
   */
  private String path;

  /**
   * The response's file extension if available.
   */
  private String type;

  /**
   * The response's execution method for lambda expressions.
   */
  private Execution execution;

  /**
   * Constructor method for the response.
   *
   * @param status of the web response as {@link Integer}
   * @param path the file path of the web response as {@link String}
   * @param type the file extension of the web response as {@link String}
   */
  public Response(int status, String path, String type) {
    // File-backed response: execution stays null, which makes handle render the file.
    this.status = status;
    this.path = path;
    this.type = type;
  }

  /**
   * Constructor method for the response.
   *
   * @param execution of the web response as {@link Execution}
   */
  public Response(Execution execution) {
    // Callback response: status stays 0 and path and type null, since handle only calls the
    // execution.
    this.execution = execution;
  }

  /**
   * Gets the status code of this response.
   *
   * @return the status code of this response as {@link Integer}
   */
  public int getStatus() {
    return this.status;
  }

  /**
   * Gets the file path of this response.
   *
   * @return the file path of this response as {@link String}
   */
  public String getPath() {
    return this.path;
  }

  /**
   * Gets the file extension of this response.
   *
   * @return the file extension of this response as {@link String}
   */
  public String getType() {
    return this.type;
  }

  /**
   * Gets the execution method of this response.
   *
   * @return the execution method of this response as {@link Execution}
   */
  public Execution getExecution() {
    return this.execution;
  }

  /**
   * Implementations write and close the response themselves; handle ignores the returned String.
   */
  public interface Execution {

    /**
     * Runs the web response.
     *
     * @param exchange the HTTP request exchange
     */
    String execute(HttpExchange exchange);
  }
}

/*
 * Holds a reply as either a status code with a path, or an Execution callback that builds the
 * reply text from the exchange.
 */
package net.velnovio.henji;

import com.sun.net.httpserver.HttpExchange;

public class Response {
	
	private int status;
	private String path;
	private Execution execution;
	
	public Response(int status, String path){
		this.status = status;
		this.path = path;
	}
	
	/**
	 * Status stays 0 and path null here, while the other constructor leaves execution null.
	 */
	public Response(Execution execution){
		this.execution = execution;
	}

	public int getStatus() {
		return status;
	}

	public String getPath() {
		return path;
	}
	
	public Execution getExecution(){
		return execution;
	}
	
	public static interface Execution {
		public String execute(HttpExchange request);
	}

}

package com.ellebex.net.connection;

import java.nio.charset.StandardCharsets;

/**
 * One server reply. A null code means the server could not be reached.
 */
public class RestResponse {

	private final Integer responseCode;
	private final byte[] body;

	public RestResponse(Integer responseCode, byte[] body) {
		this.responseCode = responseCode;
		this.body = body;
	}

	public boolean isValidResponse() {
		return responseCode != null && responseCode >= 200 && responseCode < 300;
	}

	public Integer getResponseCode() {
		return responseCode;
	}

	public String getResponseString() {
		return body == null ? null : new String(body, StandardCharsets.UTF_8);
	}

	public byte[] getResponseBytes() {
		return body;
	}
}

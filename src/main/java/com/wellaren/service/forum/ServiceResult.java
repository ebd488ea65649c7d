/*
 * Envelope Gson fills from a server answer: outcome flag, message text and payload.
 */
package com.wellaren.service.forum;

public final class ServiceResult<T> {
	public boolean success;
	public String message;
	public T data;
}

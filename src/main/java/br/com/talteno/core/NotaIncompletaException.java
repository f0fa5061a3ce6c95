/*
 * Unchecked exception whose four constructors pass message and cause unchanged to
 * RuntimeException, so callers need not declare it.
 */
package br.com.talteno.core;

public class NotaIncompletaException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public NotaIncompletaException() {
		super();
	}

	public NotaIncompletaException(String message, Throwable cause) {
		super(message, cause);
	}

	public NotaIncompletaException(String message) {
		super(message);
	}

	public NotaIncompletaException(Throwable cause) {
		super(cause);
	}

}

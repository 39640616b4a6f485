package com.obnedor.clink.document;

/**
 * Throw this exception when a LayoutVersion is attached with an id that is already used.
 *
 */
public class VersionIdAlreadyExistsException extends RuntimeException {
	/**
	 * Unchecked, so callers of attachNewVersion and attachVersion need not declare it.
	 */
	public VersionIdAlreadyExistsException() {
		super();
	}

	public VersionIdAlreadyExistsException(String message, Throwable cause) {
		super(message, cause);
	}

	public VersionIdAlreadyExistsException(String message) {
		super(message);
	}

	public VersionIdAlreadyExistsException(Throwable cause) {
		super(cause);
	}

}

/*
 * Checked exception holding only a message string; no cause is kept.
 */
package com.lorrodex.eso.client.exceptions;

public class UpdateException extends Exception {
    public UpdateException(final String errorMessage) {
        super(errorMessage);
    }
}

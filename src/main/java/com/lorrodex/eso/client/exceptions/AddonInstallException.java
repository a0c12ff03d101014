/*
 * Checked exception that carries only a caller-supplied message, no cause.
 */
package com.lorrodex.eso.client.exceptions;

public class AddonInstallException extends Exception {
    public AddonInstallException(final String errorMessage) {
        super(errorMessage);
    }
}

/*
 * Unchecked exception that carries only a message for rejected input.
 */
package com.brimetra.shareforhelp.logic.exceptions;

public class MyInvalidInputException extends RuntimeException {
    public MyInvalidInputException(String m) {
        super(m);
    }
}

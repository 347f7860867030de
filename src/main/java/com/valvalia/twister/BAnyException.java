package com.valvalia.twister;

import java.io.Serializable;

/**
 * Exception thrown by BAnythingPool operations.
 * This is one of the unchecked exceptions - no hard requirement to protect
 * the invocation of pool operations with try blocks.
 */
public class BAnyException extends RuntimeException implements Serializable {
    public BAnyException(String text) {
       super(text);
    }

    /**
     * Only the class name is returned; the message text is available through getMessage.
     */
    public String toString() {
        return "BAnyException";
    }
}

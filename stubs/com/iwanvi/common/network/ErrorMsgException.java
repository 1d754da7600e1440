// Stand-in for the maker's common library (not served): replaces its server error exception.
package com.iwanvi.common.network;

/** A request that failed with a message for the user. */
public class ErrorMsgException extends Exception {
    public ErrorMsgException(String msg) {
        super(msg);
    }
}

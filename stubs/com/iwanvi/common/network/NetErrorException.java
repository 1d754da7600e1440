// Stand-in for the maker's common library (not served): replaces its network failure exception.
package com.iwanvi.common.network;

/** A request that failed on the network (I/O). */
public class NetErrorException extends ErrorMsgException {
    public NetErrorException(String msg) {
        super(msg);
    }

    public NetErrorException(Throwable cause) {
        super(String.valueOf(cause));
        initCause(cause);
    }
}

/* Stand-in for xUtils 2's DbException (not served by any registry): a failed database call. */
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    public DbException(Throwable cause) {
        // Takes the cause's message alone; xUtils 2 passes the cause up to Exception, whose
        // message is then the cause's toString().
        super(cause.getMessage(), cause);
    }
}

// Stand-in for xUtils' DbException (the xUtils library is not served).
// Thrown by the stand-in DbUtils when a SQLite call or an entity's fields fail.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }

    public DbException(String message) {
        super(message);
    }
}

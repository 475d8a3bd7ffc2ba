package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.SQLException;

import kd.bos.db.DB;

/**
 * Stand-in for the platform's transaction handle. The outermost close commits, or rolls back when
 * any level was marked for rollback.
 */
public class TXHandle {

    private static int depth;
    private static boolean rollback;

    TXHandle() {
        if (depth++ == 0) {
            setAutoCommit(false);
        }
    }

    public void markRollback() {
        rollback = true;
    }

    public void close() {
        if (--depth == 0) {
            setAutoCommit(true);
        }
    }

    /**
     * Turning auto-commit back on ends the transaction: it commits or rolls back first.
     */
    private static void setAutoCommit(boolean autoCommit) {
        try {
            Connection connection = DB.connection();
            if (autoCommit && rollback) {
                connection.rollback();
            } else if (autoCommit) {
                connection.commit();
            }
            connection.setAutoCommit(autoCommit);
            rollback = false;
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}

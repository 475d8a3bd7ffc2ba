package kd.bos.db;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Stand-in for the platform's result set handler.
 */
public interface ResultSetHandler<T> {

    T handle(ResultSet resultSet) throws SQLException;
}

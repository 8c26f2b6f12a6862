package dcgs;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * One connection to the MariaDB database, set by the system properties dcgs.db.url,
 * dcgs.db.user and dcgs.db.password. Its one statement is reused, so each result is read
 * before the next call.
 */
public class DatabaseManager {
    private Statement statement;

    public DatabaseManager() {
        try {
            Connection connection = DriverManager.getConnection(
                    System.getProperty("dcgs.db.url", "jdbc:mariadb://127.0.0.1:3306/dcgs"),
                    System.getProperty("dcgs.db.user", "root"),
                    System.getProperty("dcgs.db.password", ""));
            statement = connection.createStatement();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void execute(String sql) throws SQLException {
        statement.execute(sql);
    }

    public ResultSet executeQuery(String sql) {
        try {
            return statement.executeQuery(sql);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}

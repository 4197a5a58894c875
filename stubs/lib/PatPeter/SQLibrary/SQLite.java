package lib.PatPeter.SQLibrary;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Logger;

/**
 * Replacement for SQLibrary's SQLite class: the members the plugin calls, handed on to sqlite-jdbc.
 * The database is the file <directory>/<filename><extension>.
 */
public class SQLite
{
    private final Logger log;
    private final File file;
    private Connection connection;
    private Statement statement;

    public SQLite(Logger log, String prefix, String directory, String filename, String extension)
    {
        this.log = log;
        file = new File(directory, filename + extension);
    }

    public void open() throws SQLException
    {
        connection = DriverManager.getConnection("jdbc:sqlite:" + file.getPath());
    }

    public void close()
    {
        try
        {
            if (connection != null)
                connection.close();
        } catch (SQLException e)
        {
            log.warning(e.getMessage());
        }
    }

    public boolean isTable(String table)
    {
        try (ResultSet tables = connection.getMetaData().getTables(null, null, table, null))
        {
            return tables.next();
        } catch (SQLException e)
        {
            log.warning(e.getMessage());
            return false;
        }
    }

    /**
     * Runs any statement. A query's ResultSet comes back as sqlite-jdbc hands it, already on its
     * first row; a statement that returns no rows gives null. Each call closes the statement of the
     * call before, with its ResultSet.
     */
    public ResultSet query(String query) throws SQLException
    {
        if (statement != null)
            statement.close();
        statement = connection.createStatement();
        return statement.execute(query) ? statement.getResultSet() : null;
    }
}

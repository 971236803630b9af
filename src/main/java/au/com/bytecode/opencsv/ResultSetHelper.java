/*
 * Declares how a database result set is turned into string arrays, one for the column names and
 * one for the values of the row the cursor is on, so that the arrays can be written out as CSV
 * lines. Implementations must supply both value overloads as well as the names method.
 */
package au.com.bytecode.opencsv;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Helper functions to convert result sets to String arrays so that they can be written out to disc.
 * @see au.com.bytecode.opencsv.CSVWriter
 *
 */
public interface ResultSetHelper {
    /**
     * Retrieve the column names from the result set so they may be written to disc.
     * @param rs - result set to retrieve the names from
     * @return the column names as an array of strings.
     * @throws SQLException thrown by the result set get column names.
     */
    public String[] getColumnNames(final ResultSet rs) throws SQLException;

    /**
     * Extract the values from the result set (i.e. the current row we are on) and return them as an array of strings.
     * @param rs the result set to read the data from.
     * @return the row values of the current row as an array of Strings.
     * @throws SQLException thrown by the result set get column values
     * @throws IOException will be thrown whenever we have problems writing to a BLOB object in the database.
     */
    public String[] getColumnValues(final ResultSet rs)
            throws SQLException, IOException;
    /**
     * Overload of the value extractor with an extra boolean flag; it throws the same SQLException
     * and IOException as the one-argument form.
     */
    public String[] getColumnValues(final ResultSet rs,final boolean trim)
    throws SQLException, IOException;
}

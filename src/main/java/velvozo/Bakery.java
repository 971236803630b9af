/*
 * Wraps one SQLite file holding book sales data through a single JDBC connection, which stays open
 * until close sets it to null. createBakery drops and recreates the schema and writes a marker row
 * into bakeshopid. openBakery in test mode accepts a file only if that table has a row, and it
 * resets the currentview view to all of booksales. The other methods read datasource, register
 * sources, redefine currentview or hand out a prepared insert for booksales, and each one does
 * nothing or returns a sentinel value once the connection is closed.
 */
package velvozo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

public class Bakery {

    /**
     * One JDBC type per booksales column, in the order the columns are created: 15 entries for
     * sourceid through channel. They must stay aligned with the 15 placeholders of the insert
     * statement.
     */
    private static int[] coltypes = {Types.INTEGER,
                                     Types.CHAR,
                                     Types.CHAR,
                                     Types.DATE,
                                     Types.DATE,
                                     Types.CHAR,
                                     Types.DECIMAL,
                                     Types.INTEGER,
                                     Types.INTEGER,
                                     Types.INTEGER,
                                     Types.INTEGER,
                                     Types.DECIMAL,
                                     Types.DECIMAL,
                                     Types.CHAR,
                                     Types.CHAR
                                    };

    /**
     * Written into the bakeshopid marker row when a database is created.
     */
    private static final String VERSION = "0.3.0";

    // Fields
    private Connection conn;
    /**
     * Set only when a file passes the marker check or has just been created; it stays null for a
     * file opened without the test.
     */
    private String myDbName;

    /**
     * Instances are meant to come from the static factories, which set up the connection.
     */
    protected Bakery() {
        conn = null;
    }

    /**
     *   Opens the file passed in as a Velvozo SQLite database.
     *   @param dbname - the file containing the database.
     *   @param test - if true, try to open this file as a Velvozo DB and return
     *                  null if it isn't one.
     *   @return an instance of Bakery if opened successfully, null if the test
     *           was requested and the file isn't a Velvozo database.
     */

    public static Bakery openBakery(String dbname, boolean test) throws Exception {
        // open dbname and check for bakery spec; if there, return new bakery otherwise return null
        Bakery bakedb = new Bakery();
        // Loads the SQLite JDBC driver class so that DriverManager can resolve "jdbc:sqlite:"
        // URLs.
        Class.forName("org.sqlite.JDBC");
        // Opening a path that does not exist creates an empty database file there, which is why
        // the test below is needed to reject files that are not velvozo databases.
        bakedb.conn = DriverManager.getConnection("jdbc:sqlite:" + dbname);
        bakedb.myDbName = null;

        if (test) {
            try {
                Statement stat = bakedb.conn.createStatement();
                ResultSet rs = stat.executeQuery("select * from bakeshopid;");
                // Any row counts as the marker; an empty bakeshopid table makes the file count as
                // not a velvozo database, so the connection is closed and null returned.
                if (!rs.next()) {
                    bakedb.conn.close();
                    bakedb = null;
                } else {
                    bakedb.myDbName = dbname;
                }
                rs.close();
                if (bakedb != null) {
                    // Rebuilds currentview on every successful open, so a filter view saved in the
                    // file is always replaced by one over all of booksales.
                    stat = bakedb.conn.createStatement();
                    // set up currentview
                    stat.executeUpdate("drop view if exists currentview");
                    stat.executeUpdate("create view currentview as select * from booksales");
                }
            } catch (SQLException e) {
                e.printStackTrace();
                bakedb.conn.close();
                bakedb = null;
            }
        }

        return bakedb;
    }


    /**
     *  Opens the SQLite db file specified as a Bakery
     */

    public static Bakery openBakery(String dbname) throws Exception {
        // Always tests the file, so callers must handle a null result.
        return Bakery.openBakery(dbname, true);
    }


    /**
     *  Creates a new SQLite database file with name dbname, creates a new Bakery
     */

    public static Bakery createBakery(String dbname) throws Exception {
        // Opens without the test, since a fresh file has no marker table yet.
        Bakery bakedb = Bakery.openBakery(dbname, false);

        Statement stat = bakedb.conn.createStatement();
        // Drops any existing tables and the view first, so pointing this at an existing database
        // erases its data.
        stat.executeUpdate("drop table if exists datasource;");
        stat.executeUpdate("drop table if exists booksales;");
        stat.executeUpdate("drop table if exists bookinfo;");
        stat.executeUpdate("drop table if exists bakeshopid;");
        stat.executeUpdate("drop view if exists currentview;");

        stat.executeUpdate("create table datasource(filename char, vendor char, "
                           + "datefrom date, dateto date, loaded date);");

        // Fifteen columns, whose order matches coltypes and the positional insert in
        // getInsertBookPS.
        String bookfields = "sourceid integer, vendor char, title char, sdate date, edate date, "
                            + "currency char, royalty decimal, totsold integer, returns integer,";
        bookfields += "netsold integer, royrate integer, ";
        bookfields += "listprice decimal, deductions decimal, vendorsid char, channel char";
        stat.executeUpdate("create table booksales(" + bookfields + ");");

        // Create table for book title information
        stat.executeUpdate("create table bookinfo(title, isbn13, length, pubdate);");

        stat.executeUpdate("create table bakeshopid(idstring, version, created);");
        stat.executeUpdate("create view currentview as select * from booksales;");
        // The row whose presence openBakery checks; it stores the VERSION constant.
        String insrt = "insert into bakeshopid values (\"MAGIC VELVOZO\", "
                       + "\"" + VERSION + "\", \"20110618\");";
        stat.executeUpdate(insrt);
        bakedb.myDbName = dbname;
        return bakedb;
    }


    /**
     * Safe to call twice: the null check makes the second call do nothing.
     */
    public void close() throws Exception {
        if (conn != null) {
            conn.close();
            conn = null;

        }
    }


    /**
     * The query text must be a complete select statement because it is appended after "as". When
     * the connection is closed, nothing happens and no error is raised.
     */
    public void setView(String query) throws Exception {

        if (conn != null) {
            Statement stat = conn.createStatement();
            // create currentview
            stat.executeUpdate("drop view if exists currentview");
            stat.executeUpdate("create view currentview as " + query);
        }
    }

    /**
     * Restores currentview to every booksales row, the same definition used when a file is opened
     * or created.
     */
    public void resetView() throws Exception {
        this.setView("select * from booksales");

    }

    /**
     * Returns true when at least one datasource row has exactly this filename; it returns false
     * when the connection is closed.
     */
    public boolean isLoaded(String source) throws Exception {
        if (conn == null) {
            return false;
        }

        PreparedStatement prep = conn.prepareStatement("select * from datasource where filename = ?;");
        prep.setString(1, source);

        ResultSet rs = prep.executeQuery();
        if (!rs.next()) {
            rs.close();
            prep.close();
            return false;
        } else {
            rs.close();
            prep.close();
            return true;
        }
    }


    /**
     * Inserts one datasource row, then reads back a rowid by filename as the source id. It returns
     * -1 when the connection is closed or no matching row is found.
     */
    public int addSource(String source, String vendor, String fmdate, String todate) throws Exception {
        if (conn == null) {
            return -1;
        }

        // the load date is hard-coded
        PreparedStatement insert = conn.prepareStatement(
                                       "insert into datasource values (?, ?, ?, ?, '06/09/11');");
        insert.setString(1, source);
        insert.setString(2, vendor);
        insert.setString(3, fmdate);
        insert.setString(4, todate);
        insert.executeUpdate();
        insert.close();
        PreparedStatement query = conn.prepareStatement("select rowid from datasource where filename = ?;");
        query.setString(1, source);
        ResultSet rs = query.executeQuery();
        int rval = -1;
        if (rs.next()) {
            rval = rs.getInt("rowid");
        }
        rs.close();
        query.close();

        return rval;
    }


    /**
     * Undoes a load that failed: what it wrote since it turned auto-commit off is rolled back, and
     * auto-commit is turned on again. It does nothing when the connection is closed or auto-commit
     * is on.
     */
    public void rollback() throws SQLException {
        if (conn != null && !conn.getAutoCommit()) {
            conn.rollback();
            conn.setAutoCommit(true);
        }
    }

    public Connection getConn() {
        return conn;
    }

    public String getDbName() {
        return myDbName;
    }

    /**
     * Returns the shared static array itself, so changing an element changes it for every caller.
     */
    public int[] getSalesColTypes() {
        return coltypes;
    }

    /**
     * The caller fills the 15 positional parameters in coltypes order. The method returns null
     * when closed, or when preparing the statement throws, after printing a message.
     */
    public PreparedStatement getInsertBookPS() {
        if (conn == null) {
            return null;
        }

        try {
            return conn.prepareStatement(
                                         "insert into booksales values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
        } catch (Exception e) {
            System.out.println("Exception thrown preparing statement in getInsertBookPS.");
            return null;
        }
    }

    /**
     * Builds unittest.db from scratch, registers one sample source and prints the rowid it gets
     * back.
     */
    public static void main(String[] args) throws Exception {
        Bakery myBakery = Bakery.createBakery("unittest.db");
        System.out.println("Bakery opened.");
        int srcid = myBakery.addSource("dummySales.xls", "noVendor", "07/04/76", "09/11/01");
        System.out.println("source " + srcid + " added");
        myBakery.close();
        System.out.println("...and closed.");
    }

}

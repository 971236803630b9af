/*
 * Table model behind the main sales grid. setQuery runs a statement on the connection handed in by
 * setConnection and keeps the result's column labels and rows. A statement that fails is logged
 * and the table keeps what it showed.
 */
package velvozo;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;

public class QueryTableModel extends AbstractTableModel {

    private Connection conn;
    private String[] headers = new String[0];
    private List<Object[]> rows = new ArrayList<Object[]>();

    public void setConnection(Connection conn) {
        this.conn = conn;
    }

    /**
     * Does nothing until a connection has been set.
     */
    public void setQuery(String query) {
        if (conn == null) {
            return;
        }
        try {
            Statement stat = conn.createStatement();
            ResultSet rs = stat.executeQuery(query);
            ResultSetMetaData meta = rs.getMetaData();
            String[] labels = new String[meta.getColumnCount()];
            for (int col = 0; col < labels.length; col++) {
                labels[col] = meta.getColumnLabel(col + 1);
            }
            List<Object[]> data = new ArrayList<Object[]>();
            while (rs.next()) {
                Object[] row = new Object[labels.length];
                for (int col = 0; col < labels.length; col++) {
                    row[col] = rs.getObject(col + 1);
                }
                data.add(row);
            }
            rs.close();
            stat.close();
            headers = labels;
            rows = data;
            fireTableStructureChanged();
        } catch (SQLException ex) {
            Logger.getLogger(QueryTableModel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return headers.length;
    }

    @Override
    public String getColumnName(int column) {
        return headers[column];
    }

    public Object getValueAt(int row, int column) {
        return rows.get(row)[column];
    }
}

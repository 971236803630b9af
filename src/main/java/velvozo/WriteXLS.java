/*
 * Exports every row of the booksales table into a new Excel workbook with a single sheet: a header
 * row, then one row per record, with each of 15 columns written as text, a date, a number or a
 * percentage. The constructor only stores the Bakery and the file name. write creates the file,
 * fills the sheet, then writes and closes the workbook, and that last step is what saves it. Any
 * database or format error ends the export as an exception.
 */
package velvozo;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Locale;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.NumberFormats;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class WriteXLS {
    private WritableWorkbook work;
    private String fname;
    private Bakery myshop;

    public WriteXLS (Bakery shop, String filename) {
         myshop = shop;
         fname = filename;
    }

    public void write() throws IOException, WriteException, SQLException {
        WorkbookSettings wbs = new WorkbookSettings();
        wbs.setLocale(new Locale("en","EN"));
        work = Workbook.createWorkbook(new File(fname), wbs);       
        WritableSheet ws1 = work.createSheet("Sales Data",0);
        writeDataToSheet(ws1);
        work.write();
        work.close();
    }


    private void writeDataToSheet(WritableSheet s) throws IOException, SQLException {
        
        // dbcols and headers are parallel by position: the value of dbcols[i] is written under
        // headers[i] in sheet column i, for the 15 columns the loops cover.
        String[] dbcols = {"sourceid", "vendor",      "title",       "sdate",    "edate",   "currency", "royalty","totsold",
                          "returns",  "netsold", "royrate",   "listprice","deductions","vendorsid","channel"};                  
     
        
        String[] headers = {"Source ID", "Vendor",           "Title",              "From Date",  "To Date",  "Currency", "Earned",  
                            "Total Sold","Returns",          "Net Sold",            "Royalty %",  "List Price", "Deductions","Vendor's ID",     "Sales Channel"};
       
        // Row 0 holds the headers, so records start at row 1.
        int row = 0;
        Statement stat = null;
        try {
            for(int col=0; col<15; col++) {
                Label lbl = new Label(col, row, headers[col]);
                s.addCell(lbl);
            }
            row++;

            Connection conn = myshop.getConn();                           
            stat = conn.createStatement();
            
            // Assumes the connection exists; any failure ends the export with an IOException
            // before write saves the workbook.
            ResultSet rs = stat.executeQuery("select * from booksales;");
            while (rs.next()) {
                for(int col=0; col<15; col++) {
                    String value = rs.getString(dbcols[col]);
                    
                    Double dval;                    
                    WritableCellFormat fmt;
                    jxl.write.Number num;
                    switch(col) {
                        // Source id, vendor, title, currency, vendor's id and channel are copied
                        // as text exactly as the driver returns them.
                        case 0: case 1: case 2: case 5: case 13: case 14:
                            Label lbl= new Label(col,row,value);                          
                            s.addCell(lbl);
                            break;
                        case 3: case 4: 
                            // Dates are stored as strings, so they are parsed again here; an
                            // unparseable value throws and ends the export.
                            MyDate md = new MyDate(value);
                            DateTime dt = new DateTime(col,row, md.getDate());
                            s.addCell(dt);
                            break;
                        // For earned, list price and deductions, a null value or one starting with
                        // n leaves the cell empty; anything else must parse as a number or the
                        // export fails.
                        case 6: case 11: case 12: 
                            if (value == null) dval = new Double("0");
                            else if (value.startsWith("n")) dval = new Double("0");
                            else {
                                dval = new Double(value);
                                fmt = new WritableCellFormat(NumberFormats.FLOAT);
                                num = new jxl.write.Number(col, row, dval, fmt);
                                s.addCell(num);
                            }
                            break;
                        // Counts use the integer format, and a null count is written as 0.
                        case 7: case 8: case 9:
                            if (value == null) dval = new Double("0");
                            else dval = new Double(value);
                            fmt = new WritableCellFormat(NumberFormats.INTEGER);
                            num = new jxl.write.Number(col, row, dval, fmt);
                            s.addCell(num);
                            break;
                        // The royalty rate is stored as a whole percentage, so 65 becomes 0.65,
                        // which the percent format shows as 65%; null or n values leave the cell
                        // empty.
                        case 10:    
                            if (value == null || value.startsWith("n")) dval = new Double("0");
                            else {
                                dval = new Double(value);
                                dval /= 100.0;
                                fmt = new WritableCellFormat(NumberFormats.PERCENT_INTEGER);
                                num = new jxl.write.Number(col, row, dval, fmt);
                                s.addCell(num);
                            }
                            break;

                        default:
                                break;
                    }
                    
                    
                }
                row++;
            }
            rs.close();
        }catch (Exception e) {
            e.printStackTrace();
            throw new IOException(e);
        } finally {
            // Closing the statement also closes its result set, including when an error cut the
            // loop short.
            if (stat != null) stat.close();
        }        
    }

}

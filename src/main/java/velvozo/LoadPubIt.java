package velvozo;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

/**
 * Loads a PubIt workbook into the book-sales insert statement, one batch row per data row on every
 * sheet.
 */
public class LoadPubIt {

    public LoadPubIt (Bakery bakery, String source) throws IOException {
    Workbook wb = null;
       
        try {     
            // A workbook jxl cannot parse raises BiffException, which reaches the caller as an
            // IOException; nothing is loaded.
            wb =  Workbook.getWorkbook(new File(source));
            doLoadPubIt (wb, bakery, source);
        } catch (BiffException ex) {
            throw new IOException(ex);
        } finally {
            if (wb != null) wb.close();
        }
    }
    
    public LoadPubIt (Workbook wkbk, Bakery bakery, String source) throws IOException {
        doLoadPubIt (wkbk, bakery, source);
    }
    private void doLoadPubIt(Workbook wkbk, Bakery bakery, String source) throws IOException {
        try {

            PreparedStatement bps = bakery.getInsertBookPS();
            // Without the shared insert statement nothing can be written, so this aborts; the
            // IOException is caught below and thrown on to the caller.
            if (bps == null) throw new IOException();
            Connection conn = bakery.getConn();
            
            for (int sheet=0; sheet<wkbk.getNumberOfSheets(); sheet++) {
                Sheet s = wkbk.getSheet(sheet);
            
                Cell[] row = null;
                
                // Currency, vendor and the default period date are the same for every row of a
                // sheet.
                String currency = "USD";
                String vendor = "PubIt";
                
                int sourceID = 0;
                // Each data row overwrites this date from its first cell before the date is bound
                // to parameters 4 and 5.
                MyDate md = new MyDate ("06/10/2011");
            
                ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
                //  Parse the Pubit spreadsheet and insert its contents into the booksales table in the database
                ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
            
                conn.setAutoCommit(false);
            
                for(int i=0;i<s.getRows(); i++) {
                    System.out.println ("Doing row: "+i);
                    row = s.getRow(i);        
                    // rows starting with "Date Of " are column headers and are skipped, and so are
                    // blank rows and rows too short to hold the list price
                    boolean doRow = row.length > 4;
                    if (row.length>0) {
                        String firstWord = row[0].getContents();
                        if (firstWord.startsWith("Date Of ")) {
                           doRow = false;
                        }
                        // The source record is created once, on the first non-empty row, even if
                        // that row is a header; it is reused for later rows and sheets.
                        if (sourceID==0) {
                            sourceID = bakery.addSource(source, vendor,"","");
                        }
                        if ((doRow) && (sourceID!=0)) {
                            // The first column holds the sale date, so the same value is used as
                            // both the start and the end date.
                            md.setCal(row[0].getContents());
                            bps.setInt(1, sourceID);
                            bps.setString(2, vendor);
                            bps.setString(4, md.toString());
                            bps.setString(5, md.toString());
                            bps.setString(6, currency);

                            bps.setString(13, "0");
                        }
                    }

                    // spreadsheet column -> insert statement parameter (-1: not used)
                    int[] mapping = {4,14,-1,3,12,-1,8,9,10,7};                                        

                    if ((doRow) && (sourceID != 0)) {
                        for (int j=1; j<(row.length); j++) {
                            // Index 0 of the mapping is never used because column 0 is handled as
                            // the date above; rows wider than the mapping throw
                            // ArrayIndexOutOfBoundsException.
                            if (mapping[j]>0)
                                bps.setString(mapping[j], row[j].getContents());
                        }

                        // Column 4 is the list price; a blank or non-numeric value throws here and
                        // stops the whole load.
                        float listprice = Float.parseFloat(row[4].getContents());
                        // List prices from 2.99 to 9.99 get a royalty rate of 65, all others 40;
                        // for example 0.99 gives 40 and 4.99 gives 65.
                        if (((listprice < 2.99) || (listprice > 9.99)))
                            bps.setString(11, "40");
                        else
                            bps.setString(11, "65");

                        bps.addBatch();
                        // Each row is executed as soon as it is added, so every batch holds a
                        // single row.
                        bps.executeBatch();
                    }
                } 
                // Restoring auto-commit commits the rows inserted while it was off.
                conn.setAutoCommit(true);
            }

        } catch(Exception e) {
            System.err.println(e.toString());
            e.printStackTrace();
            // What the load wrote since its last commit is undone, and the caller is told.
            try {
                bakery.rollback();
            } catch (SQLException ex) {
                e.addSuppressed(ex);
            }
            throw new IOException(e);
        }
    }
}

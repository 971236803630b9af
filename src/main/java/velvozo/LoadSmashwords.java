/*
 * Reads a tab-separated Smashwords sales report line by line and inserts each data line through
 * the Bakery's shared insert statement. Auto-commit is off for the whole load and is switched back
 * on at the end, which commits it. Any failure rolls back and is rethrown as an IOException, and
 * the reader is closed in every case.
 */
package velvozo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class LoadSmashwords {
    
    public LoadSmashwords(Bakery bakery, String source) throws IOException {

        // file column -> insert statement parameter (values <= 0: not used)
        int[] mapping = {-1, -14, -1, 14, -1, 3, -1, 12,   
		 8,-1,-1,-1,-1,-1,-1,-1,
		 7,6,-1,-4,-1};

        
        BufferedReader readbuf = null;
        try {
            PreparedStatement bps = bakery.getInsertBookPS();
            if (bps == null) throw new IOException();
            Connection conn = bakery.getConn();
            
            String vendor = "Smashwords";            
            int sourceID = 0;
            MyDate md = new MyDate ("06/10/2011");
            
            ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
            //  Parse the Smashwords spreadsheet and insert its contents into the booksales table in the database
            ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
            
            readbuf = new BufferedReader (new FileReader(source)); 
            conn.setAutoCommit(false);
            String strRead;
            int rowNum=0;
            
            while ((strRead=readbuf.readLine())!=null) {
                String cols[] = strRead.split("\t");            
                // blank lines are skipped
                if (strRead.length()>0) {
                    // Only the first line is checked for the marker; a blank first line still
                    // advances rowNum, so the check is then skipped.
                    if (rowNum==0) {
                        System.out.println("cols[12] is '"+cols[12]+"'");
                        if (!cols[12].startsWith("\"smashwords")) {
                            System.out.println("Apparently not a Smashwords file");                        
                            throw new IOException();
                        } 
                    } else {
                        // Rows whose column 17 begins with a quoted SUM are skipped.
                        if (!cols[17].startsWith("\"SUM")) {
                            // The source is registered from columns 0 and 1 of the first data row,
                            // and its id is reused for all later rows.
                            if (sourceID==0) {
                                sourceID = bakery.addSource(source, vendor, cols[0], cols[1]);
                            }
                            
                            // The column 19 date fills both date parameters, in the yyyymmdd form
                            // that MyDate.toString gives.
                            md.setCal(unquote(cols[19]));
                            bps.setInt(1, sourceID);
                            bps.setString(2, vendor);
                            bps.setString(4, md.toString());
                            bps.setString(5, md.toString());
                            bps.setInt(9,0);
                            bps.setString(10,unquote(cols[8]));

                            bps.setString(15,unquote(cols[1])); // retailer
                            // sum of the fee columns
                            float cost =0;
                            // Empty fee fields, quoted or not, add nothing; a non-numeric one throws
                            // and ends the load.
                            if (unquote(cols[11]).length()>0) {
                                cost += (Float.valueOf(unquote(cols[11])));
                            }
                            if (unquote(cols[13]).length() > 0) {
                                cost += (Float.valueOf(unquote(cols[13])));
                            }
                            if (unquote(cols[14]).length() >0) {                                
                                cost += (Float.valueOf(unquote(cols[14])));
                            }
                            if (unquote(cols[15]).length() > 0) {
                                cost += (Float.valueOf(unquote(cols[15])));
                            }
                            bps.setFloat(13, cost); // deductions
                            // The cost is negated, so subtracting it adds the fees back to the net
                            // earnings to give the gross amount.
                            cost = -cost;

                            float netearn = Float.valueOf(unquote(cols[16]));
                            float list = Float.valueOf(unquote(cols[7]));
                            // Example: net earnings 3.50 and fees 1.00 give cost -1.00, and with
                            // list price 5.00 the rate is 100 * (3.50 + 1.00) / 5.00 = 90; the int
                            // cast truncates, so 89.9 would be stored as 89.
                            double rate = 100.0 * (netearn - cost) / list;
                            bps.setInt(11, (int)rate);

                            // Only positive mapping entries are used, from column 1 on: column 3
                            // goes to parameter 14, 5 to 3, 7 to 12, 8 to 8, 16 to 7 and 17 to 6,
                            // each unquoted.
                            for (int j=1; j<cols.length; j++) {
                                if (mapping[j]>0) {
                                    bps.setString(mapping[j], unquote(cols[j]));
                                }
                            }
                            bps.addBatch();
                            // Each row is executed as soon as it is added, but inside the same
                            // uncommitted transaction as the rows before it.
                            bps.executeBatch();
                        }
                    }
                }
                rowNum++;
            }
            conn.setAutoCommit(true);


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
        } finally {
            if (readbuf != null) readbuf.close();
        }
    }

    /**
     * Strips one pair of surrounding double quotes only when the string both starts and ends with
     * one; inner quotes are kept.
     */
    private static String unquote(String str) {
        if (str.startsWith("\"") && str.endsWith("\""))
            str = str.substring(1, str.length()-1);
        return str;
    }

}

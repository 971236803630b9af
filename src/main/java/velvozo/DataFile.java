/*
 * Guesses which sales report format a file holds from its extension and then from its first line.
 * getType sends .xls files to a spreadsheet header check, .csv files to a prefix check on the
 * first line and .txt files to a tab-separated header check. A .xls file that the spreadsheet
 * library cannot parse is retried as text. Every path falls back to UNKNOWN when nothing matches.
 */
package velvozo;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

public class DataFile {
	public static final String NULL = "";
    public static final String UNKNOWN = "Unknown";
    public static final String AMAZON = "Amazon";
    public static final String PUBIT = "PubIt";
    public static final String SMASHWORDS = "Smashwords";
    public static final String APPLE = "Apple";
    public static final String CREATSPACE = "CreateSpace";
    public static final String ALLROMANCE = "AllRomance";

    /**
     * The extension is whatever follows the last dot, compared case-sensitively: "may.csv" gives
     * "csv", but "may.CSV" matches none of the branches and yields Unknown.
     */
    public static String getType(String filepath) throws IOException {
        String rval = UNKNOWN;
        int mid  = filepath.lastIndexOf(".");
        String ext = filepath.substring(mid + 1, filepath.length());
        if (ext.equals("xls")) {
            rval = DataFile.typeOfXLS(filepath);
        }
        else if (ext.equals("csv")) {
            rval = DataFile.typeOfCSV(filepath);
        }
        else if (ext.equals("txt")) {
            rval = DataFile.typeOfTXT(filepath);
        }
        return rval;
    }

    private static String typeOfXLS(String filepath) throws IOException {
        Workbook wb = null;
        String rval = UNKNOWN;
        try {
            // BiffException means the spreadsheet library could not parse the file, so the same
            // file is checked as tab-separated text instead.
            wb = Workbook.getWorkbook(new File(filepath));
        }
        catch(BiffException e) {
            // Not a readable workbook; try treating this as txt.
            return DataFile.typeOfTXT(filepath);
        }

        Sheet s = wb.getSheet(0);
        Cell[] row = null;
        int nRows = s.getRows();
        // Only the first sheet's first row is examined; an empty sheet or an empty first row gives
        // Unknown.
        if (nRows < 1) {
            return UNKNOWN;
        }
        row = s.getRow(0);
        if (row.length <= 0)
            return UNKNOWN;
        // A1 and B1 together identify the format: "Title" with "ASIN" means Amazon, and "type"
        // with "channel" means Smashwords. A missing B1 compares as empty and so never matches.
        String A1 = row[0].getContents();
        String B1 = "";
        if (row.length > 1)
            B1 = row[1].getContents();
        if (A1.equals("Title") && B1.equals("ASIN")) {
            rval = AMAZON;
        }
        else if (A1.equals("Date Of Sale") && B1.equals("B&N Identifier")) {
            rval = PUBIT;
        }
        else if (A1.equals("type") && B1.equals("channel")) {
            rval = SMASHWORDS;
        }
        return rval;
   }

    private static String typeOfCSV(String filepath) throws IOException {
        FileInputStream fstream;

        String rval = UNKNOWN;

        fstream = new FileInputStream(filepath);
        // Get the object of DataInputStream
        DataInputStream in = new DataInputStream(fstream);
        BufferedReader br = new BufferedReader(new InputStreamReader(in));
        String strLine = br.readLine();
        // Closing the outer stream also closes the file stream beneath it; only the first line has
        // been read.
        in.close();
        if (strLine == null) {
            return UNKNOWN;
        }
        // Prefix match on the raw first line, where the CreateSpace check includes a leading
        // double quote.
        if (strLine.startsWith("ARE PUBLISHER'S")) {
            rval = ALLROMANCE;
        }
        else if (strLine.startsWith("\"CreateSpace Sales")) {
            rval = CREATSPACE;
        }
        return rval;
    }

    private static String typeOfTXT(String filepath) throws IOException {
        FileInputStream fstream;
        String rval = UNKNOWN;

        fstream = new FileInputStream(filepath);
        // Get the object of DataInputStream
        DataInputStream in = new DataInputStream(fstream);
        BufferedReader br = new BufferedReader(new InputStreamReader(in));
        String strLine = br.readLine();
        in.close();
        if (strLine == null)
            return UNKNOWN;
        // Matches on header cells: the 11th column (index 10) beginning "Apple Id" means Apple,
        // and the 13th column beginning a quoted "smashwords" means Smashwords. A first line with
        // 11 or fewer fields can therefore only be Unknown.
        String[] cols = strLine.split("\t");

        if (cols.length > 10 && cols[10].startsWith("Apple Id")){
            rval = APPLE;
        }
        else if (cols.length > 12 && cols[12].startsWith("\"smashwords")) {
            rval = SMASHWORDS;
        }
        return rval;
    }



    /**
     * Prints the detected type for each path given, and stops at the first exception.
     */
    public static void main(String[] args) {
        try {
            for (int i = 0; i < args.length; i++) {
                String fname = args[i];
                System.out.print("File " + fname + " is type ");
                System.out.println(getType(fname));
            }
        } catch (Exception e) {
                e.printStackTrace();
        }
    }
}

/*
 * Exercises the program's command-line entry points and one standalone dialog without opening the
 * main window. DataFile.main classifies a batch of sample files in-process, and its printed lines
 * are matched by position. MyDate parsing is checked in-process, while the MyDate and Bakery mains
 * run in child JVMs whose working directory is the temporary folder. Every file a test makes lives
 * in the TemporaryFolder rule's directory, which is removed after each test.
 */
package velvozo;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class CommandLineTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes the given first line plus a newline as UTF-8. The caller picks the extension, so the
     * same text can be tried as .txt, .csv or even .xls.
     */
    private File text(String name, String firstLine) throws Exception {
        File file = tmp.newFile(name);
        Files.write(file.toPath(), (firstLine + "\n").getBytes("UTF-8"));
        return file;
    }

    /**
     * Builds a real one-sheet jxl workbook holding only cells A1 and B1, which are columns 0 and 1
     * of row 0. write must come before close, or the file is left without its content.
     */
    private File workbook(String name, String a1, String b1) throws Exception {
        File file = tmp.newFile(name);
        WritableWorkbook book = Workbook.createWorkbook(file);
        WritableSheet sheet = book.createSheet("Sheet1", 0);
        sheet.addCell(new Label(0, 0, a1));
        sheet.addCell(new Label(1, 0, b1));
        book.write();
        book.close();
        return file;
    }

    /**
     * Joins before copies of x with tabs, then adds a tab and the field, so the field lands in
     * zero-based column before. For example, fields(2, "y") gives x, x, y with y in column 2. Edge
     * case: before 0 gives an empty column 0 and puts the field in column 1.
     */
    private static String fields(int before, String field) {
        return String.join("\t", java.util.Collections.nCopies(before, "x")) + "\t" + field;
    }

    @Test
    public void dataFileTellsEachReportType() throws Exception {
        // Each file pairs with the type at the same index below. smashwords-text.xls is plain text
        // under an .xls name and still counts as Smashwords. The last five are near-misses
        // (another second header, a shifted and shortened field, a shortened marker, an empty
        // file) or an upper-case extension, and all are expected to be Unknown.
        File[] files = {
            workbook("amazon.xls", "Title", "ASIN"),
            workbook("pubit.xls", "Date Of Sale", "B&N Identifier"),
            workbook("smashwords.xls", "type", "channel"),
            text("smashwords-text.xls", fields(12, "\"smashwords sales\"")),
            text("smashwords.txt", fields(12, "\"smashwords sales\"")),
            text("apple.txt", fields(10, "Apple Identifier")),
            text("createspace.csv", "\"CreateSpace Sales Report\""),
            text("allromance.csv", "ARE PUBLISHER'S REPORT"),
            workbook("other.xls", "Title", "ISBN"),
            text("other.txt", fields(11, "Apple Id")),
            text("other.csv", "CreateSpace Sales"),
            text("empty.txt", ""),
            text("report.CSV", "ARE PUBLISHER'S REPORT")};
        String[] args = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            args[i] = files[i].getPath();
        }
        // System.out is swapped for a buffer only around DataFile.main and restored in finally, so
        // a throwing main still leaves the runner's own output working.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            DataFile.main(args);
        } finally {
            System.setOut(out);
        }
        String[] types = {"Amazon", "PubIt", "Smashwords", "Smashwords", "Smashwords", "Apple", "CreateSpace", "AllRomance",
            "Unknown", "Unknown", "Unknown", "Unknown", "Unknown"};
        // Lines are compared by index, so DataFile.main must print exactly one line per argument,
        // in argument order.
        String[] lines = printed.toString("UTF-8").split("\n");
        for (int i = 0; i < types.length; i++) {
            assertEquals("File " + args[i] + " is type " + types[i], lines[i]);
        }
    }

    @Test
    public void myDateReadsEachPatternAndRefusesADateThatMatchesNone() {
        // Each setCal reparses the same object and returns it, so toString shows the latest value
        // as yyyyMMdd digits. A string that matches no pattern throws IllegalArgumentException and
        // keeps the previous value, as the last assertion checks.
        MyDate date = new MyDate("05/14/2011");
        assertEquals("20110514", date.toString());
        assertEquals("20111225", date.setCal("25-dec-2011").toString());
        assertEquals("20111031", date.setCal("20111031").toString());
        assertEquals("20110102", date.setCal("01/02/2011 10:11:12").toString());
        assertEquals("20110514", date.setCal("2011-05-14 10:20:30").toString());
        assertEquals("20110704", date.setCal("Jul 04, 2011").toString());
        assertEquals("20110909", date.setCal("09/09/11").toString());
        try {
            date.setCal("not a date");
            fail("a date that matches no pattern was taken");
        } catch (IllegalArgumentException expected) {
        }
        assertEquals("20110909", date.toString());
    }

    /**
     * Starts a child JVM with this JVM's own java binary and class path, running mainClass in dir.
     * Merging stderr into stdout gives the caller one stream to read, which it must do before or
     * while waiting.
     */
    static Process run(File dir, String mainClass, String... args) throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        List<String> command = new ArrayList<String>(Arrays.asList(java, "-cp", System.getProperty("java.class.path"), mainClass));
        command.addAll(Arrays.asList(args));
        return new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
    }

    @Test
    public void myDateCommandPrintsTheDateOrExitsOneWithoutIt() throws Exception {
        // readAllBytes returns only once the child closes its output, and only then is the exit
        // code checked. A second run with no argument must exit with status 1.
        Process p = run(tmp.getRoot(), "velvozo.MyDate", "05/14/2011");
        String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
        assertEquals(0, p.waitFor());
        assertTrue(out, out.startsWith(" date is '20110514'\n xmas is '20111225'\n halloween '20111031'"));
        assertEquals(1, run(tmp.getRoot(), "velvozo.MyDate").waitFor());
    }

    @Test
    public void bakeryCommandMakesUnittestDbWithOneSource() throws Exception {
        // The Bakery main takes no argument and creates unittest.db relative to its working
        // directory. run sets that directory to the temporary folder, so the database is opened
        // from there afterwards.
        Process p = run(tmp.getRoot(), "velvozo.Bakery");
        String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
        assertEquals(0, p.waitFor());
        assertTrue(out, out.contains("source 1 added"));
        Bakery bakery = Bakery.openBakery(new File(tmp.getRoot(), "unittest.db").getPath());
        assertTrue(bakery.isLoaded("dummySales.xls"));
        bakery.close();
    }

    @Test
    public void adhocQueryDialogAloneKeepsItsQueryButtonDisabled() throws Exception {
        // After main, the test waits for a showing button of that dialog class and reaches the
        // dialog as that button's window ancestor. It disposes the dialog on the event thread so
        // no window outlives the test.
        AdhocQueryDialog.main(new String[0]);
        JButton query = ProgramTest.waitForShowing(AdhocQueryDialog.class, JButton.class);
        AdhocQueryDialog dialog = (AdhocQueryDialog) SwingUtilities.getWindowAncestor(query);
        assertFalse(ProgramTest.find(dialog, JButton.class, "queryButton").isEnabled());
        assertTrue(ProgramTest.find(dialog, JButton.class, "cancelButton").isEnabled());
        SwingUtilities.invokeAndWait(() -> dialog.dispose());
    }
}

/*
 * Wraps a Calendar that is set by parsing a date string in one of several patterns and printed as
 * an eight-digit yyyymmdd number; one instance can be reset with setCal and reused, as the loaders
 * do for each row.
 */
package velvozo;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.time.DateUtils;

public class MyDate {
    private Calendar cal = Calendar.getInstance();

    /**
     * Tries each pattern in order; if none matches, the date is left as it was and an
     * IllegalArgumentException is thrown.
     */
    public MyDate setCal(String rawdate) {
        String[] parsePats = {"MM/dd/yyyy",
                               "dd-MMM-yyyy",
                               "yyyyMMdd", 
                               "MM/dd/yyyy HH:mm:ss",
                               "yyyy-MM-dd HH:mm:ss",
                               "MMM dd, yyyy"};
        Date dt;
        try {
            dt = DateUtils.parseDate(rawdate, parsePats);
            cal.setTime(dt); 
        } catch(Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public MyDate(String rawdate) {
        setCal(rawdate);
    }

    public Date getDate() {
        return cal.getTime();
    }

    @Override
    public String toString() {
        int year   = cal.get(Calendar.YEAR);
        // Calendar months count from zero, so one is added: 31 October 2011 gives 2011*10000 +
        // 10*100 + 31 = 20111031.
        int month   = cal.get(Calendar.MONTH) + 1;
        int day   = cal.get(Calendar.DAY_OF_MONTH);
        // A two-digit year such as 11 is read as 2011.
        if (year < 100) 
            year += 2000;

        int d = year*10000+month*100+day;
        return d+"";
    }
    
    public static void main (String args[]) {
        // Without an argument the program exits with status 1.
        if (args.length==0) System.exit(1);

        MyDate md = new MyDate(args[0]);
        System.out.println(" date is '" + md + "'");

        System.out.println(" xmas is '" + md.setCal("25-dec-2011") + "'");
        System.out.println(" halloween '" + md.setCal("20111031") + "'");
        
    }
}

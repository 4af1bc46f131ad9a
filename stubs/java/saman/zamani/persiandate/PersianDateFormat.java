/* Stand-in for the PersianDate library (com.github.samanzamani:PersianDate, not served by any registry),
 * written from this app's callers: formats a PersianDate with a pattern. */
package saman.zamani.persiandate;

import java.util.Locale;

public class PersianDateFormat {

    private final String pattern;

    /**
     * Pattern letters: y = year in two digits, m = month 01-12, d = day 01-31. Every other character
     * is copied as is.
     */
    public PersianDateFormat(String pattern) {
        this.pattern = pattern;
    }

    public String format(PersianDate date) {
        StringBuilder out = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            switch (c) {
                case 'y':
                    out.append(String.format(Locale.US, "%02d", date.getShYear() % 100));
                    break;
                case 'm':
                    out.append(String.format(Locale.US, "%02d", date.getShMonth()));
                    break;
                case 'd':
                    out.append(String.format(Locale.US, "%02d", date.getShDay()));
                    break;
                default:
                    out.append(c);
            }
        }
        return out.toString();
    }
}

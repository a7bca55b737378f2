/*
 * Writes one cookie through the provider's CookieManager. The expiry is set 100 ms after now and
 * formatted in GMT; nothing is written when the manager is null.
 */
package app.cookie;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class CookieSetter {

    private String url;
    private String name;
    private CookieManagerProvider manager;
    private String value;

    public CookieSetter(String url, String name, CookieManagerProvider manager, String value) {
        this.url = url;
        this.name = name;
        this.manager = manager;
        this.value = value;
    }

    public void store() {
        Date now = new Date();
        // The expiry falls only 100 ms ahead, and the format has one-second resolution, so the
        // cookie lapses almost immediately.
        now.setTime(now.getTime() + 100);
        DateFormat format = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss zzz");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        if (manager.getCookieManager() != null) {
            // The resulting string is name=; Domain=value; Path=/; Expires=date; so the cookie
            // value is empty and value fills the Domain attribute.
            manager.getCookieManager().setCookie(url, name + "=" + "; Domain=" + value + "; " + "Path=/" + "; Expires=" + format.format(now) + ";");
        }
    }

}

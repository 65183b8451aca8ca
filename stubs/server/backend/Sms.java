// Stand-in for the SMS gateway, inside the backend stand-in.
package backend;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the SMS gateway: a code "sent" to a phone is kept here and printed to the server's log. */
public class Sms {
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String send(String areaCode, String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(areaCode + " " + phone, code);
        System.out.println("SMS to +" + areaCode + " " + phone + ": verification code " + code);
        return code;
    }

    /** The code last sent to that phone, or null. */
    public static String last(String areaCode, String phone) {
        return CODES.get(areaCode + " " + phone);
    }

    /** True when the code matches the one sent; a matched code is used up. */
    public static boolean check(String areaCode, String phone, String code) {
        return code != null && CODES.remove(areaCode + " " + phone, code);
    }
}

package com.jalvatec.yoshow.util;

import java.util.Random;

/**
 * Random ids for service requests.
 */
public class IdGenerator {
    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyz";
    private static final Random random = new Random();

    /**
     * A random string of length lower-case letters and digits.
     */
    public static String generate(int length) {
        StringBuilder id = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            id.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return id.toString();
    }
}

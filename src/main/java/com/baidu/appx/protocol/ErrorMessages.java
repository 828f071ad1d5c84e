/*
 * Builds the messages for an absent or malformed JSON field, which the tests compare exactly.
 */
package com.baidu.appx.protocol;

final class ErrorMessages {

    static String absentKeyMessage(String key) {
        return "Missing field: " + key;
    }

    static String formatErrorMessage(String key) {
        return "Malformed field: " + key;
    }
}

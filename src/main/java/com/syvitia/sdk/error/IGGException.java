/*
 * A checked exception carrying a code, situation and suggestion, and optionally a chained
 * IGGException. The constructor is private, so instances come only from the static factories,
 * which fill in the optional fields after construction. NO_EXCEPTION_CODE marks the no-error case
 * that isNone and isOccurred test for.
 */
package com.syvitia.sdk.error;

public class IGGException extends Exception {

    public static final String NO_EXCEPTION_CODE = "0000000000";

    private String code;
    private String situation;
    private String suggestion;
    private IGGException underlyingException;

    /**
     * Passes no message or cause to Exception, so getMessage and getCause keep Exception's null
     * defaults; the chain lives only in underlyingException.
     */
    private IGGException(String code, String situation) {
        this.code = code;
        this.situation = situation;
    }

    /**
     * The situation becomes the empty string, while suggestion and underlyingException stay null.
     */
    public static IGGException exception(String code) {
        return new IGGException(code, "");
    }

    public static IGGException exception(String code, String situation) {
        return new IGGException(code, situation);
    }

    public static IGGException exception(String code, String suggestion, String situation, IGGException underlyingException) {
        IGGException iggException = new IGGException(code, situation);
        iggException.suggestion(suggestion).underlyingException(underlyingException);
        return iggException;
    }

    /**
     * Unlike the other factories, this sets the suggestion to the empty string rather than leaving
     * it null.
     */
    public static IGGException noneException() {
        IGGException iggException = new IGGException(NO_EXCEPTION_CODE, "");
        iggException.suggestion("").underlyingException(null);
        return iggException;
    }

    public String getCode() {
        return this.code;
    }

    /**
     * Formats the same way as IGGError.getReadableUniqueCode: empty unless the code has exactly 10
     * characters, then a hyphen after the third, so 1234567890 gives 123-4567890.
     */
    public String getReadableUniqueCode() {
        if (this.code == null || this.code.length() != 10) {
            return "";
        }
        return this.code.substring(0, 3) + '-' + this.code.substring(3);
    }

    public String getSituation() {
        return this.situation;
    }

    public String getSuggestion() {
        return this.suggestion;
    }

    public IGGException getUnderlyingException() {
        return this.underlyingException;
    }

    public boolean isNone() {
        return NO_EXCEPTION_CODE.equals(this.code);
    }

    /**
     * Also true when the code is null, since equals with a null argument returns false.
     */
    public boolean isOccurred() {
        return !NO_EXCEPTION_CODE.equals(this.code);
    }

    public IGGException suggestion(String suggestion) {
        this.suggestion = suggestion;
        return this;
    }

    public IGGException underlyingException(IGGException underlyingException) {
        this.underlyingException = underlyingException;
        return this;
    }
}

/*
 * Describes the outcome of an SDK operation as a category plus an optional cause, numeric code,
 * unique code, description, situation, suggestion and caller data. Static factories build one
 * instance per category, and those that take a description delegate to errorWithDescription. The
 * chainable setters return this, so fields can be added after creation. Type NONE marks the
 * absence of an error: isNone and isOccurred look only at the type, so an instance with a code but
 * type NONE still reports no error.
 */
package com.syvitia.sdk.error;

public class IGGError {

    /**
     * Public like userData, so it can be written directly as well as through description();
     * getDescription returns it.
     */
    public String addtionalDescription;
    protected String uniqueCode;

    protected String situation;
    protected String suggestion;
    protected Type type;
    public Object userData;

    protected Exception originalException;
    /**
     * Primitive, so factories that take no code leave it at 0.
     */
    protected int errorCode;

    public enum Type {
        NONE, SYSTEM, REMOTE, BUSINESS;
    }

    /**
     * Each constructor leaves the fields it does not take at Java defaults: null references and
     * errorCode 0.
     */
    public IGGError( Type type ) {
        this.type = type;
    }

    public IGGError( Type type, Exception originalException ) {
        this.type = type;
        this.originalException = originalException;
    }

    public IGGError( Type type, Exception originalException, int errorCode ) {
        this.type = type;
        this.originalException = originalException;
        this.errorCode = errorCode;
    }

    /**
     * Gives the same result as none(): type NONE with no cause, which getOriginal later replaces
     * with a fresh Exception.
     */
    public static IGGError NoneError() {
        return new IGGError( Type.NONE, null );
    }

    public static IGGError business() {
        return new IGGError( Type.BUSINESS );
    }

    public static IGGError businessError( Exception exception ) {
        return new IGGError( Type.BUSINESS, exception );
    }

    public static IGGError businessError( Exception exception, int errorCode ) {
        return new IGGError( Type.BUSINESS, exception, errorCode );
    }

    public static IGGError businessError( Exception exception, int errorCode, String addtionalDescription) {
        return errorWithDescription(Type.BUSINESS, exception, errorCode, addtionalDescription, null);
    }

    public static IGGError businessError( Exception exception, int errorCode, String addtionalDescription, Object userData) {
        return errorWithDescription(Type.BUSINESS, exception, errorCode, addtionalDescription, userData);
    }

    /**
     * Shared by the described factories of all three error categories. It builds the instance
     * through the three-argument constructor and then sets the description and userData, either of
     * which may be null.
     */
    public static IGGError errorWithDescription(Type type, Exception exception, int errorCode, String addtionalDescription, Object userData) {
        IGGError iggError = new IGGError(type, exception, errorCode);
        iggError.addtionalDescription = addtionalDescription;
        iggError.userData = userData;
        return iggError;
    }

    public static IGGError none() {
        return new IGGError( Type.NONE );
    }

    public static IGGError remote() {
        return new IGGError( Type.REMOTE );
    }

    public static IGGError remoteError( Exception exception ) {
        return new IGGError( Type.REMOTE, exception );
    }

    public static IGGError remoteError( Exception exception, int errorCode ) {
        return new IGGError( Type.REMOTE, exception, errorCode );
    }

    public static IGGError remoteError( Exception exception, int errorCode, String addtionalDescription ) {
        return errorWithDescription(Type.REMOTE, exception, errorCode, addtionalDescription, null);
    }

    public static IGGError remoteError( Exception exception, int errorCode, String addtionalDescription, Object userData) {
        return errorWithDescription(Type.REMOTE, exception, errorCode, addtionalDescription, userData);
    }

    public static IGGError system() {
        return new IGGError( Type.SYSTEM );
    }

    public static IGGError systemError( Exception exception ) {
        return new IGGError( Type.SYSTEM, exception );
    }

    public static IGGError systemError( Exception exception, int errorCode ) {
        return new IGGError( Type.SYSTEM, exception, errorCode );
    }

    public static IGGError systemError( Exception exception, int errorCode, String addtionalDescription ) {
        return errorWithDescription(Type.SYSTEM,exception, errorCode, addtionalDescription, null);
    }

    public static IGGError systemError( Exception exception, int errorCode, String addtionalDescription, Object userData ) {
        return errorWithDescription(Type.SYSTEM,exception, errorCode, addtionalDescription, userData);
    }

    /**
     * Overloaded on parameter type: the int form sets errorCode, while the String form sets
     * uniqueCode.
     */
    public IGGError code( int errorCode ) {
        this.errorCode = errorCode;
        return this;
    }

    /**
     * Stores the string without a length check; getReadableUniqueCode formats it only when it has
     * exactly 10 characters.
     */
    public IGGError code( String uniqueCode ) {
        this.uniqueCode = uniqueCode;
        return this;
    }

    public IGGError description( String addtionalDescription ) {
        this.addtionalDescription = addtionalDescription;
        return this;
    }

    public String getDescription() {
        return this.addtionalDescription;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Fills a missing cause with a new empty Exception and keeps it. This getter therefore never
     * returns null and returns the same instance on repeated calls, but calling it changes the
     * object's state.
     */
    public Exception getOriginal() {
        if(this.originalException == null) {
            this.originalException = new Exception();
        }
        return this.originalException;
    }

    /**
     * Returns the empty string for null or any length other than 10; otherwise it inserts a hyphen
     * after the third character, so ABCDEFGHIJ becomes ABC-DEFGHIJ.
     */
    public String getReadableUniqueCode() {
        if (this.uniqueCode == null || this.uniqueCode.length() != 10) {
            return "";
        }
        return this.uniqueCode.substring(0, 3) + '-' + this.uniqueCode.substring(3);
    }

    public String getSituation() {
        return this.situation;
    }

    public String getSuggestion() {
        return this.suggestion;
    }

    public Type getType() {
        return this.type;
    }

    public String getUniqueCode() {
        return this.uniqueCode;
    }

    public Object getUserData() {
        return this.userData;
    }

    public boolean isNone() {
        return this.type == Type.NONE;
    }

    /**
     * The exact negation of isNone, so REMOTE, SYSTEM and BUSINESS all count as occurred.
     */
    public boolean isOccurred() {
        return this.type != Type.NONE;
    }

    /**
     * Accepts null, in which case the next getOriginal call creates an empty Exception.
     */
    public IGGError original( Exception error ) {
        this.originalException = error;
        return this;
    }

    public IGGError situation( String situation ) {
        this.situation = situation;
        return this;
    }

    public IGGError suggestion( String suggestion ) {
        this.suggestion = suggestion;
        return this;
    }

    public IGGError userData( Object userData ) {
        this.userData = userData;
        return this;
    }
}

/*
 * Gives the account endpoints their in-memory state. install() registers each handler with
 * CgiServer, whose answer() runs every handler while holding the lock on the CgiServer class;
 * codeSentTo takes the same lock, so a test never reads the code maps in the middle of a request.
 * Handlers find the caller's account through CgiServer.session and then read and change the static
 * maps: GUESTS maps a device to its account, BOUND maps "platform:id" to an account, CODES maps
 * "scenario:address" to the latest code, SENT counts codes per phone number, and TRANSFERS maps a
 * token to a pending transfer. field() turns a missing field, or the text "null", into an empty
 * string.
 */
package local;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import local.CgiServer.Account;
import local.CgiServer.CgiError;
import local.CgiServer.Session;

/**
 * The account endpoints of the local CGI server (see CgiServer): guest devices, third-party
 * bindings, e-mail and phone verification codes, relationships and account transfers, kept in
 * memory. Third-party sign-in is a plain stand-in: a Facebook token must be one that GraphServer
 * issued for that user; a phone number or e-mail address needs the last code sent to it, which a
 * test reads with codeSentTo (the inbox); other platforms are known by their platform id, or by
 * their token when none is sent. Every call that names a session fails with 100001 when the
 * session is unknown or expired.
 *
 * - /public/checkAccessKey (access_key): {"iggid"} of the session.
 * - /public/GuestLogin (m_guest, m_keeptime): the device's account, made at its first login;
 *   {"login":"1","IggId","AccessKey","hasbind"}. 100002 without m_guest.
 * - /public/ThirdLogin (type, platform_id, rd_access_key, auth_code, google_plus_token,
 *   verification_code): the account bound to that third-party account, made at its first login;
 *   {"login":"1","IggId","AccessKey","platformUid"}. 401 for a token or code that doesn't match.
 * - /public/ThirdAccountBind (access_key, type, key, code): binds to the session's account;
 *   {"success":"1"}. 10023 bound to another account, 10024 this account has another of that type.
 * - /public/ThirdPlatformBind (access_key, type, key or platform_id): the same with 400 for a
 *   missing key, 200242 and 200243.
 * - /public/BindToIggByKey (signed_key, b_key, s_type guest, m_key, m_data): the device b_key signs
 *   in to the session's account; {"0":{"return":"1"}}. 100015 when it belongs to another account.
 * - /public/GetMIDBy3rdId (b_key, s_type guest): {"0":{"return": the IGG id, or "0"}}.
 * - /public/GetMIDBy3rdIdBatch (access_key, s_type, b_key comma list): {"0":{id: IGG id}} for the
 *   bound ones.
 * - /public/GuestBindParentAccountByKey (access_key, m_name, m_pass): the session's devices sign in
 *   to the named account from now on; {"0":{"return":1}}. 100031 no such name, 100032 wrong password.
 * - /public/CreateIGGAccountByKey (access_key, m_name, m_pass, m_pass2, email): names the session's
 *   account; {"0":{"return":1}}. 100012 empty or differing passwords, 100014 name taken.
 * - /public/sendVerificationCodeEmail (signed_key, email) and /public/sendVerificationCodeMsg
 *   (signed_key, phone_no, scenario): a new six-digit code; {"countdown":60[,"sentCount"]}.
 *   100002 without the address, 100003 for an unknown scenario.
 * - /public/checkEmail (signed_key, email): errCode 0 when free, 100021 with {"iggIdInGame"}.
 * - /public/bindEmailAccount (signed_key, email, password) and /public/bindEmail (the same with
 *   code): the address becomes the account's e-mail and login name. 100002 not an address, 100021
 *   used by another account, 100025 wrong code, 100027 with {"emailWithMask"} the account has one.
 * - /public/getTransferKey (access_key, m_transfer_data): {"0":{"return": a 12-digit token,
 *   "period_of_validity":600}}; /public/getTransferData (access_key, m_key):
 *   {"m_transfer_data"}; /public/Transfer (access_key, m_key): the caller's devices sign in to the
 *   registering account; {"return":"1"}. 100022 for an unknown or expired token.
 * - login-m.sdkhost.example /vk/connect (GET access_key, platform_key, platform_id): binds the VK
 *   account to the session's account at the first call and signs in to its account;
 *   {"0":{"iggid","platformUid","hasbind","access_key"}}.
 */
public final class CgiAccounts {
    public static final String LOGIN_HOST = "login-m.sdkhost.example";

    private static final Map<String, Account> GUESTS = new HashMap<>();
    private static final Map<String, Account> BOUND = new HashMap<>();
    private static final Map<String, String> CODES = new HashMap<>();
    private static final Map<String, Integer> SENT = new HashMap<>();
    private static final Map<String, Transfer> TRANSFERS = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final class Transfer {
        final Account account;
        final String data;
        final long expiresAtMillis;

        Transfer(Account account, String data, long expiresAtMillis) {
            this.account = account;
            this.data = data;
            this.expiresAtMillis = expiresAtMillis;
        }
    }

    private CgiAccounts() {
    }

    public static void install() {
        CgiServer.endpoint("/public/checkAccessKey", f -> object("iggid", account(f, "access_key").iggId));
        CgiServer.endpoint("/public/GuestLogin", CgiAccounts::guestLogin);
        CgiServer.endpoint("/public/ThirdLogin", CgiAccounts::thirdLogin);
        CgiServer.endpoint("/public/ThirdAccountBind", f -> bind(f, 401, 10023, 10024));
        CgiServer.endpoint("/public/ThirdPlatformBind", f -> bind(f, 400, 200242, 200243));
        CgiServer.endpoint("/public/BindToIggByKey", CgiAccounts::bindDevice);
        CgiServer.endpoint("/public/GetMIDBy3rdId", CgiAccounts::deviceAccount);
        CgiServer.endpoint("/public/GetMIDBy3rdIdBatch", CgiAccounts::relationships);
        CgiServer.endpoint("/public/GuestBindParentAccountByKey", CgiAccounts::bindToNamed);
        CgiServer.endpoint("/public/CreateIGGAccountByKey", CgiAccounts::nameAccount);
        CgiServer.endpoint("/public/sendVerificationCodeEmail", f -> sendCode(f, "email", "email"));
        CgiServer.endpoint("/public/sendVerificationCodeMsg", f -> sendCode(f, "phone_no", f.get("scenario")));
        CgiServer.endpoint("/public/checkEmail", CgiAccounts::checkEmail);
        CgiServer.endpoint("/public/bindEmailAccount", f -> bindEmail(f, false));
        CgiServer.endpoint("/public/bindEmail", f -> bindEmail(f, true));
        CgiServer.endpoint("/public/getTransferKey", CgiAccounts::registerTransfer);
        CgiServer.endpoint("/public/getTransferData", f -> object("m_transfer_data", transfer(f).data));
        CgiServer.endpoint("/public/Transfer", CgiAccounts::transferAccount);
        CgiServer.endpoint(LOGIN_HOST, "/vk/connect", CgiAccounts::vkConnect);
    }

    /** The last code sent for scenario ("email", "bind" or "login") to a phone number or address. */
    public static String codeSentTo(String scenario, String address) {
        synchronized (CgiServer.class) {
            return CODES.get(scenario + ":" + address);
        }
    }

    private static JsonObject object(String name, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof Number) {
            o.addProperty(name, (Number) value);
        } else if (value instanceof JsonElement) {
            o.add(name, (JsonElement) value);
        } else {
            o.addProperty(name, String.valueOf(value));
        }
        return o;
    }

    private static String field(Map<String, String> fields, String name) {
        String value = fields.get(name);
        return value == null || value.equals("null") ? "" : value;
    }

    private static Account account(Map<String, String> fields, String keyName) throws CgiError {
        return CgiServer.session(fields.get(keyName)).account;
    }

    private static JsonObject signedIn(Account account, Map<String, String> fields) {
        Session session = CgiServer.openSession(account, fields.get("m_keeptime"));
        JsonObject result = object("login", "1");
        result.addProperty("IggId", account.iggId);
        result.addProperty("AccessKey", session.accessKey);
        result.addProperty("hasbind", account.name != null || !account.bindings.isEmpty() ? "1" : "0");
        return result;
    }

    private static JsonElement guestLogin(Map<String, String> fields) throws CgiError {
        String guest = field(fields, "m_guest");
        if (guest.isEmpty()) {
            throw new CgiError(100002, "m_guest is required");
        }
        return signedIn(GUESTS.computeIfAbsent(guest, g -> CgiServer.newAccount()), fields);
    }

    /** "facebook", "phone_no", "google", "wechat"...: the type names the client sends, made one. */
    private static String platform(String type) {
        String t = type.toLowerCase();
        return t.startsWith("google") ? "google" : t;
    }

    /** The third-party account's id, after checking its token or code; 401 when they don't match. */
    private static String identify(String platform, String id, String token, String code, String scenario) throws CgiError {
        if (platform.equals("facebook")) {
            String user = GraphServer.userOf(token);
            if (user == null || !(id.isEmpty() || id.equals(user))) {
                throw new CgiError(401, "invalid Facebook token");
            }
            return user;
        }
        if (platform.equals("phone_no")) {
            if (code.isEmpty() || !code.equals(CODES.get(scenario + ":" + id))) {
                throw new CgiError(401, "wrong verification code");
            }
            CODES.remove(scenario + ":" + id);
            return id;
        }
        if (token.isEmpty() && id.isEmpty()) {
            throw new CgiError(401, "no token");
        }
        return id.isEmpty() ? token : id;
    }

    private static JsonElement thirdLogin(Map<String, String> fields) throws CgiError {
        String platform = platform(field(fields, "type"));
        String token = field(fields, "rd_access_key") + field(fields, "auth_code") + field(fields, "google_plus_token");
        String id = identify(platform, field(fields, "platform_id"), token, field(fields, "verification_code"), "login");
        Account account = BOUND.get(platform + ":" + id);
        if (account == null) {
            account = CgiServer.newAccount();
            account.bindings.put(platform, id);
            BOUND.put(platform + ":" + id, account);
        }
        JsonObject result = signedIn(account, fields);
        result.addProperty("platformUid", id);
        return result;
    }

    private static JsonElement bind(Map<String, String> fields, int invalid, int boundElsewhere, int hasOther) throws CgiError {
        Account account = account(fields, "access_key");
        String platform = platform(field(fields, "type"));
        String key = field(fields, "key");
        if (key.isEmpty()) {
            throw new CgiError(invalid, "missing key");
        }
        // A phone number is the key itself, with its code.
        String number = platform.equals("phone_no") ? key : field(fields, "platform_id");
        String id = identify(platform, number, key, field(fields, "code"), "bind");
        Account owner = BOUND.get(platform + ":" + id);
        if (owner != null && owner != account) {
            throw new CgiError(boundElsewhere, "already bound to another IGG id");
        }
        if (account.bindings.containsKey(platform) && !id.equals(account.bindings.get(platform))) {
            throw new CgiError(hasOther, "this IGG id is bound to another account of that type");
        }
        account.bindings.put(platform, id);
        BOUND.put(platform + ":" + id, account);
        return object("success", "1");
    }

    private static JsonElement bindDevice(Map<String, String> fields) throws CgiError {
        Account account = account(fields, "signed_key");
        String device = field(fields, "b_key");
        if (device.isEmpty()) {
            throw new CgiError(100002, "Error parameter:b_key");
        }
        if (!"guest".equals(fields.get("s_type"))) {
            throw new CgiError(100003, "Error parameter:s_type");
        }
        if (field(fields, "m_key").isEmpty()) {
            throw new CgiError(100006, "Error parameter:m_key");
        }
        if (!field(fields, "m_data").matches("[0-9a-f]{32}")) {
            throw new CgiError(100007, "Error parameter:m_data");
        }
        Account owner = GUESTS.get(device);
        if (owner != null && owner != account) {
            throw new CgiError(100015, "device already bound to another IGG id");
        }
        GUESTS.put(device, account);
        return object("0", object("return", "1"));
    }

    private static JsonElement deviceAccount(Map<String, String> fields) throws CgiError {
        if (!"guest".equals(fields.get("s_type"))) {
            throw new CgiError(100003, "Error parameter:s_type");
        }
        Account owner = GUESTS.get(field(fields, "b_key"));
        return object("0", object("return", owner == null ? "0" : owner.iggId));
    }

    private static JsonElement relationships(Map<String, String> fields) throws CgiError {
        account(fields, "access_key");
        String platform = platform(field(fields, "s_type"));
        JsonObject found = new JsonObject();
        for (String id : field(fields, "b_key").split(",")) {
            Account owner = BOUND.get(platform + ":" + id);
            if (owner != null) {
                found.addProperty(id, owner.iggId);
            }
        }
        return object("0", found);
    }

    /** Every device that signs in to from now signs in to to. */
    private static void moveDevices(Account from, Account to) {
        GUESTS.replaceAll((device, owner) -> owner == from ? to : owner);
    }

    private static JsonElement bindToNamed(Map<String, String> fields) throws CgiError {
        Account guest = account(fields, "access_key");
        Account named = CgiServer.ACCOUNTS_BY_NAME.get(field(fields, "m_name"));
        if (named == null) {
            throw new CgiError(100031, "no such account");
        }
        if (!named.password.equals(fields.get("m_pass"))) {
            throw new CgiError(100032, "wrong password");
        }
        moveDevices(guest, named);
        return object("0", object("return", 1));
    }

    private static JsonElement nameAccount(Map<String, String> fields) throws CgiError {
        Account account = account(fields, "access_key");
        String name = field(fields, "m_name");
        String password = field(fields, "m_pass");
        if (password.isEmpty() || !password.equals(fields.get("m_pass2"))) {
            throw new CgiError(100012, "passwords empty or differ");
        }
        if (name.isEmpty() || CgiServer.ACCOUNTS_BY_NAME.containsKey(name)) {
            throw new CgiError(100014, "name taken");
        }
        account.name = name;
        account.password = password;
        account.email = field(fields, "email");
        CgiServer.ACCOUNTS_BY_NAME.put(name, account);
        return object("0", object("return", 1));
    }

    private static JsonElement sendCode(Map<String, String> fields, String addressField, String scenario) throws CgiError {
        account(fields, "signed_key");
        String address = field(fields, addressField);
        if (address.isEmpty()) {
            throw new CgiError(100002, "Error parameter:" + addressField);
        }
        if (!"email".equals(scenario) && !"bind".equals(scenario) && !"login".equals(scenario)) {
            throw new CgiError(100003, "Error parameter:scenario");
        }
        CODES.put(scenario + ":" + address, String.format("%06d", RANDOM.nextInt(1000000)));
        JsonObject result = object("countdown", 60);
        if (addressField.equals("phone_no")) {
            result.addProperty("sentCount", SENT.merge(address, 1, Integer::sum));
        }
        return result;
    }

    private static Account emailOwner(String email) {
        for (Account a : CgiServer.ACCOUNTS_BY_NAME.values()) {
            if (email.equalsIgnoreCase(a.email)) {
                return a;
            }
        }
        return null;
    }

    private static JsonElement checkEmail(Map<String, String> fields) throws CgiError {
        Account account = account(fields, "signed_key");
        Account owner = emailOwner(field(fields, "email"));
        if (owner != null && owner != account) {
            throw new CgiError(100021, "e-mail used by another IGG id", object("iggIdInGame", owner.iggId));
        }
        return new JsonObject();
    }

    private static JsonElement bindEmail(Map<String, String> fields, boolean withCode) throws CgiError {
        Account account = account(fields, "signed_key");
        String email = field(fields, "email");
        if (email.indexOf('@') <= 0) {
            throw new CgiError(100002, "not an e-mail address");
        }
        if (account.email != null && account.email.indexOf('@') > 0) {
            String masked = account.email.charAt(0) + "***" + account.email.substring(account.email.indexOf('@'));
            throw new CgiError(100027, "this IGG id has an e-mail address", object("emailWithMask", masked));
        }
        if (emailOwner(email) != null) {
            throw new CgiError(100021, "e-mail used by another IGG id");
        }
        if (withCode && !field(fields, "code").equals(CODES.get("email:" + email))) {
            throw new CgiError(100025, "wrong verification code");
        }
        CODES.remove("email:" + email);
        account.email = email;
        account.password = field(fields, "password");
        CgiServer.ACCOUNTS_BY_NAME.put(email, account);
        return new JsonObject();
    }

    private static JsonElement registerTransfer(Map<String, String> fields) throws CgiError {
        Account account = account(fields, "access_key");
        String token = String.format("%06d%06d", RANDOM.nextInt(1000000), RANDOM.nextInt(1000000));
        TRANSFERS.put(token, new Transfer(account, field(fields, "m_transfer_data"), System.currentTimeMillis() + 600000));
        JsonObject registration = object("return", token);
        registration.addProperty("period_of_validity", 600);
        return object("0", registration);
    }

    private static Transfer transfer(Map<String, String> fields) throws CgiError {
        account(fields, "access_key");
        Transfer transfer = TRANSFERS.get(field(fields, "m_key"));
        if (transfer == null || transfer.expiresAtMillis < System.currentTimeMillis()) {
            throw new CgiError(100022, "unknown or expired transfer token");
        }
        return transfer;
    }

    private static JsonElement transferAccount(Map<String, String> fields) throws CgiError {
        Transfer transfer = transfer(fields);
        moveDevices(account(fields, "access_key"), transfer.account);
        TRANSFERS.remove(field(fields, "m_key"));
        return object("return", "1");
    }

    private static JsonElement vkConnect(Map<String, String> fields) throws CgiError {
        Account account = account(fields, "access_key");
        String id = field(fields, "platform_id");
        if (field(fields, "platform_key").isEmpty() || id.isEmpty()) {
            throw new CgiError(401, "platform_key and platform_id are required");
        }
        Account owner = BOUND.computeIfAbsent("vk:" + id, k -> account);
        owner.bindings.put("vk", id);
        JsonObject result = object("iggid", owner.iggId);
        result.addProperty("platformUid", id);
        result.addProperty("hasbind", "1");
        result.addProperty("access_key", CgiServer.openSession(owner, null).accessKey);
        return object("0", result);
    }
}

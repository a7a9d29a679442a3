/*
 * Holds a login's token and account, with an optional region, locale and version; no setters are
 * shown, so values are fixed at construction.
 */
package model.login;

public class LoginInfo {

    private String region;

    private String locale;

    private String token;

    private String account;

    private Integer version;

    /**
     * Region, locale and version stay null here, so callers of getVersion must handle a null
     * Integer rather than unboxing it.
     */
    public LoginInfo(String token, String account) {
        this(token, account, null, null, null);
    }

    public LoginInfo(String token, String account, String region, String locale, Integer version) {
        this.token = token;
        this.account = account;
        this.region = region;
        this.locale = locale;
        this.version = version;
    }

    public String getLocale() {
        return locale;
    }

    public String getRegion() {
        return region;
    }

    public String getToken() {
        return token;
    }

    public String getAccount() {
        return account;
    }

    public Integer getVersion() {
        return version;
    }
}

package child.sennotech.com.child.model;

/**
 * The token response: {code, message, data: {token}}; the token is a JWT whose payload names the
 * user's "id".
 */
public class LoginBean {
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token;

        public String getToken() {
            return token;
        }
    }
}

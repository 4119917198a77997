/*
 * Generic serializable envelope holding a numeric code, a message and a typed payload; toString
 * prints each on its own tab-indented line.
 */
package child.sennotech.com.child.model;

import java.io.Serializable;

/**
 * 服务器返回的统一字段
 */
public class LzyResponse<T> implements Serializable {

    private static final long serialVersionUID = 5213230387175987834L;

    public int code;
    public String msg;
    public T data;

    @Override
    public String toString() {
        return "LzyResponse{" +
                "\n\tcode=" + code +
                "\n\tmsg='" + msg + '\'' +
                "\n\tdata=" + data +
                "\n}";
    }
}

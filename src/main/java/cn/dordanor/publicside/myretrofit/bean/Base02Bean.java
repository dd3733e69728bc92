package cn.dordanor.publicside.myretrofit.bean;

/**
 * Reply with code and message only. Not a BaseBean: screens tell the two apart by type.
 */
public class Base02Bean {

    public String code;
    public String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

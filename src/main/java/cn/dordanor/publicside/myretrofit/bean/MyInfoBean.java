/*
 * Gson model of the profile reply. It holds one user record with contact, certification, avatar,
 * name, id, wallet balance, points, inviter, sign-in, bank-card and sex fields, all as strings.
 */
package cn.dordanor.publicside.myretrofit.bean;

public class MyInfoBean {

    public String code;
    public String message;
    public DataBean data;

    public class DataBean {
        public String mobile;
        /** "1" certified, "0" not. */
        public String authenticationState;
        public String headImg;
        public String username;
        public String myID;
        public String walletBalance;
        public String integral;
        /** "0" = no inviter. */
        public String inviteID;
        public String isSignIn;
        public String isAddBank;
        public String sex;
    }
}

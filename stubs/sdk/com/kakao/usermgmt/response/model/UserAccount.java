// Stand-in for the Kakao SDK (auth/usermgmt): there is never a Kakao session; logins fail and user requests answer "session closed".
package com.kakao.usermgmt.response.model;

/** The Kakao account of a profile. Never produced, as there is never a session. */
public class UserAccount {
}

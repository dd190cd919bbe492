// Stand-in for the Kakao SDK (KakaoLink/message templates): sendDefault fires an ACTION_VIEW kakaolink:// intent to KakaoTalk, no server call.
package com.kakao.kakaolink.v2;

public class KakaoLinkResponse {
}

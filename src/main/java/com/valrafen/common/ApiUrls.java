package com.valrafen.common;

/**
 * The server's addresses. One setting, the system property app.server, points every endpoint and every fixed
 * host of the code at the server (on this machine, the stand-in of stubs/server).
 */
public class ApiUrls {

	public static final String SERVER = System.getProperty("app.server", "http://127.0.0.1:8090");

	/** A fixed address of the code, with its scheme and host (and port) put on the server setting. */
	public static String route(String url) {
		int start = url.indexOf("://");
		if (start < 0) {
			return url;
		}
		int path = url.indexOf('/', start + 3);
		return SERVER + (path < 0 ? "/" : url.substring(path));
	}

	/** A page address with the viewer's user id added to its query. */
	public static String buildUrl(String url) {
		return url + (url.indexOf('?') < 0 ? "?" : "&") + "lookuserid=" + UserSession.userId;
	}

	// accounts (JSON POSTs)
	public static String loginUrl = SERVER + "/api/login";
	public static String forgetPswUrl = SERVER + "/api/forgetpsw";
	public static String sendSmsUrl = SERVER + "/api/sendsms";
	public static String sendCodeUrl = SERVER + "/api/sendcode";
	public static String registerUrl = SERVER + "/api/register";
	public static String bindPhoneUrl = SERVER + "/api/bindphone";
	public static String verifyCodeUrl = SERVER + "/api/verifycode";
	public static String alterPasswordUrl = SERVER + "/api/alterpassword";
	public static String alterRemarkUrl = SERVER + "/api/alterremark";
	public static String userInfoUrl = SERVER + "/api/userinfo";
	public static String profileUrl = SERVER + "/api/profile";
	public static String bindAccountUrl = SERVER + "/api/bindaccount";
	public static String checkFriendsUrl = SERVER + "/api/checkfriends";
	// uploads of raw bytes with headers
	public static String uploadUrl = SERVER + "/api/upload";
	public static String uploadAvatarUrl = SERVER + "/api/uploadavatar";
	public static String uploadCommentUrl = SERVER + "/api/uploadcomment";
	public static String publishUrl = SERVER + "/api/publish";
	// feed (JSON POSTs)
	public static String noticeUrl = SERVER + "/api/notice";
	public static String operateUrl = SERVER + "/api/operate";
	public static String locationUrl = SERVER + "/api/location";
	public static String messageListUrl = SERVER + "/api/messagelist";
	/** The comment page of a photo (GET ?photoid=) and the feedback form's POST. */
	public static String commentUrl = SERVER + "/page/comment";
	/** Records a share (POST). */
	public static String shareUrl = SERVER + "/share/";
	/** Followed by a photo id, the link to that photo's page that a share carries. */
	public static String sharePhotoLinkPrefix = SERVER + "/share/";
	/** Followed by a photo id and "&type=" n, the photo's image. */
	public static String photoUrlPrefix = SERVER + "/photo?photoid=";
	// pages the WebViews show
	public static String hotTrendsUrl = SERVER + "/page/hottrends";
	public static String hotNewUrl = SERVER + "/page/hotnew";
	public static String hotHotUrl = SERVER + "/page/hothot";
	public static String peopleUrl = SERVER + "/page/people";
	public static String pictureUrl = SERVER + "/page/picture";
	public static String recordUrl = SERVER + "/page/record";
	public static String messagePageUrl = SERVER + "/page/messages";
	public static String msgUrl = SERVER + "/page/msg";
	public static String friendsUrl = SERVER + "/page/friends";
	public static String friendHomeUrl = SERVER + "/page/friendhome";
	public static String friendDynamicUrl = SERVER + "/page/frienddynamic";
	// texts
	public static String shareText = "Shared from the photo community: ";
	public static String addFriendUrl = route("http://www.apphost.example/xza.asp?id=140");
	public static String inviteSuffix = " (download the app and add me as a friend)";
	public static String inviteSmsPrefix = "Hi, join me in the photo community! Download the app: ";
	public static String inviteSmsSuffix = addFriendUrl;

	/** The last notice the server gave. */
	public static String noticeMsg;
}

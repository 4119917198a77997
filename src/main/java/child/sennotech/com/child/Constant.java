/*
 * Holds the app's shared constants and process-wide state: REST endpoint strings built on a base
 * address, string keys, handler and result codes, and mutable static flags and buffers that any
 * class can read or set. Endpoints ending in a slash are prefixes to which a caller appends an
 * identifier or further path; the others are complete. The flags and byte arrays are plain static
 * fields, so their values last for the whole process and are shared by every screen.
 */
package child.sennotech.com.child;

public class Constant
{
	public static final String FORMAL_URL_HEADER = "";
	/**
	 * Base address prefixed to the REST endpoints below, so changing it retargets all of them at
	 * once; the H5 report address further down is a separate literal and does not follow it.
	 */
	public static final String URL_HEADER = "https://m.service.example/api/smarchkid";
	public static final String OUTWORK_TEST_URL_HEADER = "https://m.service.example/api/smarchkid";
	public static final String LOCAL_TEST_URL_HEADER = "";
	public static final String TEST_URL_HEADER = "http://192.168.1.105/api/smarchkid";

	/**
	 * Constants ending in "/" are prefixes: the caller appends an id or further segment before
	 * requesting, so dropping the slash would fuse the path with that value.
	 */
	public static final String ACCET_INIVTE = URL_HEADER + "/v1/families/accept/";
	public static final String ADD_CHILD = URL_HEADER + "/v1/kids";                         //新建儿童
	public static final String BIND_KID_INSOLE = URL_HEADER + "/v1/kidInsoles";             //绑定鞋垫
	public static final String CORRECT_VIDEO = URL_HEADER + "/v1/courses/videos/";
	public static final String DECLINE_INIVTE = URL_HEADER + "/v1/families/decline/";
	/**
	 * Same string as GET_CHILD_INFO, UPDATE_CHILD and DELETE_CHILD_INFO; these four names share
	 * one path.
	 */
	public static final String DELETE_CHILD = URL_HEADER + "/v1/kids/";                     //删除儿童
	public static final String FEED_BACK = URL_HEADER + "/v1/opinions";
	public static final String GET_APK_VERSION = URL_HEADER + "/v1/version";
	public static final String GET_BODY_TEST_LIST = URL_HEADER + "/v1/postureReports/";                         //获取测试报告
	public static final String GET_DYNAMIC_TREND_DATA = URL_HEADER + "/v1/vigorTrends";
	public static final String GET_EXIET_DATE = URL_HEADER + "/v1/gaitReports";
	public static final String GET_GAIT_TEST_LIST = URL_HEADER + "/v1/gaitReports/";
	public static final String GET_MEMBER_LIST = URL_HEADER + "/v1/users/list/";
	public static final String GET_POSES_REPORT = URL_HEADER + "/v1/postureReports/report/";
	public static final String GET_CHILD_LIST = URL_HEADER + "/v1/kids/list/";
	public static final String GET_RECENT_BODY_TEST = URL_HEADER + "/v1/postureReports/recent/";
	public static final String GET_RECENT_GAIT_TEST = URL_HEADER + "/v1/gaitReports/recent/";
	public static final String GET_RECENT_RISK_DATA = URL_HEADER + "/v1/riskDetails/recent/";
	public static final String GET_USER_INFO = URL_HEADER + "/v1/users/";
	public static final String GET_CHILD_INFO = URL_HEADER + "/v1/kids/";
	public static final String GET_UUID_DATA = URL_HEADER + "/v1/postureReports/";
	public static final String HOME_ARTICLE_LIST = URL_HEADER + "/v1/articles/";
	public static final String INVITE_MEMBER = URL_HEADER + "/v1/families/";
	public static final String LOGIN_URL = URL_HEADER + "/v1/token";
	public static final String REGISTER_URL = URL_HEADER + "/v1/users";
	public static final String REGISTER_UPDATE_INFO = URL_HEADER + "/v1/users/message";
	public static final String RESET_PASSWORD = URL_HEADER + "/v1/users/password";          //重置密码
	public static final String SEND_VALIDATECODE_URL = URL_HEADER + "/v1/sms";
	public static final String UNBIND_KID_INSOLE = URL_HEADER + "/v1/kidInsoles";             //解绑鞋垫
	public static final String UPDATE_CHILD = URL_HEADER + "/v1/kids/";                         //编辑儿童
	public static final String UPDATE_INFO = URL_HEADER + "/v1/users/";
	public static final String UPLOAD_GAIT_FILE = URL_HEADER + "/v1/gaitReports";
	public static final String UPLOAD_POSES = URL_HEADER + "/v1/postureReports";        //上传检测姿态数据
	public static final String DELETE_CHILD_INFO = URL_HEADER + "/v1/kids/";
	public static final String BMI = "BMI";
	/**
	 * The value "CHILD_DTA" differs from the constant's name, so code matching on this key must
	 * use the constant rather than a retyped string.
	 */
	public static final String CHILD_DATA = "CHILD_DTA";
	public static final String OTHER_MEMBER_DATA = "OTHER_MEMBER_DATA";
	public static final String UPDATE_INSOLE_NAME = URL_HEADER + "/v1/kidInsoles/updateInsoleName";

	public static final String GET_POSTTURE_REPORT_H5 = "https://m.service.example/smarchkid/";

	/**
	 * Same path as GET_DYNAMIC_TREND_DATA; only the constant's name tells fetching and submitting
	 * apart.
	 */
	public static final String POST_DYNAMIC_TREND_DATA = URL_HEADER + "/v1/vigorTrends";    //提交动态足底数据
	public static final String CORRECT_COURSES_LIST = URL_HEADER + "/v1/courses/";
	public static final String SEND_VALIDATECODE_PASSWORD_URL = URL_HEADER + "/v1/sms/password";   //注册/重置密码的验证码



	/**
	 * Non-final, so it starts false at each process start and holds whatever the last assignment
	 * wrote.
	 */
	public static boolean isLogin = false;
	/*
	 * HANDLER
	 */

	public interface WHAT
	{
		/**
		 * Values for a message's what field, separating success, failure and error outcomes.
		 */
		int SUCCESS = 0;
		int FAILURE = 1;
		int ERROR = 2;
	}

	public interface RESULT_CODE
	{
		/**
		 * -1 and 0 equal Android's Activity.RESULT_OK and RESULT_CANCELED, so they compare
		 * directly with platform results; RESULT_ERROR uses 1, the value of
		 * Activity.RESULT_FIRST_USER.
		 */
		int RESULT_OK = -1;
		int RESULT_CANCELED = 0;
		int RESULT_ERROR = 1;
	}

	public interface REQUEST_CODE
	{
		int CAMERA = 0;
	}

	public interface KEY
	{
		String IMG_PATH = "IMG_PATH";
		String VIDEO_PATH = "VIDEO_PATH";
		String PIC_WIDTH = "PIC_WIDTH";
		String PIC_HEIGHT = "PIC_HEIGHT";
		String WHICH_SIDE = "which_side";
	}

	/**
	 * Shared change flags; nothing here resets them, so once set to true each stays true until
	 * some code assigns false.
	 */
	public static boolean USER_INFO_CHANGED = false;
	public static boolean USER_INFO_CHANGED2 = false;

	public static boolean OTHER_MEMBER_INFO_CHANGED = false;

	public static boolean CHILD_INFO_CHANGED = false;

	public static boolean CHILD_BODY_REPORT_CHANGED = false;

	public static boolean USER_PUSHTASK = false;
	public static boolean LOGIN_CHANGED = false;
	public static boolean VIEW_CHANGED = false;
	/**
	 * Milliseconds in one second.
	 */
	public static final int ONE_SECOND = 1000;
	/**
	 * Image bytes kept in static fields outlive the component that stored them; each array stays
	 * referenced until it is overwritten or set to null.
	 */
	public static byte[] tempImageFaceData;
	public static byte[] tempImageSideData;
	public static int degree;

	//是否使用后置摄像头
	public static boolean isBackCamera = true;

	public static final int MESSAGE_PHONE_CHECK = 11;
	public static final int MESSAGE_EXSIT_TYPE = 0;
	/*
	 * Camera method
	 */
	public static int CAMERA = 0x02;
}
